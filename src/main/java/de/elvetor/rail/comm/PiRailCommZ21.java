/*
 * Relays commands for rail devices to Z21 command stations and feeds the Z21 reports back into the
 * devices' states. addOrReplaceDevice registers a device, attaches one loco-info listener per Z21
 * address and asks for the loco's current info. addCmd queues a command only if it differs from
 * the current state, and drops older queued commands for the same item first. The worker thread
 * started by the constructor drains each queue, sends Z21 drive and function actions, then
 * requests loco info; the listener uses that reply to update motor and light state and broadcast
 * it. The device map and the queues are shared by callers, the worker thread and the Z21 listener
 * thread, and are guarded by this object's monitor.
 */
package de.elvetor.rail.comm;

import de.elvetor.log.Logger;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.Cmd;
import de.elvetor.rail.model.ExtCfg;
import de.elvetor.rail.model.FunctionType;
import de.elvetor.rail.model.ItemConn;
import de.elvetor.rail.model.LockCmd;
import de.elvetor.rail.model.MoCmd;
import de.elvetor.rail.model.MotorState;
import de.elvetor.rail.model.OpMode;
import de.elvetor.rail.model.OutCfg;
import de.elvetor.rail.model.OutPin;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.model.SetCmd;
import de.elvetor.rail.model.SetIO;
import de.elvetor.rail.model.State;
import de.elvetor.rail.model.StateScript;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.rail.railway.RailFunction;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import z21Drive.LocoAddressOutOfRangeException;
import z21Drive.Z21;
import z21Drive.actions.Z21Action;
import z21Drive.actions.Z21ActionGetLocoInfo;
import z21Drive.actions.Z21ActionSetLocoDrive;
import z21Drive.actions.Z21ActionSetLocoFunction;
import z21Drive.broadcasts.BroadcastTypes;
import z21Drive.broadcasts.Z21Broadcast;
import z21Drive.broadcasts.Z21BroadcastLanXLocoInfo;
import z21Drive.broadcasts.Z21BroadcastListener;

/**
 * This class is running as an independent Thread and sends queued commands to devices controlled via Z21
 */
public class PiRailCommZ21 implements Runnable {

  private static final boolean DEBUG_LOCO_INFO = false;
  private static final boolean DEBUG_CMDS = false;

  /**
   * Started in the constructor and interrupted by stop() so that a pending sleep ends at once.
   */
  private Thread z21CommThread;
  /**
   * Volatile so that a stop() called from another thread is seen by the run loop.
   */
  private volatile boolean running;
  private PiRailComm piRailComm;

  /**
   * Keyed by device id and guarded by this object's lock; replacing a device puts in a new
   * DeviceData, which discards any commands still queued for it.
   */
  private Map<QName, DeviceData> devices = new HashMap<QName, DeviceData>();
  /**
   * Makes sure only one broadcast listener is attached per Z21 address; entries are never removed,
   * not even by removeDevice.
   */
  private List<InetAddress> initializedZ21Addresses = new ArrayList<>();

  /**
   * The thread starts right away, so the object must be fully set up before start() is called;
   * running is set first for that reason.
   */
  public PiRailCommZ21(PiRailComm piRailComm) {
    this.running = true;
    this.piRailComm = piRailComm;
    this.z21CommThread = new Thread(this, "Pi-Rail-Comm-Z21");
    this.z21CommThread.start();
  }

  /**
   * Devices without a Z21 are only logged and not registered. Otherwise the loco-info request at
   * the end lets the listener fill in state for the new device. Exceptions are logged and not
   * passed to the caller.
   */
  public synchronized void addOrReplaceDevice(RailDevice _railDevice) {
    try {
      Z21 z21 = _railDevice.getZ21();
      if (z21 == null) {
        Logger.info("Cannot init Z21 on "+_railDevice.getDisplayName()+" msg="+_railDevice.getZ21Error());
      } else {
        initZ21(z21);

        DeviceData deviceData = new DeviceData(_railDevice);
        devices.put(_railDevice.getId(), deviceData);

        _railDevice.getZ21().sendActionToZ21(new Z21ActionGetLocoInfo(_railDevice.getZ21(), getLocoAddress(_railDevice)));
      }
    } catch (Exception ex) {
      Logger.error("Error sending Z21 commands for \"" + _railDevice.getDisplayName() + "\"", ex);
    }
  }

  public synchronized boolean hasDevice(QName _deviceID) {
    return devices.get(_deviceID) != null;
  }

  private void initZ21(Z21 _z21) {
    InetAddress z21Address = _z21.getZ21Address();
    // Z21 objects with the same address share one listener, which serves every registered device
    // on that address.
    if (initializedZ21Addresses.contains(z21Address)) {
      // Already initialized
    } else {
      initializedZ21Addresses.add(z21Address);
      System.out.println("Attaching broadcast listener to " + _z21);
      _z21.addBroadcastListener(new Z21BroadcastListener() {
        @Override
        public void onBroadCast(BroadcastTypes broadCastType, Z21Broadcast z21Broadcast) {
          if (broadCastType == BroadcastTypes.LAN_X_LOCO_INFO) {
            Z21BroadcastLanXLocoInfo z21LocoInfo = (Z21BroadcastLanXLocoInfo) z21Broadcast;
            int locoAddress = z21LocoInfo.getLocoAddress();
            boolean curLights = z21LocoInfo.getFunctionState(0);
            boolean curForward = z21LocoInfo.getDirection();
            int curSpeed = z21LocoInfo.getSpeed();
            // This runs on the Z21 listener thread, so it holds this object's lock, as addCmd and
            // the run loop change the same maps and queues.
            synchronized (PiRailCommZ21.this) {
            Collection<DeviceData> deviceArray = devices.values();
            if (!deviceArray.isEmpty()) {
              for (DeviceData deviceData: deviceArray) {
                // The report is matched by loco address, and the break below ends the search at
                // the first match, so only one device per address gets updated.
                if (deviceData.locoAddress == locoAddress) {
                  RailDevice railDevice = deviceData.railDevice;
                  State devState = railDevice.getState();
                  // Drops queued commands that the report shows as already carried out, so the run
                  // loop does not send them again.
                  Iterator<Cmd> itCmd = deviceData.cmdQueue.iterator();
                  while (itCmd.hasNext()) {
                    Cmd cmd = itCmd.next();
                    MoCmd mo = cmd.getMo();
                    SetCmd set = cmd.getSet();
                    if (mo != null) {
                      String cmdDir = mo.getDir();
                      int cmdSpeed = mo.getSpeedInt();
                      // A direction that starts with '+' means forward and anything else means
                      // reverse; a command speed of 500 becomes step 64 and is compared with the
                      // reported step.
                      boolean z21Forward = (cmdDir.indexOf('+') == 0);
                      int z21Speed = calcZ21TargetSpeed(cmdSpeed);
                      // The continue skips the light check for a motor command that has already
                      // been removed; on a mismatch the command stays queued.
                      if ((z21Forward == curForward) && (z21Speed == curSpeed)) {
                        itCmd.remove();
                        continue;
                      } else {
                        System.out.println("Speed/Direction mismatch: cmdSpeed="+cmdSpeed+", z21Speed="+z21Speed+", speedResponse="+curSpeed+", cmdDir="+cmdDir+", z21Dir="+z21Forward+", directionResponse="+curForward);
                      }
                    }
                    if (set != null) {
                      // Only light commands can be confirmed here, because the report is read for
                      // function 0 alone.
                      if ("Light".equals(set.getId().getName())) {
                        if (("1".equals(set.getValue())) == curLights) {
                          itCmd.remove();
                        }
                      }
                    }
                  }
                  RailFunction lightFunction = ((Locomotive) railDevice).getFunction(FunctionType.Light);
                  // If the loco has no Light function, the state is looked up under the plain
                  // "Light" name in the factory namespace.
                  ActionState lightState = PiRailComm.getActionState(devState, (lightFunction == null) ? PiRailFactory.NAMESPACE.getQName("Light") : lightFunction.getId());
                  boolean stateLights = (lightState.getCurChar() == '1');
                  if (curLights != stateLights) {
                    lightState.setCur(curLights ? "1" : "0");
                  }

                  if (railDevice instanceof Locomotive) {
                    Locomotive loco = (Locomotive) railDevice;
                    // The reported direction is always copied. The speed stays at the exact target
                    // when the target rounds to the reported step. For example, a target of 500
                    // gives step 64 and is kept as 500 rather than becoming 1000*64/127 = 503.
                    MotorState mainMotorState = PiRailComm.getMotorState(devState, loco.getMainMotor().getId());
                    if (mainMotorState != null) {
                      mainMotorState.setCur(curForward ? "+" : "-");
                      int tgtSpeed = mainMotorState.getTgtInt();
                      int estZ21Speed = calcZ21TargetSpeed(tgtSpeed);
                      if (estZ21Speed == curSpeed) {
                        mainMotorState.setCurI(tgtSpeed);
                        mainMotorState.setOp(tgtSpeed != 0 ? OpMode.Drive : OpMode.Stop);
                      } else {
                        // On a mismatch the speed is rebuilt from the reported step, so speed
                        // changes made elsewhere on the Z21 still show up.
                        tgtSpeed = calcZ21TargetSpeedBackwards(curSpeed);
                        mainMotorState.setCurI(tgtSpeed);
                        mainMotorState.setOp(tgtSpeed != 0 ? OpMode.Drive : OpMode.Stop);
                      }
                    }
                  }

                  // applied like a received state, so the loco's actions (its Light) show the report
                  railDevice.setStateMsg(devState);
                  // Marking the broadcast time here delays the periodic broadcast in the run loop
                  // by one second.
                  deviceData.lastBroadcast = System.currentTimeMillis();
                  // A clone is broadcast, so later changes to the live state do not affect what is
                  // being sent out.
                  piRailComm.broadcastXMLState((State) devState.clone(null, true, false));
                  break;
                }
              }
            }
            }
          }
        }

        @Override
        public BroadcastTypes[] getListenerTypes() {
          return new BroadcastTypes[] { BroadcastTypes.LAN_X_LOCO_INFO };
        }
      });
    }
  }

  /**
   * Takes the bus address of the first external config, or -1 if there is none; the run loop sends
   * nothing for a negative address.
   */
  private static int getLocoAddress(RailDevice _railDevice) {
    int locoAddress = -1;
    Collection<ExtCfg> extCfgArr = _railDevice.getConfig().getExtCfgs();
    if (!extCfgArr.isEmpty()) {
      Iterator<ExtCfg> itExtCfg = extCfgArr.iterator();
      ExtCfg extCfg = itExtCfg.next();
      locoAddress = extCfg.getBusAddrInt();
    }
    return locoAddress;
  }

  /**
   * Commands for unknown devices are ignored. The target values are set in the device state as
   * soon as a command is queued, before anything is sent.
   */
  public synchronized void addCmd(QName _deviceID, Cmd _cmd) {
    DeviceData deviceData = devices.get(_deviceID);
    if (deviceData != null) {
      // Remove all cmds for same device and aspect
      MoCmd newMo = _cmd.getMo();
      SetCmd newSet = _cmd.getSet();
      LockCmd newLck = _cmd.getLck();
      Iterator<Cmd> itCmd = deviceData.cmdQueue.iterator();
      while (itCmd.hasNext()) {
        Cmd cmd = itCmd.next();
        MoCmd mo = cmd.getMo();
        SetCmd set = cmd.getSet();
        LockCmd lck = cmd.getLck();
        // Older commands are dropped when their motor, set or lock id is the same QName object
        // (compared with ==) as in the new command, so only the latest request per item waits in
        // the queue.
        if ((mo != null && newMo != null && mo.getId() == newMo.getId()) || (set != null && newSet != null && set.getId() == newSet.getId()) || (lck != null && newLck != null && lck.getId() == newLck.getId())) {
          itCmd.remove();
        }
      }
      // Add new cmd to queue
      boolean addCmd = false;
      MoCmd mo = _cmd.getMo();
      SetCmd set = _cmd.getSet();
      RailDevice railDevice = deviceData.railDevice;
      State devState = railDevice.getState();

      // A motor command is queued only if its direction or speed differs from the current state;
      // current speed 300 forward and command "+",300 adds nothing.
      if (mo != null) {
        MotorState motorState = PiRailComm.getMotorState(devState, ((Locomotive) railDevice).getMainMotor().getId());
        String curDir = motorState.getCur();
        Integer curIni = motorState.getCurI();
        Integer moSpeed = mo.getSpeed();
        String moDir = mo.getDir();
        if (!Objects.equals(curDir, moDir) || !Objects.equals(curIni, moSpeed)) {
          motorState.setTgt(moDir);
          motorState.setTgtI(moSpeed);
          addCmd = true;
        }
      }
      if (set != null) {
        String setValue = set.getValue();
        ActionState actionState = PiRailComm.getActionState(devState, set.getId());
        // A set command is queued only if its value differs from the item's current value.
        if (!setValue.equals(actionState.getCur())) {
          actionState.setTgt(setValue);
          addCmd = true;
        }
      }

      // A command with only a lock part never sets addCmd, so it is never queued, although it
      // still removes earlier lock commands.
      if (addCmd) {
        deviceData.cmdQueue.add(_cmd);
      }
    }
  }

  /**
   * A null id is ignored; the listener for the device's Z21 stays attached.
   */
  public synchronized void removeDevice(QName _deviceID) {
    if (_deviceID != null) {
      devices.remove(_deviceID);
    }
  }

  private boolean motorCmdMatchesState(MoCmd _moCmd, MotorState _motorState) {
    String curDir = _motorState.getCur();
    Integer curIni = _motorState.getCurI();
    Integer moSpeed = _moCmd.getSpeed();
    return Objects.equals(curDir, _moCmd.getDir()) && Objects.equals(curIni, moSpeed);
  }

  /**
   * There is no clamping: 1 gives (1270+5000)/10000 = 0 and 2000 gives step 254.
   */
  public static int calcZ21TargetSpeed(int _targetSpeed) {
    // Maps a speed of 0..1000 onto Z21 steps 0..127, rounding half up: 500 gives (635000+5000)/10000
    // = 64, 1000 gives 127.
    _targetSpeed = (_targetSpeed*1270+5000) / 10000;
    return _targetSpeed;
  }

  /**
   * There is no clamping: 254 gives 2000.
   */
  public static int calcZ21TargetSpeedBackwards(int _targetSpeed) {
    // Turns a Z21 speed step back into the 0..1000 scale, truncating: 63 gives 63000/127 = 496,
    // 127 gives 1000.
    _targetSpeed = 1000 * _targetSpeed / 127;
    return _targetSpeed;
  }

  /**
   * The loop ends after the current pass finishes; the thread is not joined.
   */
  public void stop() {
    this.running = false;
    z21CommThread.interrupt();
  }

  /**
   * Overridden run-Method of the Thread - This method hosts the endless loop
   */
  @Override
  public void run() {
    while (running) {
      Set<Map.Entry<QName, DeviceData>> deviceArray;
      // The entry set is copied under the lock, so iterating it later does not meet changes made
      // concurrently.
      synchronized(this) {
        deviceArray = new HashSet<>(devices.entrySet());
      }
      // Each pass waits 100 ms by default and 350 ms after commands were sent, which gives the Z21
      // time to answer.
      int sleepTime = 100;
      Iterator<Map.Entry<QName, DeviceData>> itDevices = deviceArray.iterator();
      while (itDevices.hasNext()) {
        // Each device has its own try, so an exception for one device is logged and the others are
        // still handled.
        try {
          RailDevice railDevice = null;
          DeviceData deviceData = itDevices.next().getValue();
          railDevice = deviceData.railDevice;
          State devState = railDevice.getState();
          int locoAddress = deviceData.locoAddress;
          List<Z21Action> z21Actions = new ArrayList<Z21Action>();
          Z21 z21 = railDevice.getZ21();

          // process command queue
          if ((z21 != null) && (locoAddress >= 0)) {
            // The lock is held only while the queue is turned into actions; sending happens later,
            // outside the lock.
            synchronized (this) {
            if (!deviceData.cmdQueue.isEmpty()) {
              Iterator<Cmd> itCmd = deviceData.cmdQueue.iterator();
              while (itCmd.hasNext()) {
                Cmd cmd = itCmd.next();
                MoCmd moCmd = cmd.getMo();
                SetCmd setCmd = cmd.getSet();
                // Each command is taken off the queue before it is converted, so a command that
                // fails is not retried.
                itCmd.remove();



                if (moCmd != null) {
                  String dir = moCmd.getDir();
                  int speed = moCmd.getSpeedInt();
                  boolean forward = (dir.indexOf('+') == 0);
                  int z21Speed = PiRailCommZ21.calcZ21TargetSpeed(speed);
                  try {
                    // 3 = speed step mode passed to Z21
                    z21Actions.add(new Z21ActionSetLocoDrive(z21, locoAddress, z21Speed, 3, forward));
                  } catch (LocoAddressOutOfRangeException ex) {
                    Logger.error("Error setting motor speed and dir on " + railDevice.getDisplayName(), ex);
                  }
                }
                if (setCmd != null) {
                  String funcName = setCmd.getId().getName();
                  RailFunction railFunction = ((Locomotive) railDevice).getFunction(setCmd.getId());
                  if (railFunction != null) {
                    ItemConn itemConn = railFunction.getItemConn();
                    // The first character of the value picks the state script, so a value of "1"
                    // runs the script for '1'; an empty value throws and is caught by the outer
                    // handler.
                    StateScript stateScript = railFunction.getStateScript(setCmd.getValue().charAt(0));
                    if (stateScript != null) {
                      for (SetIO setIO : stateScript.setIOIter()) {
                        // Each pin the script sets is resolved through the function's item
                        // connection to its output config, and that config's pin number is used as
                        // the Z21 function number.
                        OutPin outPin = itemConn.getOutPinRecursive(setIO.getPinID());
                        if (outPin != null) {
                          OutCfg outCfg = itemConn.getCfg().findOutCfg(outPin.getIoID());
                          if (outCfg != null) {
                            boolean enable = setIO.getPinValueInt() != 0;
                            int z21Function = outCfg.getPinInt(); // we assume cfg.pin = z21 function number
                            try {
                              z21Actions.add(new Z21ActionSetLocoFunction(z21, locoAddress, z21Function, enable));
                            } catch (LocoAddressOutOfRangeException ex) {
                              Logger.error("Error switching \"" + funcName + "\" to \""+enable+"\" on " + railDevice.getDisplayName(), ex);
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
            }
          }

          if (z21Actions.isEmpty()) {
            // send broadcast if no command was sent
            long now = System.currentTimeMillis();
            // With no commands sent, the state is rebroadcast once more than a second has passed
            // since the last broadcast, or straight away if there has been none yet.
            if ((deviceData.lastBroadcast == 0) || ((deviceData.lastBroadcast + 1000) < now)) {
              // broadcast state once a second if no command was sent
              deviceData.lastBroadcast = now;
              if (devState != null) {
                piRailComm.broadcastXMLState((State) devState.clone(null, true, false));
              }
            }
          } else {
            // commands were sent
            try {
              Iterator<Z21Action> it = z21Actions.iterator();
              while (it.hasNext()) {
                Z21Action nextZ21Action = it.next();
                // Each action goes out through its own Z21. The loco-info request that follows
                // makes the listener check the result and clear confirmed commands.
                nextZ21Action.getZ21().sendActionToZ21(nextZ21Action);
              }
              z21.sendActionToZ21(new Z21ActionGetLocoInfo(z21, locoAddress));
            } catch (LocoAddressOutOfRangeException ex) {
              Logger.error("Error sending Z21 commands for \"" + railDevice.getDisplayName() + "\"", ex);
            }
            sleepTime = 350;
          }

        } catch (Exception ex) {
          Logger.error("Exception occurred in Z21 Thread:", ex);
        }
      }

      try {
        Thread.sleep(sleepTime);
      } catch (InterruptedException e) {
        // ignore, loop checks running flag
      }
    }
  }

  /**
   * Per-device record of the queued commands, the time of the last broadcast and the loco address.
   */
  private static class DeviceData {

    RailDevice railDevice;
    List<Cmd> cmdQueue;
    long lastBroadcast;
    /**
     * Set once from the config when the record is created, so a new address takes effect only
     * after addOrReplaceDevice.
     */
    int locoAddress;

    public DeviceData(RailDevice _railDevice) {
      this.railDevice = _railDevice;
      this.cmdQueue = new ArrayList<>();
      // Zero means no broadcast yet, which makes the run loop broadcast on its next pass.
      this.lastBroadcast = 0;
      this.locoAddress = getLocoAddress(_railDevice);
    }
  }
}
