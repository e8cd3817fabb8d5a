package de.elvetor.rail.comm;

import de.elvetor.log.Logger;
import de.elvetor.models.tree.ModelFactoryTable;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.Cmd;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.LockCmd;
import de.elvetor.rail.model.MoCmd;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.model.SetCmd;
import de.elvetor.rail.model.State;
import de.elvetor.rail.railway.CommType;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.rail.railway.RailBlock;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.rail.railway.RailDeviceAddress;
import de.elvetor.rail.railway.RailFunction;
import de.elvetor.rail.railway.RailRange;
import de.elvetor.rail.railway.RailwayFactory;
import de.elvetor.rail.railway.SwitchBox;
import de.elvetor.rail.track.PiRailTrackFactory;
import de.elvetor.rail.z21.Z21Processor;
import de.elvetor.system.base.SystemManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * Singleton implementation of a model railway
 */
public class PiRail implements Runnable {

  private static PiRail instance;

  private PiRailComm piRailComm;
  private PiRailCommZ21 piRailCommZ21;
  private volatile boolean refreshing = false;
  private int displayRefreshInterval = 250;
  private ModelRailway modelRailway;
  private byte nextAdress;
  private Z21Processor z21Processor;

  public static synchronized PiRail getInstance() {
    if (instance == null) {
      instance = new PiRail();
    }
    return instance;
  }

  private PiRail() {
    SystemManager systemManager = SystemManager.getInstance();
    String locLang = systemManager.getLocale().getLanguage();
    if (systemManager.getLanguageProps("messages", locLang) == null) {
      Logger.info("Missing properties for '"+locLang+"' - switching to 'en'");
      systemManager.setLocale(Locale.ENGLISH);
    }

    ModelFactoryTable ftable = ModelFactoryTable.getInstance();
    ftable.getOrSetFactory(PiRailFactory.NAMESPACE, PiRailFactory.class);
    ftable.getOrSetFactory(PiRailTrackFactory.NAMESPACE, PiRailTrackFactory.class);
    ftable.getOrSetFactory(RailwayFactory.NAMESPACE, RailwayFactory.class);

    this.modelRailway = new ModelRailway();
    this.modelRailway.namespaceTable().addNamespace(PiRailFactory.NAMESPACE, "");
    this.modelRailway.getOrCreateActionGroup(ModelRailway.GROUP_HIDDEN);

    this.piRailComm = new PiRailComm(this.modelRailway);
    this.piRailCommZ21 = new PiRailCommZ21(this.piRailComm);
    try {
      Thread.sleep(200);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    this.refreshing = true;
    Thread displayThread = new Thread(this, "Display-Refresher");
    displayThread.start();
  }

  public PiRailComm getPiRailComm() {
    return piRailComm;
  }

  public PiRailCommZ21 getPiRailCommZ21() {
    return piRailCommZ21;
  }

  private RailDeviceAddress createAdress() {
    RailDeviceAddress addr = null;
    try {
      addr = new RailDeviceAddress(InetAddress.getByAddress(new byte[]{(byte) 192, (byte) 168, (byte) 188, nextAdress}));
      nextAdress++;
    } catch (UnknownHostException ex) {
      ex.printStackTrace();
    }
    return addr;
  }

  public ModelRailway getModelRailway() {
    return modelRailway;
  }

  public boolean startZ21() {
    if ((this.z21Processor == null)) {
      this.z21Processor = new Z21Processor(this.modelRailway);
      boolean connected = this.z21Processor.start();
      if (!connected) {
        this.z21Processor = null;
        return false;
      }
    }
    return true;
  }

  public void close() {
    this.refreshing = false;
    this.piRailComm.stop();
    this.piRailCommZ21.stop();
    if (this.z21Processor != null) {
      this.z21Processor.stop();
    }
  }

  @Override
  public void run() {
    RailAction action;
    SetCmd setCmd;
    RailBlock block;
    QName lastPosID;
    char clockDir;
    char curState;
    ActionState actionState;
    long startTime;
    long nextRefreshTime = 0;

    while (this.refreshing) {
      startTime = System.currentTimeMillis();
      if (startTime >= nextRefreshTime) {
        Locomotive loco = (Locomotive) this.modelRailway.firstChild(ModelRailway.ID_LOCO);
        while (loco != null) {
          try {
            loco.processStateMsg();
            loco.refreshWlanIcon();
          } catch (Exception ex) {
            Logger.error("Error while refreshing loco", ex);
          }

          try {
            if (loco.isConfigValid()) {
              if (loco.getWifiState() != WifiState.red) {
                if ((loco.getCurrentSpeed() <= 0) && (loco.getSpeedLimitInt() <= 0)) {
                  block = loco.getCurrentBlock();
                  clockDir = loco.getClockDir();
                  if ((block != null) && (clockDir != '!')
                      && RailFunction.isSignalFreeState(curState = block.getExitSignalState(clockDir))) {
                    // Issue a MoCmd with the exit signal state to tell the loco to resume auto-driving
                    Cmd cmd = new Cmd();
                    cmd.setMo(new MoCmd(loco.getMainMotor().getId(), curState, -1, false));
                    PiRail.getInstance().sendCmd(loco, cmd);
                  } else {
                    lastPosID = loco.getCurrentPosID();
                    if (lastPosID != null) {
                      curState = loco.getLastCmd();
                      action = PiRail.getInstance().getModelRailway().getRailMessage(lastPosID);
                      if ((action != null) && (curState != '\u0000')) {
                        actionState = action.getActionState();
                        if ((actionState != null) && (actionState.getCurChar() != curState)) {
                          Cmd cmd = new Cmd(null);
                          setCmd = new SetCmd(lastPosID, actionState.getCur(), actionState.getCurI());
                          cmd.setSet(setCmd);
                          PiRail.getInstance().sendCmd(loco, cmd);
                        }
                      }
                    }
                  }
                }
              }
            }
          } catch(Exception ex) {
            Logger.error("Error checking Loco resume", ex);
          }

          try {
            Thread.sleep(1);
          } catch (InterruptedException ex) {
            // ignore
          }
          if (!this.refreshing) return;
          loco = (Locomotive) loco.nextSibling(ModelRailway.ID_LOCO);
        }

        SwitchBox switchBox = (SwitchBox) this.modelRailway.firstChild(ModelRailway.ID_SWITCHBOX);
        while (switchBox != null) {
          try {
            switchBox.processStateMsg();
            switchBox.refreshWlanIcon();
          } catch (Exception ex) {
            Logger.error("Error while refreshing tower", ex);
          }

          try {
            Thread.sleep(1);
          } catch (InterruptedException ex) {
            // ignore
          }
          if (!this.refreshing) return;
          switchBox = (SwitchBox) switchBox.nextSibling(ModelRailway.ID_SWITCHBOX);
        }

        nextRefreshTime = startTime + displayRefreshInterval;
      }
      long endTime = System.currentTimeMillis();
      long duration = nextRefreshTime-endTime;
      if (duration > 0) {
        try {
          Thread.sleep(duration);
        } catch (InterruptedException ex) {
          // ignore
        }
      } else {
        Logger.info("Display-Thread took too long, ms="+(displayRefreshInterval-duration));
      }
    }

  }

  public void addMessage(String message) {
    Logger.info(message);
  }

  public QName getMyLockID() {
    return this.piRailComm.getMyLockID();
  }

  /**
   * Send a lock command to the appropriate rail device
   *
   * @param mo the rail action's motor; if null an error message is logged but nothing is done
   * @param lockId the lock ID to use
   * @param doLock true if lock is to be requested; false if lock is to be released
   */
  public void sendLockCommand(RailAction mo, QName lockId, boolean doLock) {
    RailDevice railDevice;
    QName posId;
    Cmd cmd;
    State state;

    if (mo == null) {
      ActionLogger.log(0, "sendLockCommand: railAction is null - maybe no mainMotor, invalid motor ID");
    } else {
      railDevice = mo.getRailDevice();
      if (railDevice == null) {
        ActionLogger.log(0, "sendLockCommand ("+doLock+") to action "+mo.getId().getName());
        if (doLock) {
          mo.setLockID(lockId);
        } else {
          mo.setLockID(null);
        }
      } else {
        ActionLogger.log(0, "sendLockCommand ("+doLock+") on "+mo.getRailDevice().getDisplayName());
        if (railDevice.getCommType() == CommType.Z21) {
          state = railDevice.getState();
          if (state == null) {
            state = new State();
            state.setId(railDevice.getId());
          }

          if (doLock) {
            state.setLocker(lockId);
          } else {
            state.setLocker(null);
          }
          railDevice.setStateMsg(state);
        } else {
          posId = mo.getItemConnID();
          cmd = new Cmd(lockId);
          cmd.setLck(new LockCmd(posId, doLock));
          piRailComm.sendData(railDevice, cmd);
        }
      }
    }
  }

  public void sendLockCommand(Locomotive loco, boolean doLock) {
    QName lockID = this.getMyLockID();
    this.sendLockCommand(loco.getMainMotor(), lockID, doLock);
    if (doLock) {
      RailAction autodrive = loco.getAction(Locomotive.ACTION_ID_AUTODRIVE);
      if (autodrive != null) {
        this.sendSetCommand(autodrive, 'a', -1, null);
      }
    }
  }

  /**
   * Send a set command to the appropriate rail device
   *
   * @param action    rail action to send command to
   * @param cmdChar   char to send in record 'cur'
   * @param curi      value to send in record 'curi'
   * @param forcedLock if != null this lock-ID will be used for the command; otherwise current session lock-Id will be used
   */
  public void sendSetCommand(RailAction action, char cmdChar, int curi, QName forcedLock) {
    String cur;
    QName lockID;
    Integer curiObj;
    SetCmd setCmd;
    Cmd cmd;
    CommType commType;

    RailDevice railDevice = action.getRailDevice();
    if (railDevice == null) {
      new ScriptRunner(action, cmdChar, curi, forcedLock);
    } else {
      lockID = (forcedLock != null) ? forcedLock : this.getMyLockID();
      commType = railDevice.getCommType();
      cmd = new Cmd(lockID);
      if (cmdChar != '\u0000') {
        cur = "" + cmdChar;
      } else {
        cur = "";
      }
      if (curi >= 0) {
        curiObj = curi;
        setCmd = new SetCmd(action.getId(), cur, curiObj);
      } else {
        setCmd = new SetCmd(action.getId(), cur, curi);
      }
      cmd.setSet(setCmd);
      ActionLogger.logSendCmd(action, setCmd, cmdChar, curi, lockID, null);

      if (commType == CommType.Z21) {
        piRailCommZ21.addCmd(railDevice.getId(), cmd);
      } else {
        piRailComm.sendData(railDevice, cmd);
      }
    }
  }

  public void sendRangeCommand(RailRange range, Integer value) {
    RailDevice railDevice;
    QName rangeId;
    QName myLockID;
    Cmd cmd;
    SetCmd setCmd;

    railDevice = range.getRailDevice();
    rangeId = range.getId();
    myLockID = this.getMyLockID();
    cmd = new Cmd(myLockID);
    setCmd = new SetCmd(rangeId, null, value);
    cmd.setSet(setCmd);
    ActionLogger.logSendCmd(range, setCmd, ' ', (value!=null) ? value.intValue() : 0, myLockID, null);

    piRailComm.sendData(railDevice, cmd);
  }

  public void sendLocoCommand(Locomotive loc, EnumAction action, char locoState) {
    if (loc.getCommType() == CommType.Z21) {
      Logger.info("Z21 ToDo: sendLocoCommand("+loc.getDisplayName()+", "+action+", "+locoState+")");
    } else {
      QName lockID = this.getMyLockID();
      Cmd cmd = new Cmd(lockID);
      String cur = (locoState != '\u0000') ? "" + locoState : "";
      SetCmd setCmd = new SetCmd(action.getId(), cur, null);
      cmd.setSet(setCmd);
      ActionLogger.logSendCmd(loc, action, setCmd, locoState, 0, lockID, null);
      piRailComm.sendData(loc, cmd);
    }
  }

  public void sendMotorSpeed(RailRange motor, char cmdChar, short speedInt, boolean reset) {
    if (motor == null) {
      ActionLogger.log(0, "sendMotorSpeed: railAction is null - maybe no mainMotor, invalid motor ID");
    } else {
      RailDevice railDevice = motor.getRailDevice();
      CommType commType = railDevice.getCommType();
      QName lockID = this.getMyLockID();

      Cmd cmd = new Cmd(lockID);
      MoCmd moCmd = new MoCmd(motor.getId(), cmdChar, speedInt, reset);
      cmd.setMo(moCmd);
      ActionLogger.logSendCmd(motor, null, cmdChar, speedInt, lockID, "Motor");

      if (commType == CommType.Z21) {
        piRailCommZ21.addCmd(railDevice.getId(), cmd);
      } else {
        piRailComm.sendData(railDevice, cmd);
      }
    }
  }

  public void sendSetCmd(RailDevice device, QName typeId, QName itemId, Integer value) {
    Logger.info("sendSetCmd("+device.getDisplayName()+", "+typeId.getName()+", "+itemId.getName()+", "+value+")");
    if (device.getCommType() == CommType.Z21) {
      Logger.info("Z21 ToDo: (sendSetCmd)");
    } else {
      QName lockID = this.getMyLockID();
      Cmd cmd = new Cmd(lockID);
      SetCmd setCmd = new SetCmd(typeId, itemId, null, value);
      cmd.setSet(setCmd);
      piRailComm.sendData(device, cmd);
    }
  }

  public void sendCmd(RailDevice railDevice, Cmd cmd) {
    piRailComm.sendData(railDevice, cmd);
  }
}
