package de.elvetor.rail.comm;

import de.elvetor.connect.udp.InetReceiveListener;
import de.elvetor.connect.udp.UdpConnection;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.models.xml.binder.XmlReader;
import de.elvetor.models.xml.binder.XmlWriter;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.Cmd;
import de.elvetor.rail.model.Data;
import de.elvetor.rail.model.DeviceType;
import de.elvetor.rail.model.MotorState;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.model.State;
import de.elvetor.rail.railway.CommType;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.rail.railway.RailDeviceAddress;
import de.elvetor.rail.railway.RailSensor;
import de.elvetor.rail.railway.UnknownDevice;
import de.elvetor.system.base.Storage;
import de.elvetor.system.base.SystemManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * UDP link to the PI-Rail devices. Devices send their &lt;state&gt; and &lt;data&gt; messages to
 * STATE_PORT, where this app listens; each device listens on CMD_PORT for &lt;cmd&gt; messages.
 * Every datagram holds one XML document. Devices are identified by state@id and addressed by the
 * datagram's source address.
 */
public class PiRailComm implements InetReceiveListener {

  public static final int DEFAULT_STATE_PORT = 9151;
  public static final int DEFAULT_CMD_PORT = 9150;
  public static final String PROPERTY_STATE_PORT = "de.elvetor.rail.statePort";
  public static final String PROPERTY_CMD_PORT = "de.elvetor.rail.cmdPort";
  /** Lock ID of this app; by default one is created once and kept in the app data */
  public static final String PROPERTY_LOCK_ID = "de.elvetor.rail.lockID";
  /** Target of the state broadcasts (Z21 devices), by default the limited broadcast address */
  public static final String PROPERTY_BROADCAST_ADDRESS = "de.elvetor.rail.broadcastAddress";

  /** UDP port where the app receives the devices' states */
  public static final int STATE_PORT = Integer.getInteger(PROPERTY_STATE_PORT, DEFAULT_STATE_PORT);
  /** UDP port where each device receives commands */
  public static final int CMD_PORT = Integer.getInteger(PROPERTY_CMD_PORT, DEFAULT_CMD_PORT);

  private static final String LOCK_ID_FILE = "lockID.txt";

  private final ModelRailway modelRailway;
  private final UdpConnection udpConnection;
  private QName myLockID = null;
  /** Set once a device was seen on a loopback address: then broadcasts stay on this machine */
  private volatile boolean loopbackNet = false;
  private volatile boolean stopped = false;

  public PiRailComm(ModelRailway modelRailway) {
    this.modelRailway = modelRailway;
    this.udpConnection = new UdpConnection(STATE_PORT, this);
  }

  /**
   * @return this app's lock ID: the system property de.elvetor.rail.lockID, else a random ID
   * created at the first start and kept in the app data (lockID.txt)
   */
  public synchronized QName getMyLockID() {
    if (myLockID == null) {
      String lockName = System.getProperty(PROPERTY_LOCK_ID);
      if ((lockName == null) || (lockName.trim().length() == 0)) {
        lockName = loadOrCreateLockName();
      }
      myLockID = PiRailFactory.NAMESPACE.getQName(lockName.trim());
    }
    return myLockID;
  }

  private static String loadOrCreateLockName() {
    Storage storage = null;
    SystemManager systemManager = SystemManager.getInstance();
    if (systemManager != null) {
      try {
        storage = systemManager.getStorage(SystemManager.STORAGE_APPDATA, systemManager.getProgramName());
        if ((storage != null) && storage.exists(LOCK_ID_FILE)) {
          InputStream in = storage.read(LOCK_ID_FILE);
          try {
            byte[] buffer = new byte[64];
            int len = in.read(buffer);
            if (len > 0) {
              String name = new String(buffer, 0, len, StandardCharsets.UTF_8).trim();
              if (name.length() > 0) {
                return name;
              }
            }
          } finally {
            in.close();
          }
        }
      } catch (Exception ex) {
        Logger.warn("Cannot read " + LOCK_ID_FILE + ": " + ex);
      }
    }
    SecureRandom random = new SecureRandom();
    String name = "App-" + Integer.toHexString(0x100000 + random.nextInt(0xF00000)).toUpperCase();
    if (storage != null) {
      try {
        OutputStream out = storage.write(LOCK_ID_FILE, false, false);
        try {
          out.write(name.getBytes(StandardCharsets.UTF_8));
        } finally {
          out.close();
        }
      } catch (Exception ex) {
        Logger.warn("Cannot store " + LOCK_ID_FILE + ": " + ex);
      }
    }
    return name;
  }

  /**
   * @return the sp entry of motorID in state, created if missing
   */
  public static MotorState getMotorState(State state, QName motorID) {
    synchronized (state) {
      MotorState motorState = state.getSp(motorID);
      if (motorState == null) {
        motorState = new MotorState(motorID);
        state.addSp(motorState);
      }
      return motorState;
    }
  }

  /**
   * @return the act entry of id in state, created if missing
   */
  public static ActionState getActionState(State state, QName id) {
    synchronized (state) {
      ActionState actionState = state.getAct(id);
      if (actionState == null) {
        actionState = new ActionState(id);
        state.addAct(actionState);
      }
      return actionState;
    }
  }

  /**
   * Sends cmd to the device's command port. A command without sender gets this app's lock ID.
   */
  public void sendData(RailDevice device, Cmd cmd) {
    if (device == null) {
      Logger.warn("sendData: no device");
      return;
    }
    RailDeviceAddress address = device.getAddress();
    InetAddress inetAddress = (address == null) ? null : address.getInetAddress();
    if (inetAddress == null) {
      Logger.warn("sendData: no address for " + device.getDisplayName());
      return;
    }
    if (cmd.getSender() == null) {
      cmd.setSender(getMyLockID());
    }
    send(inetAddress, CMD_PORT, writeXML(cmd, PiRailFactory.ID_CMD));
  }

  /**
   * Broadcasts a state (of a Z21 device) so that other app instances see it.
   */
  public void broadcastXMLState(State state) {
    try {
      send(getBroadcastAddress(), STATE_PORT, writeXML(state, PiRailFactory.ID_STATE));
    } catch (Exception ex) {
      Logger.error("Error broadcasting state", ex);
    }
  }

  private InetAddress getBroadcastAddress() throws IOException {
    String address = System.getProperty(PROPERTY_BROADCAST_ADDRESS);
    if ((address != null) && (address.trim().length() > 0)) {
      return InetAddress.getByName(address.trim());
    }
    if (loopbackNet || isLoopbackZ21Central()) {
      return InetAddress.getByAddress(new byte[] {127, (byte) 255, (byte) 255, (byte) 255});
    }
    return InetAddress.getByAddress(new byte[] {(byte) 255, (byte) 255, (byte) 255, (byte) 255});
  }

  private static boolean isLoopbackZ21Central() {
    String central = System.getProperty(RailDevice.PROPERTY_Z21_CENTRAL);
    if ((central == null) || (central.trim().length() == 0)) {
      return false;
    }
    try {
      return InetAddress.getByName(central.trim()).isLoopbackAddress();
    } catch (Exception ex) {
      return false;
    }
  }

  private static byte[] writeXML(Model model, QName rootID) {
    StringBuilder xml = new XmlWriter(null, false).writeXML(model, rootID, true);
    return xml.toString().getBytes(StandardCharsets.UTF_8);
  }

  private void send(InetAddress address, int port, byte[] data) {
    if (stopped) {
      return;
    }
    try {
      udpConnection.send(address, port, data);
    } catch (IOException ex) {
      Logger.error("Error sending to " + address + ":" + port, ex);
    }
  }

  public void stop() {
    stopped = true;
    udpConnection.close();
  }

  /**
   * Own messages come back from our broadcasts: they are sent from this app's state port on a
   * local interface.
   */
  private static boolean isOwnMessage(InetAddress source, int port) {
    if (port != STATE_PORT) {
      return false;
    }
    try {
      return source.isAnyLocalAddress() || (NetworkInterface.getByInetAddress(source) != null);
    } catch (Exception ex) {
      return false;
    }
  }

  @Override
  public void receivedData(InetAddress source, byte[] data, InetSocketAddress remoteAddr, int port) throws IOException {
    if (isOwnMessage(source, port)) {
      return;
    }
    if (source.isLoopbackAddress()) {
      loopbackNet = true;
    }
    int start = 0;
    while ((start < data.length) && Character.isWhitespace(data[start])) {
      start++;
    }
    Model model = null;
    if ((start < data.length) && (data[start] == '<')) {
      try {
        model = new XmlReader().loadData(new ByteArrayInputStream(data), null);
      } catch (Exception ex) {
        Logger.warn("Invalid message from " + source.getHostAddress() + ": " + ex);
      }
    }
    if (model instanceof State) {
      processState(source, (State) model);
    } else if (model instanceof Data) {
      processData(source, (Data) model);
    } else if (model == null) {
      processText(source, new String(data, StandardCharsets.UTF_8).trim());
    }
    // other messages, e.g. commands of other apps, are not for us
  }

  private void processState(InetAddress source, State state) {
    QName deviceID = state.getId();
    DeviceType type = state.getType();
    if ((deviceID == null) || (type == DeviceType.controller)) {
      return;
    }
    state.setReceiveTime(System.currentTimeMillis());
    RailDevice device = modelRailway.getOrCreateDevice(deviceID, type, source);
    if (device.getCommType() == CommType.Z21) {
      // our own DCC device, its state is kept by PiRailCommZ21
      return;
    }
    RailDeviceAddress address = device.getAddress();
    if (address == null) {
      device.setAddress(new RailDeviceAddress(source));
    } else {
      address.refresh(source);
    }
    device.setStateMsg(state);
  }

  private void processData(InetAddress source, Data data) {
    RailDevice device = modelRailway.getRailDevice(source);
    if (device != null) {
      device.processData(data);
    }
    if (data.tagCount() > 0) {
      RailAction railAction = modelRailway.getRailAction((device == null) ? null : device.getId(), data.getId());
      if (railAction instanceof RailSensor) {
        ((RailSensor) railAction).processData(data);
      }
    }
  }

  /**
   * Unconfigured devices send plain text ("name:...").
   */
  private void processText(InetAddress source, String msg) {
    if (msg.length() == 0) {
      return;
    }
    UnknownDevice device;
    synchronized (modelRailway) {
      device = modelRailway.getUnknownDevice(source);
      if (device == null) {
        if (modelRailway.getRailDevice(source) != null) {
          // a known device sending text, e.g. while booting
          Logger.info("Message from " + source.getHostAddress() + ": " + msg);
          return;
        }
        QName id = PiRailFactory.NAMESPACE.getQName(source.getHostAddress());
        device = new UnknownDevice(id, source, msg);
        modelRailway.addUnknownDevice(device);
      }
    }
    device.receivedMsg(msg);
  }
}
