package de.elvetor.rail.railway;

import de.elvetor.log.Logger;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.simple.Binary;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.ConfigLoader;
import de.elvetor.rail.comm.ConfigLoaderListener;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.comm.WifiState;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.Csv;
import de.elvetor.rail.model.Data;
import de.elvetor.rail.model.MotorState;
import de.elvetor.rail.model.State;
import de.elvetor.rail.track.Depot;
import de.elvetor.rail.track.TrackCfg;

import java.net.InetAddress;
import java.util.Hashtable;

import z21Drive.Z21;

/**
 * One physical or virtual device of the railway: a locomotive, a switchbox or a device not known
 * yet. Devices report their State periodically; the newest one is applied by processStateMsg on
 * the display refresh thread. A changed configuration version makes the device load its cfg.xml.
 */
public abstract class RailDevice extends SequenceModel implements ConfigLoaderListener {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");

  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_NAME = NAMESPACE.getQName("name");
  public static final QName ID_DEVICETYPE = NAMESPACE.getQName("deviceType");
  public static final QName ID_COMMTYPE = NAMESPACE.getQName("commType");
  public static final QName ID_FIRMWARESKETCH = NAMESPACE.getQName("firmwareSketch");
  public static final QName ID_FIRMWAREVERSION = NAMESPACE.getQName("firmwareVersion");
  public static final QName ID_LASTMSGRECEIVED = NAMESPACE.getQName("lastMsgReceived");
  public static final QName ID_WLANICON = NAMESPACE.getQName("wlanIcon");
  public static final QName ID_ICON = NAMESPACE.getQName("icon");
  public static final QName ID_TEMPWIFI = NAMESPACE.getQName("tempWifi");
  public static final QName ID_ADDRESS = NAMESPACE.getQName("address");
  public static final QName ID_CONFIG = NAMESPACE.getQName("config");
  public static final QName ID_STATE = NAMESPACE.getQName("state");

  /** System property with the address of the Z21 central that drives the DCC (Z21) devices */
  public static final String PROPERTY_Z21_CENTRAL = "de.elvetor.rail.z21Central";

  /** Message age at which a device is shown yellow, resp. red (offline) */
  public static final long WIFI_YELLOW_MS = 1500;
  public static final long WIFI_RED_MS = 5000;
  /** Time before a failed config load is tried again */
  private static final long CONFIG_RETRY_MS = 10000;

  private static Z21 z21Central = null;
  private static String z21CentralError = null;

  protected boolean configValid = false;

  private State pendingState = null;
  private volatile long lastReceiveTime = 0;
  private volatile boolean configLoading = false;
  private long configLoadFailTime = 0;
  /** The state's cfg version for which cfg.xml was loaded last, resp. is being loaded */
  private Integer loadedCfgVersion = null;
  private Integer loadingCfgVersion = null;
  private DataListener dataListener = null;
  private RailDevice configDevice = null;
  private WifiState lastWifiState = null;

  protected RailDevice(Key id, ComplexType type, Object[] attributeValues, Hashtable<QName, Object> attributes, ChildList children) {
    super(id, type, attributeValues, attributes, children);
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public QName getName() {
    return (QName) get(ID_NAME);
  }

  public void setName(QName name) {
    set(ID_NAME, name);
  }

  public String getDeviceType() {
    return (String) get(ID_DEVICETYPE);
  }

  public void setDeviceType(String deviceType) {
    set(ID_DEVICETYPE, deviceType);
  }

  /**
   * @return the communication type, PI_Rail when not set
   */
  public CommType getCommType() {
    CommType commType = (CommType) get(ID_COMMTYPE);
    if (commType == null) {
      return CommType.PI_Rail;
    }
    return commType;
  }

  public void setCommType(CommType commType) {
    set(ID_COMMTYPE, commType);
  }

  public String getFirmwareSketch() {
    return (String) get(ID_FIRMWARESKETCH);
  }

  public void setFirmwareSketch(String firmwareSketch) {
    set(ID_FIRMWARESKETCH, firmwareSketch);
  }

  public String getFirmwareVersion() {
    return (String) get(ID_FIRMWAREVERSION);
  }

  public void setFirmwareVersion(String firmwareVersion) {
    set(ID_FIRMWAREVERSION, firmwareVersion);
  }

  public Long getLastMsgReceived() {
    return (Long) get(ID_LASTMSGRECEIVED);
  }

  public void setLastMsgReceived(Long lastMsgReceived) {
    set(ID_LASTMSGRECEIVED, lastMsgReceived);
  }

  public QName getWlanIcon() {
    return (QName) get(ID_WLANICON);
  }

  public void setWlanIcon(QName wlanIcon) {
    set(ID_WLANICON, wlanIcon);
  }

  /**
   * @return the device's icon; a bitmap (ComponentBitmap) when it was loaded from the device
   */
  public Binary getIcon() {
    return (Binary) get(ID_ICON);
  }

  public void setIcon(Binary icon) {
    set(ID_ICON, icon);
  }

  public Boolean getTempWifi() {
    return (Boolean) get(ID_TEMPWIFI);
  }

  public void setTempWifi(Boolean tempWifi) {
    set(ID_TEMPWIFI, tempWifi);
  }

  public RailDeviceAddress getAddress() {
    return (RailDeviceAddress) get(ID_ADDRESS, null);
  }

  public void setAddress(RailDeviceAddress address) {
    setChild(ID_ADDRESS, address);
  }

  public Cfg getConfig() {
    return (Cfg) get(ID_CONFIG, null);
  }

  public void setConfig(Cfg config) {
    setChild(ID_CONFIG, config);
  }

  public State getState() {
    return (State) get(ID_STATE, null);
  }

  //--- Transient methods ---------------------------------------

  public String getDisplayName() {
    QName name = getName();
    if (name != null) {
      return name.getName();
    }
    QName id = getId();
    if (id == null) {
      return null;
    }
    return id.getName();
  }

  public boolean isConfigValid() {
    return configValid;
  }

  /**
   * Creates or updates the device's RailActions from its configuration.
   */
  public abstract void updateConfig(Cfg cfg);

  /**
   * @return index (num) of the last applied state message, -1 if not tracked
   */
  protected int getLastMsgIndex() {
    return -1;
  }

  /**
   * Called by the network and Z21 threads with a newly received (or locally built) state. Keeps
   * the newest state until processStateMsg applies it and starts loading cfg.xml when the device
   * reports a configuration version that is not loaded yet.
   */
  public void setStateMsg(State state) {
    long now = System.currentTimeMillis();
    synchronized (this) {
      if ((pendingState != null) && (state.getMs() != null) && (pendingState.getMs() != null)
          && (state.getMsLong() < pendingState.getMsLong())) {
        // an older message overtaken by a newer one
        return;
      }
      pendingState = state;
      lastReceiveTime = now;
    }
    checkConfig(state, now);
  }

  private void checkConfig(State state, long now) {
    if (configLoading || (getCommType() == CommType.Z21)) {
      return;
    }
    Cfg cfg = getConfig();
    Integer stateCfg = state.getCfg();
    // Compared with the version the state reported when cfg.xml was loaded, so that a device whose
    // cfg.xml carries another version than its state is not loaded again and again.
    boolean load = (cfg == null) || ((stateCfg != null) && !stateCfg.equals(loadedCfgVersion));
    if (load && ((now - configLoadFailTime) > CONFIG_RETRY_MS)) {
      RailDeviceAddress address = getAddress();
      InetAddress inetAddress = (address == null) ? null : address.getInetAddress();
      if (inetAddress != null) {
        configLoading = true;
        loadingCfgVersion = stateCfg;
        Logger.info("Loading config of " + getDisplayName() + ", version=" + stateCfg);
        ConfigLoader.loadConfig(getId(), inetAddress, ConfigLoader.CFG_XML, this, true, (this instanceof SwitchBox));
      }
    }
  }

  /**
   * Applies the newest received state, if there is one. Runs every 250 ms on the display refresh
   * thread.
   */
  public void processStateMsg() {
    State state;
    synchronized (this) {
      state = pendingState;
      pendingState = null;
    }
    if (state != null) {
      applyStateMsg(state, System.currentTimeMillis());
    }
  }

  /**
   * Sets state as current state and hands each motor and action entry to its RailAction.
   */
  protected void applyStateMsg(State state, long now) {
    int lastIndex = getLastMsgIndex();
    if ((lastIndex >= 0) && (state.getNum() != null) && (state.getNumInt() > lastIndex + 1)) {
      Logger.debug(getDisplayName() + ": missed " + (state.getNumInt() - lastIndex - 1) + " state messages");
    }
    setChild(ID_STATE, state);
    setLastMsgReceived(lastReceiveTime);
    if (state.getFw() != null) {
      setFirmwareSketch(state.getFw());
    }
    if (state.getVer() != null) {
      setFirmwareVersion(state.getVer());
    }
    ModelRailway modelRailway = PiRail.getInstance().getModelRailway();
    QName deviceID = getId();
    for (MotorState motorState : state.spIter()) {
      RailAction railAction = modelRailway.getRailAction(deviceID, motorState.getId());
      if (railAction != null) {
        railAction.processState(motorState, now);
      }
    }
    for (ActionState actState : state.actIter()) {
      RailAction railAction = modelRailway.getRailAction(deviceID, actState.getId());
      if (railAction != null) {
        railAction.processState(actState, now);
      }
    }
    DataListener listener = dataListener;
    if (listener != null) {
      listener.processState(state);
    }
  }

  /**
   * Forwards the csv rows of a received data message to the data listener.
   */
  public void processData(Data data) {
    DataListener listener = dataListener;
    if (listener != null) {
      for (Csv csv : data.csvIter()) {
        listener.processData(csv);
      }
    }
  }

  public void setDataListener(DataListener dataListener) {
    this.dataListener = dataListener;
  }

  /**
   * @return red if no message arrived for WIFI_RED_MS (offline), yellow after WIFI_YELLOW_MS,
   * else one of the green states by the reported signal strength
   */
  public WifiState getWifiState() {
    if (getCommType() == CommType.Z21) {
      return (getZ21() == null) ? WifiState.red : WifiState.green;
    }
    long receiveTime = lastReceiveTime;
    if (receiveTime == 0) {
      return WifiState.red;
    }
    long age = System.currentTimeMillis() - receiveTime;
    if (age > WIFI_RED_MS) {
      return WifiState.red;
    } else if (age > WIFI_YELLOW_MS) {
      return WifiState.yellow;
    }
    State state = getState();
    if ((state == null) || (state.getDb() == null)) {
      return WifiState.green;
    }
    int db = state.getDBInt();
    if (db >= -55) {
      return WifiState.green_top;
    } else if (db >= -67) {
      return WifiState.green_good;
    } else if (db >= -75) {
      return WifiState.green_ok;
    } else {
      return WifiState.green_bad;
    }
  }

  /**
   * Sets the wlan icon "icons/wifi/wifi_&lt;state&gt;.png" of the device and its actions and tells
   * the data listener the wifi state.
   */
  public void refreshWlanIcon() {
    WifiState wifiState = getWifiState();
    if (wifiState != lastWifiState) {
      lastWifiState = wifiState;
      QName icon = NAMESPACE.getQName("icons/wifi/wifi_" + wifiState.name() + ".png");
      setWlanIcon(icon);
      PiRail.getInstance().getModelRailway().setWlanIcon(this, icon);
    }
    DataListener listener = dataListener;
    if (listener != null) {
      listener.processWifiState(wifiState);
    }
  }

  /**
   * @return for a device without address (a Z21 loco defined in another device's trackCfg) the
   * device holding its configuration, else null
   */
  public RailDevice getConfigDevice() {
    return configDevice;
  }

  void setConfigDevice(RailDevice configDevice) {
    this.configDevice = configDevice;
  }

  /**
   * @return the connection to the Z21 central driving this (DCC) device, null if there is none;
   * the central's address is given by the system property de.elvetor.rail.z21Central
   */
  public Z21 getZ21() {
    if (getCommType() != CommType.Z21) {
      return null;
    }
    synchronized (RailDevice.class) {
      if ((z21Central == null) && (z21CentralError == null)) {
        String central = System.getProperty(PROPERTY_Z21_CENTRAL);
        if ((central == null) || (central.trim().length() == 0)) {
          z21CentralError = "No Z21 central configured (system property " + PROPERTY_Z21_CENTRAL + ")";
        } else {
          try {
            z21Central = new Z21(InetAddress.getByName(central.trim()));
          } catch (Exception ex) {
            z21CentralError = "Cannot connect Z21 central " + central + ": " + ex;
            Logger.error(z21CentralError, ex);
          }
        }
      }
      return z21Central;
    }
  }

  public String getZ21Error() {
    getZ21();
    return z21CentralError;
  }

  //--- ConfigLoaderListener ------------------------------------

  @Override
  public void finishedLoading(ConfigLoader loader, boolean success) {
    try {
      if (success) {
        ModelRailway modelRailway = PiRail.getInstance().getModelRailway();
        Model configModel = loader.getConfigModel();
        if (configModel instanceof Cfg) {
          loadedCfgVersion = loadingCfgVersion;
          updateConfig((Cfg) configModel);
        }
        TrackCfg trackCfg = loader.getTrackConfigModel();
        if (trackCfg != null) {
          modelRailway.processTrackCfg(trackCfg, this);
        }
        Depot depot = loader.getDepotModel();
        if (depot != null) {
          modelRailway.processDepot(depot, this);
        }
        if (loader.getIcon() != null) {
          setIcon(loader.getIcon());
        }
        setTempWifi(loader.hasTempNetCfg());
      } else {
        configLoadFailTime = System.currentTimeMillis();
      }
    } catch (Exception ex) {
      configLoadFailTime = System.currentTimeMillis();
      Logger.error("Error applying config of " + getDisplayName(), ex);
    } finally {
      configLoading = false;
    }
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + " " + getDisplayName();
  }
}
