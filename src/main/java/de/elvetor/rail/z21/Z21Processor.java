/*
 * Connects Z21 protocol traffic to the ModelRailway model in both directions. The constructor
 * creates a Z21Comm with this object as its callback, so incoming requests arrive through the
 * Z21Interface methods. Those methods look up locomotives and rail actions by DCC address, then
 * either change their state or read it back. In the other direction, the processor registers
 * itself as a railway listener, and stateChanged pushes loco, accessory and sensor changes out
 * through the same Z21Comm. The network id in z21CANNetId is used both to filter detector requests
 * and to tag outgoing sensor reports.
 */
package de.elvetor.rail.z21;

import de.elvetor.binary.BinaryHelper;
import de.elvetor.log.Logger;
import de.elvetor.models.types.simple.DecimalObject;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.MotorState;
import de.elvetor.rail.railway.ActionGroup;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.ModelRailwayListener;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.rail.railway.RailBlock;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.rail.railway.RailFunction;
import de.elvetor.rail.railway.RailMessage;
import de.elvetor.rail.railway.RailTimer;

import java.io.IOException;
import java.net.InetAddress;

public class Z21Processor implements Z21Interface, ModelRailwayListener {

  /**
   * Starting value of z21CANNetId; nothing in this class assigns z21CANNetId afterwards.
   */
  private static final int DEFAULT_CAN_ID = 1;
  public static final boolean LOG_NOTIFY = false;
  public static final boolean LOG_SPEED = false;

  private ModelRailway modelRailway;
  private Z21Comm z21Comm;

  /**
   * The three identity arrays are filled with fixed values in the constructor and handed out by
   * reference from their getters.
   */
  private int[] z21SerialNumber = new int[4];
  private int[] z21HWType = new int[4];
  private int[] z21FWVersion = new int[4];
  /**
   * Incoming detector requests are accepted if their id equals this value, and every outgoing
   * sensor report is tagged with it.
   */
  private int z21CANNetId = DEFAULT_CAN_ID;

  public Z21Processor(ModelRailway modelRailway) {
    this.modelRailway = modelRailway;
    // The comm layer gets this object before the listener is registered, so railway changes can
    // always be forwarded through z21Comm.
    z21Comm = new Z21Comm(this);
    z21SerialNumber[0] = 0x11;
    z21SerialNumber[1] = 0x02;
    z21SerialNumber[2] = 0x00;
    z21SerialNumber[3] = 0x00;
    z21HWType[0] = 0x11;
    z21HWType[1] = 0x02;
    z21HWType[2] = 0x00;
    z21HWType[3] = 0x00;
    z21FWVersion[0] = 0x01;
    z21FWVersion[1] = 0x42;
    z21FWVersion[2] = 0x00;
    z21FWVersion[3] = 0x00;
    // Registering here means every later state change in the model reaches stateChanged, even
    // before start() is called.
    modelRailway.addRailwayListener(this);
  }

  public Z21Comm getZ21Comm() {
    return z21Comm;
  }

  public boolean start() {
    return z21Comm.start();
  }

  public void stop() {
    z21Comm.stop();
  }

  @Override
  public int[] getSerialNumber() {
    return z21SerialNumber;
  }

  @Override
  public int[] getHWType() {
    return z21HWType;
  }

  @Override
  public int[] getFWVersion() {
    return z21FWVersion;
  }

  @Override
  public void notifyz21RailPower(int csState) {
    StringBuilder sb = new StringBuilder();
    sb.append("notifyz21RailPower ");
    // Only state 1 acts on the model; every other value is just logged, and unlisted values are
    // logged with their number.
    switch (csState) {
      case 0: sb.append("csNormal, no action"); break;
      case 1:
        sb.append("csEmergencyStop to all Locomotives");
        Logger.info(sb.toString());
        // Walks every locomotive through the firstChild/nextSibling chain and stops each one; the
        // loop ends when nextSibling returns null.
        Locomotive loco = (Locomotive) modelRailway.firstChild(ModelRailway.ID_LOCO);
        while (loco != null) {
          loco.emergencyStop();
          loco = (Locomotive) loco.nextSibling(ModelRailway.ID_LOCO);
        }
        // Returns early because the message was already logged above, so the shared log call after
        // the switch is skipped.
        return;
      case 2: sb.append("csTrackVoltageOff, no action"); break;
      case 4: sb.append("csShortCircuit, no action"); break;
      case 8: sb.append("csServiceMode, no action"); break;
      default: sb.append(csState + "-ignored");
    }
    Logger.info(sb.toString());
  }

  @Override
  public void notifyz21EthSend(InetAddress address, int port, int[] data) {
    byte[] localData = new byte[data.length];
    for (int i = 0; i < data.length; i++) {
      // The cast keeps only the low 8 bits, so 0x1FF becomes the byte 0xFF.
      localData[i] = (byte) data[i];
    }
    try {
      // A port of zero or below falls back to Z21Comm.DEFAULT_Z21_PORT.
      if (port <= 0) {
        port = Z21Comm.DEFAULT_Z21_PORT;
      }
      z21Comm.send(address, port, localData);
    } catch (IOException e) {
      // Send failures are logged and swallowed, so the caller never learns whether the packet
      // left.
      Logger.error("Z21 send error", e);
    }
  }

  @Override
  public void notifyz21S88Data(int data) {
    Logger.info("-----notifyz21S88Data [" + data + "]");
  }

  @Override
  public int[] requestZ21LocoState(int addr) {
    // Byte 0 is a fixed value. For an unknown address the other five bytes stay zero, which reads
    // as speed 0 with every function off.
    int[] locoState = new int[6];
    locoState[0] = 0x03;
    Locomotive loco = modelRailway.getLoco(addr);
    if (loco != null) {
      // Maps 0–100 percent onto 0–126 steps, for example 50 percent gives round(63.0) = 63. With
      // direction '+', bit 7 is added, giving 191.
      int speed = (int) Math.round(loco.getTargetSpeedPercent().doubleValue() * 126 / 100);
      locoState[1] =speed;
      if (loco.getTargetDirChar() == '+') locoState[1] = BinaryHelper.bitSet(locoState[1], 7);
      // Function 0 goes to bit 4 of byte 2; the loop below only ORs into bits 0–3 of the same
      // byte, so this bit survives.
      if (loco.getDCCFunctionState(0)) locoState[2] |= BinaryHelper.bitSet(locoState[2], 4);

      // Each loop restarts at bit value 1, so functions 1–4 land in bits 0–3 of byte 2, and
      // functions 5–12, 13–20 and 21–28 each fill bits 0–7 of bytes 3, 4 and 5.
      int bit = 1;
      for (int i = 1; i <= 4; i++) {
        if (loco.getDCCFunctionState(i)) locoState[2] |= bit;
        bit = bit << 1;
      }
      bit = 1;
      for (int i = 5; i <= 12; i++) {
        if (loco.getDCCFunctionState(i)) locoState[3] |= bit;
        bit = bit << 1;
      }
      bit = 1;
      for (int i = 13; i <= 20; i++) {
        if (loco.getDCCFunctionState(i)) locoState[4] |= bit;
        bit = bit << 1;
      }
      bit = 1;
      for (int i = 21; i <= 28; i++) {
        if (loco.getDCCFunctionState(i)) locoState[5] |= bit;
        bit = bit << 1;
      }
    }
    return locoState;
  }

  @Override
  public void setZ21LocoSpeed(int addr, int speed, int steps) {
    Locomotive loco = modelRailway.getLoco(addr);
    if (loco == null) {
      Logger.info("setZ21LocoSpeed loco for addr=" + addr + " not found");
    } else {
      // Bit 7 carries the direction: set means '+', and it is cleared before the value is used as
      // a step count, while clear means '-'.
      boolean dir = BinaryHelper.bitRead(speed, 7);
      if (dir) {
        loco.setTargetDir("+");
        speed = BinaryHelper.bitClear(speed, 7);
      } else {
        loco.setTargetDir("-");
      }
      Logger.info("setZ21LocoSpeed addr=" + addr + ",fwd=" + dir + ", speed=" + speed + ", steps=" + steps);
      // Speed is scaled by the given step count, for example 191 with 126 steps gives '+' and 63 /
      // 126 × 100 = 50.0 percent.
      double speedPercent = (double) speed / (double) steps * 100;
      loco.setTargetSpeedPercent(new DecimalObject(speedPercent, 1));
    }
  }

  @Override
  public void setZ21LocoFkt(int addr, int type, int fkt) {
    Logger.info("setZ21LocoFkt addr=" + addr + ", type=" + type + ", fkt=" + fkt);
    Locomotive loco = modelRailway.getLoco(addr);
    if (loco != null) {
      // Type 1 switches the function on, type 2 flips its current state, and any other type
      // switches it off.
      boolean onOff = type == 1;
      if (type == 2) {
        onOff = !loco.getDCCFunctionState(fkt);
      }
      loco.setDCCFunctionState(fkt, onOff);
    }
  }

  @Override
  public void notifyz21Accessory(int adr, boolean data, boolean active) {
    Logger.info("notifyz21Accessory, adr=" + adr + ", state=" + data + ", active=" + active);
    RailAction ra = modelRailway.getRailAction(adr);
    // Messages with active false are ignored, so only the activating message changes the
    // accessory.
    if ((ra != null) && active) {
      ra.setValueDCC(adr, data);
    }
  }

  @Override
  public boolean notifyz21AccessoryInfo(int adr) {
    RailAction ra = modelRailway.getRailAction(adr);
    if (ra == null) {
      Logger.info("notifyz21AccessoryInfo, addr=" + adr + " unknown");
      // An unknown address reports false, which the caller cannot tell apart from a known
      // accessory that is off.
      return false;
    } else {
      boolean result = ra.getValueDCC(adr);
      Logger.info("notifyz21AccessoryInfo, addr=" + adr + ", value=" + result);
      return result;
    }
  }

  @Override
  public int notifyz21LNdispatch(int adr, int data) {
    Logger.info("TODO Z21: notifyz21LNdispatch");
    return 0xFF;
  }

  @Override
  public void notifyz21CVREAD(int cvAdrMSB, int cvAdrLSB) {
    Logger.info("TODO Z21: notifyz21CVREAD");
  }

  @Override
  public void notifyz21CVWRITE(int cvAdrMSB, int cvAdrLSB, int data) {
    Logger.info("TODO Z21: notifyz21CVWRITE");
  }

  @Override
  public void notifyz21CVPOMWRITEBYTE(int Adr_MSB, int Adr, int data) {
    Logger.info("TODO Z21: notifyz21CVPOMWRITEBYTE");
  }

  @Override
  public void notifyz21CVPOMREADBYTE(int Adr_MSB, int Adr) {
    Logger.info("TODO Z21: notifyz21CVPOMREADBYTE");
  }

  @Override
  public void notifyz21CVPOMWRITEBIT(int Adr_MSB, int Adr, int BitWrite) {
    Logger.info("TODO Z21: notifyz21CVPOMWRITEBIT");
  }

  @Override
  public void notifyz21UpdateConf() {
    Logger.info("TODO Z21: notifyz21UpdateConf");
  }

  @Override
  public void notifyz21CANdetector(InetAddress sender, int addr, int port) {
    // The port argument is compared as a network id: only 0xD000 or the configured id is accepted.
    if ((port != 0xD000) && ((port != z21CANNetId))) {
      Logger.info("unknown canNetworkId: " + port);
      return;
    }
    // Scans every rail action in every action group and reports each RailBlock that has an action
    // state whose source id resolves to a rail message.
    ActionGroup ag = (ActionGroup) modelRailway.firstChild(ModelRailway.ID_ACTIONGROUP);
    while (ag != null) {
      RailAction ra = (RailAction) ag.firstChild(ActionGroup.ID_RAILACTION);
      while (ra != null) {
        if (ra instanceof RailBlock) {
          RailBlock rb = (RailBlock) ra;
          Locomotive loco = rb.getCurrentLoco();
          ActionState actionState = rb.getActionState();
          if (actionState != null) {
            RailAction raSens = modelRailway.getRailMessage(actionState.getSrcID());
            if (raSens != null) {
              // The report always carries the configured id, even when the request came with
              // 0xD000. The block's current loco may be null, which the helper reports as loco 0
              // with unknown direction.
              doReturnSensorStateChanged(z21CANNetId, loco, raSens);
            }
          }
        }
        ra = (RailAction) ra.nextSibling(ActionGroup.ID_RAILACTION);
      }
      ag = (ActionGroup) ag.nextSibling(ModelRailway.ID_ACTIONGROUP);
    }
  }

  @Override
  public void notifyz21LNdetector(InetAddress sender, int uLAN, int addr) {
    Logger.info("TODO Z21: notifyz21LNdetector lnType=" + uLAN + " addr=" + addr);
  }

  @Override
  public int notifyz21Railcom() {
    Logger.info("TODO Z21: notifyz21Railcom");
    return 0;
  }

  @Override
  public void notifyz21getSystemInfo(InetAddress sender, int port) {
    // These readings are fixed values, not measured ones.
    int currentMA = 1;
    int supplyVoltage = 15;
    int boardTemp = 40;
    z21Comm.sendSystemInfo(sender, port, currentMA, supplyVoltage, boardTemp);
  }

  @Override
  public void notifyz21LocoFktExt(int header, int nibble, int fktState) {
    Logger.info("TODO Z21: notifyz21LocoFktExt word=" + header + ", b=" + nibble + ", b1=" + fktState);
  }

  @Override
  public void notifyz21LocoFkt61to68(int addr, int fktState) {
    Logger.info("notifyz21LocoFkt61to68 addr=" + addr + ", fktGroup=" + fktState);
    Locomotive loco = modelRailway.getLoco(addr);
    if (loco != null) {
      // Each group handler passes its first function number and width: 8 bits for the groups from
      // 13 upward, and 4 bits for 5–8 and 9–12.
      doNotifyLocoFkt(loco, fktState, 61, 8);
    }
  }

  @Override
  public void notifyz21LocoFkt53to60(int addr, int fktState) {
    Logger.info("notifyz21LocoFkt53to60 addr=" + addr + ", fktGroup=" + fktState);
    Locomotive loco = modelRailway.getLoco(addr);
    if (loco != null) {
      doNotifyLocoFkt(loco, fktState, 53, 8);
    }
  }

  @Override
  public void notifyz21LocoFkt45to52(int addr, int fktState) {
    Logger.info("notifyz21LocoFkt45to52 addr=" + addr + ", fktGroup=" + fktState);
    Locomotive loco = modelRailway.getLoco(addr);
    if (loco != null) {
      doNotifyLocoFkt(loco, fktState, 45, 8);
    }
  }

  @Override
  public void notifyz21LocoFkt37to44(int addr, int fktState) {
    Logger.info("notifyz21LocoFkt37to44 addr=" + addr + ", fktGroup=" + fktState);
    Locomotive loco = modelRailway.getLoco(addr);
    if (loco != null) {
      doNotifyLocoFkt(loco, fktState, 37, 8);
    }
  }

  @Override
  public void notifyz21LocoFkt29to36(int addr, int fktState) {
    Logger.info("notifyz21LocoFkt29to36 addr=" + addr + ", fktGroup=" + fktState);
    Locomotive loco = modelRailway.getLoco(addr);
    if (loco != null) {
      doNotifyLocoFkt(loco, fktState, 29, 8);
    }
  }

  @Override
  public void notifyz21LocoFkt21to28(int addr, int fktState) {
    Logger.info("notifyz21LocoFkt21to28 addr=" + addr + ", fktGroup=" + fktState);
    Locomotive loco = modelRailway.getLoco(addr);
    if (loco != null) {
      doNotifyLocoFkt(loco, fktState, 21, 8);
    }
  }

  @Override
  public void notifyz21LocoFkt13to20(int addr, int fktState) {
    Logger.info("notifyz21LocoFkt13to20 addr=" + addr + ", fktGroup=" + fktState);
    Locomotive loco = modelRailway.getLoco(addr);
    if (loco != null) {
      doNotifyLocoFkt(loco, fktState, 13, 8);
    }
  }

  @Override
  public void notifyz21LocoFkt9to12(int addr, int fktState) {
    Logger.info("notifyz21LocoFkt9to12 addr=" + addr + ", fktGroup=" + fktState);
    Locomotive loco = modelRailway.getLoco(addr);
    if (loco != null) {
      doNotifyLocoFkt(loco, fktState, 9, 4);
    }
  }

  @Override
  public void notifyz21LocoFkt5to8(int addr, int fktState) {
    Logger.info("notifyz21LocoFkt5to8 addr=" + addr + ", fktGroup=" + fktState);
    Locomotive loco = modelRailway.getLoco(addr);
    if (loco != null) {
      doNotifyLocoFkt(loco, fktState, 5, 4);
    }
  }

  @Override
  public void notifyz21LocoFkt0to4(int addr, int fktState) {
    Logger.info("notifyz21LocoFkt0to4 adr=" + addr + ", fktGroup=" + BinaryHelper.binByte(fktState));
    Locomotive loco = modelRailway.getLoco(addr);
    if (loco != null) {
      // Function 0 is taken from bit 4 and functions 1–4 from bits 0–3. For example, 0x13 gives
      // F0, F1 and F2 on, and F3 and F4 off.
      loco.setDCCFunctionState(0, BinaryHelper.bitRead(fktState, 4));
      doNotifyLocoFkt(loco, fktState, 1, 4);
    }
  }

  /**
   * Bit i of fktState sets function firstFkt + i, writing both on and off, so every function in
   * the range is overwritten. For example, first 13, count 8 and state 0x05 turn F13 and F15 on
   * and F14 and F16–F20 off.
   */
  static private void doNotifyLocoFkt(Locomotive loco, int fktState, int firstFkt, int count) {
    for (int i = 0; i < count; i++) {
      loco.setDCCFunctionState(firstFkt + i, BinaryHelper.bitRead(fktState, i));
    }
  }

  @Override
  public void notifyz21ExtAccessory(int addr, int state) {
    Logger.info("TODO Z21: notifyz21ExtAccessory");
  }

  @Override
  public void notifyz21CVPOMACCREADBYTE(int Adr_MSB, int Adr) {
    Logger.info("TODO Z21: notifyz21CVPOMACCREADBYTE");
  }

  @Override
  public void notifyz21CVPOMACCWRITEBIT(int Adr_MSB, int Adr, int Data) {
    Logger.info("TODO Z21: notifyz21CVPOMACCWRITEBIT");
  }

  @Override
  public void notifyz21CVPOMACCWRITEBYTE(int Adr_MSB, int Adr, int Data) {
    Logger.info("TODO Z21: notifyz21CVPOMACCWRITEBYTE");
  }

  @Override
  public void notifyz21LNSendPacket(int[] data, int dataLen) {
  }

  public static void main(String[] args) {
    Z21Processor z21Processor = null;
    try {
      ModelRailway modelRailway = new ModelRailway();
      z21Processor = new Z21Processor(modelRailway);
      // The boolean result of start is not checked; the loop below keeps the process alive until
      // an exception leaves it, and then finally stops the comm.
      z21Processor.getZ21Comm().start();
      while (true) {
        Thread.sleep(1000);
      }
    } catch (Exception ex) {
      Logger.error("Error in Z21", ex);
    } finally {
      if (z21Processor != null) z21Processor.getZ21Comm().stop();
    }
  }

  @Override
  public void stateChanged(RailAction action, ActionState actionState) {
    // The branch order matters: a MotorState on a locomotive device is handled first, even if the
    // action is also a RailFunction.
    boolean isMotorState = actionState instanceof MotorState;
    RailDevice railDevice = action.getRailDevice();
    if (isMotorState && (railDevice != null) && (railDevice instanceof Locomotive)) {
      // Loco changed
      Locomotive locomotive = (Locomotive) railDevice;
      int dccAddr = locomotive.getDCCAddr();
      z21Comm.returnLocoStateFull(dccAddr);
    } else if (action instanceof RailFunction) {
      int dccAddr = ((RailFunction) action).getDCCAddr();
      // A function with its own DCC address is reported as an accessory; one without an address
      // but attached to a locomotive triggers a full loco state instead.
      if (dccAddr > 0) {
        z21Comm.returnAccessoryStateChanged(dccAddr);
      } else if ((railDevice != null) && (railDevice instanceof Locomotive)) {
        // Function of loco changed
        Locomotive locomotive = (Locomotive) railDevice;
        dccAddr = locomotive.getDCCAddr();
        z21Comm.returnLocoStateFull(dccAddr);
      }
    } else if (action instanceof RailMessage) {
      RailMessage raSens = (RailMessage) action;
      // Messages without a position id are not reported; otherwise the loco that last received the
      // message is looked up and may be null.
      if (raSens.getPosID() != null) {
        Locomotive locomotive = modelRailway.getLoco(raSens.getLastReceivedBy());
        doReturnSensorStateChanged(z21CANNetId, locomotive, raSens);
      }
    } else if (action instanceof RailTimer) {
      RailTimer raSens = (RailTimer) action;
      raSens.getId();
      Locomotive locomotive = modelRailway.getLoco(raSens.getReceivedByID());
      doReturnSensorStateChanged(z21CANNetId, locomotive, raSens);
    }
  }

  /**
   * Converts a 1-based sensor address into a group of eight and a position within it, for example
   * address 10 gives group 1, position 1, and address 8 gives group 0, position 7.
   */
  private void doReturnSensorStateChanged(int canNetId, Locomotive locomotive, RailAction action) {
    int sensId = action.getDCCAddr();
    int sensGr = (sensId - 1) / 8;
    int sensNr = (sensId - 1) % 8;
    char dirChar;
    int currLoco = 0;
    if (locomotive != null) {
      dirChar = locomotive.getClockDir();
      currLoco = locomotive.getDCCAddr();
    } else {
      // With no locomotive, '!' matches neither direction below, so the report has loco address 0
      // and unknown direction.
      dirChar = '!';
    }
    Z21LocoDir locoDir = Z21LocoDir.unknown;
    if (dirChar == '+') {
      locoDir = Z21LocoDir.forward;
    } else if (dirChar == '-') {
      locoDir = Z21LocoDir.backward;
    }

    // The canNetId argument is passed through unchanged; both callers in this class supply
    // z21CANNetId.
    z21Comm.returnSensorStateChanged(canNetId, sensGr, sensNr, currLoco, locoDir);
  }
}
