/*
 * Receives UDP datagrams on the Z21 port, splits each into length-prefixed frames and dispatches
 * them by LAN header; X-Bus frames are checked by their XOR byte and decoded by X header and DB0.
 * Every sender address and port pair gets a client record in a bounded list, holding its broadcast
 * flags and last requested loco address, and these decide who receives loco infos, power and
 * turnout broadcasts and detector messages. Requests go to the Z21Interface, and every frame built
 * here goes out through sendFrame to notifyz21EthSend. centralState keeps the emergency-stop and
 * track-voltage-off bits reported in status and system-state answers.
 */
package de.elvetor.rail.z21;

import de.elvetor.connect.udp.InetReceiveListener;
import de.elvetor.connect.udp.UdpConnection;
import de.elvetor.log.Logger;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Z21 LAN protocol server: lets Z21 apps use this app as their Z21 central. Requests are decoded
 * here and handed to the Z21Interface; answers and broadcasts are built here and sent through
 * Z21Interface.notifyz21EthSend. A frame is DataLen (LE16, including the header), Header (LE16)
 * and data; LAN_X frames end with an XOR checksum. One datagram may hold several frames.
 */
public class Z21Comm implements InetReceiveListener {

  public static final int DEFAULT_Z21_PORT = 21105;
  public static final String PROPERTY_Z21_PORT = "de.elvetor.rail.z21Port";
  /**
   * Read once when the class loads; Integer.getInteger falls back to 21105 when the property is
   * missing or not a number.
   */
  public static final int Z21_PORT = Integer.getInteger(PROPERTY_Z21_PORT, DEFAULT_Z21_PORT);

  /**
   * When the list is full, the oldest client (index 0) is dropped to admit a new sender.
   */
  private static final int MAX_CLIENTS = 20;
  /**
   * How long start waits for the UdpConnection to report itself connected.
   */
  private static final long START_TIMEOUT_MS = 2000;

  // LAN headers
  private static final int LAN_GET_SERIAL_NUMBER = 0x10;
  private static final int LAN_GET_CODE = 0x18;
  private static final int LAN_GET_HWINFO = 0x1A;
  private static final int LAN_LOGOFF = 0x30;
  private static final int LAN_X = 0x40;
  private static final int LAN_SET_BROADCASTFLAGS = 0x50;
  private static final int LAN_GET_BROADCASTFLAGS = 0x51;
  private static final int LAN_RMBUS_GETDATA = 0x81;
  private static final int LAN_SYSTEMSTATE_DATACHANGED = 0x84;
  private static final int LAN_SYSTEMSTATE_GETDATA = 0x85;
  private static final int LAN_RAILCOM_GETDATA = 0x89;
  private static final int LAN_LOCONET_DETECTOR = 0xA4;
  private static final int LAN_CAN_DETECTOR = 0xC4;

  // broadcast flags
  private static final int BC_DRIVING_SWITCHING = 0x00000001;
  /**
   * Bits tested against each client's bcFlag to choose the receivers of broadcasts and unsolicited
   * messages.
   */
  private static final int BC_ALL_LOCO_INFO = 0x00010000;
  private static final int BC_CAN_DETECTOR = 0x00080000;

  // central state (LAN_X_STATUS_CHANGED)
  private static final int CS_EMERGENCY_STOP = 0x01;
  private static final int CS_TRACK_VOLTAGE_OFF = 0x02;

  private final Z21Interface z21Interface;
  private final List<TypeActIP> clients = new ArrayList<TypeActIP>();
  private UdpConnection udpConnection = null;
  /**
   * Combination of the CS_ bits; sent in LAN_X status answers and as a byte of
   * LAN_SYSTEMSTATE_DATACHANGED.
   */
  private int centralState = 0;
  /** Client of the CAN detector request being processed; it gets the sensor states */
  private TypeActIP detectorRequester = null;

  public Z21Comm(Z21Interface z21Interface) {
    this.z21Interface = z21Interface;
  }

  /**
   * Starts listening on the Z21 port (21105).
   * @return false if the port cannot be opened
   */
  public synchronized boolean start() {
    // A second start keeps the existing connection instead of binding the port again.
    if (udpConnection != null) {
      return true;
    }
    try {
      // UdpConnection retries in the background; a quick bind shows whether the port is free.
      DatagramSocket probe = new DatagramSocket(Z21_PORT);
      // Closed at once so that the UdpConnection below can bind the same port.
      probe.close();
    } catch (Exception ex) {
      Logger.error("Z21 port " + Z21_PORT + " not available", ex);
      return false;
    }
    UdpConnection connection = new UdpConnection(Z21_PORT, this);
    long endTime = System.currentTimeMillis() + START_TIMEOUT_MS;
    // Polls every 20 ms for at most START_TIMEOUT_MS; an interrupt ends the wait early and the
    // connection state below decides the result.
    while (!connection.isConnected() && (System.currentTimeMillis() < endTime)) {
      try {
        Thread.sleep(20);
      } catch (InterruptedException ex) {
        break;
      }
    }
    // udpConnection stays null on failure, so send keeps failing and start may be called again.
    if (!connection.isConnected()) {
      connection.close();
      return false;
    }
    udpConnection = connection;
    Logger.info("Z21 central started on port " + Z21_PORT);
    return true;
  }

  /**
   * Clients are forgotten too, so their broadcast flags and loco subscriptions start from scratch
   * after the next start.
   */
  public synchronized void stop() {
    if (udpConnection != null) {
      udpConnection.close();
      udpConnection = null;
    }
    synchronized (clients) {
      clients.clear();
    }
  }

  public void send(InetAddress address, int port, byte[] data) throws IOException {
    // Read into a local so a concurrent stop cannot null the field between the check and the send.
    UdpConnection connection = udpConnection;
    if (connection == null) {
      throw new IOException("Z21 central not started");
    }
    connection.send(address, port, data);
  }

  //--- receiving -----------------------------------------------

  @Override
  public void receivedData(InetAddress address, byte[] data, InetSocketAddress remoteAddr, int port) throws IOException {
    // Bytes become unsigned values 0..255 so the shifts below build correct multi-byte numbers.
    int[] packet = new int[data.length];
    for (int i = 0; i < data.length; i++) {
      packet[i] = data[i] & 0xFF;
    }
    // Looked up once per datagram, so every frame in it works on the same client record.
    TypeActIP client = getClient(address, port);
    int pos = 0;
    // Each frame needs at least its length and header bytes; pos advances by the frame length,
    // e.g. a 4-byte LAN_GET_SERIAL_NUMBER frame followed by another frame puts the second one at
    // pos 4.
    while (pos + 4 <= packet.length) {
      // Little-endian length that counts the 4 header bytes: bytes 0x14 0x00 give 20.
      int len = packet[pos] | (packet[pos + 1] << 8);
      // A bad length stops parsing the rest of the datagram; frames before it were already
      // handled.
      if ((len < 4) || (pos + len > packet.length)) {
        Logger.warn("Invalid Z21 frame from " + address.getHostAddress() + ":" + UdpConnection.getHexCodes(data));
        break;
      }
      int[] frame = new int[len];
      System.arraycopy(packet, pos, frame, 0, len);
      // A failing frame is only logged, so later frames of the same datagram are still processed.
      try {
        processFrame(client, frame);
      } catch (Exception ex) {
        Logger.error("Error processing Z21 frame", ex);
      }
      pos += len;
    }
  }

  private TypeActIP getClient(InetAddress address, int port) {
    synchronized (clients) {
      for (TypeActIP client : clients) {
        // Clients are told apart by address and port together; one host using two ports counts as
        // two clients.
        if ((client.clientPort == port) && client.client.equals(address)) {
          return client;
        }
      }
      if (clients.size() >= MAX_CLIENTS) {
        clients.remove(0);
      }
      TypeActIP client = new TypeActIP();
      client.client = address;
      client.clientPort = port;
      clients.add(client);
      return client;
    }
  }

  /**
   * A copy, so sending does not hold the list lock and the list may change meanwhile.
   */
  private List<TypeActIP> getClients() {
    synchronized (clients) {
      return new ArrayList<TypeActIP>(clients);
    }
  }

  private void processFrame(TypeActIP client, int[] frame) {
    int header = frame[2] | (frame[3] << 8);
    switch (header) {
      case LAN_GET_SERIAL_NUMBER:
        reply(client, LAN_GET_SERIAL_NUMBER, z21Interface.getSerialNumber());
        break;
      case LAN_GET_CODE:
        reply(client, LAN_GET_CODE, new int[] {0x00});
        break;
      case LAN_GET_HWINFO: {
        int[] hw = z21Interface.getHWType();
        int[] fw = z21Interface.getFWVersion();
        // Answer is four hardware values followed by four firmware values, so both arrays need at
        // least 4 entries.
        reply(client, LAN_GET_HWINFO, new int[] {hw[0], hw[1], hw[2], hw[3], fw[0], fw[1], fw[2], fw[3]});
        break;
      }
      case LAN_LOGOFF:
        // A later datagram from the same address and port creates a fresh record with zero flags.
        synchronized (clients) {
          clients.remove(client);
        }
        break;
      case LAN_SET_BROADCASTFLAGS:
        // Flags are a little-endian 32-bit value in bytes 4..7; a shorter frame leaves the old
        // flags.
        if (frame.length >= 8) {
          client.bcFlag = frame[4] | (frame[5] << 8) | (frame[6] << 16) | (frame[7] << 24);
        }
        break;
      case LAN_GET_BROADCASTFLAGS: {
        int flags = client.bcFlag;
        reply(client, LAN_GET_BROADCASTFLAGS, new int[] {flags & 0xFF, (flags >> 8) & 0xFF, (flags >> 16) & 0xFF, (flags >>> 24) & 0xFF});
        break;
      }
      case LAN_X:
        processXBus(client, frame);
        break;
      case LAN_RMBUS_GETDATA:
        if (frame.length >= 5) {
          z21Interface.notifyz21S88Data(frame[4]);
        }
        break;
      case LAN_SYSTEMSTATE_GETDATA:
        // The interface gets the requester's address and port so the system state can be addressed
        // to it.
        z21Interface.notifyz21getSystemInfo(client.client, client.clientPort);
        break;
      case LAN_RAILCOM_GETDATA:
        z21Interface.notifyz21Railcom();
        break;
      case LAN_LOCONET_DETECTOR:
        if (frame.length >= 7) {
          z21Interface.notifyz21LNdetector(client.client, frame[4], frame[5] | (frame[6] << 8));
        }
        break;
      case LAN_CAN_DETECTOR:
        if (frame.length >= 7) {
          // While the interface handles the request, detectorRequester marks this client so that
          // returnSensorStateChanged, if called during it, also answers the requester without the
          // CAN detector flag; finally clears it even on an exception.
          synchronized (this) {
            detectorRequester = client;
            try {
              z21Interface.notifyz21CANdetector(client.client, frame[4], frame[5] | (frame[6] << 8));
            } finally {
              detectorRequester = null;
            }
          }
        }
        break;
      default:
        Logger.debug("Unsupported Z21 header 0x" + Integer.toHexString(header));
    }
  }

  private static int locoAddress(int msb, int lsb) {
    // The top two bits of the MSB are masked off: MSB 0xC4, LSB 0xD2 give 0x4D2 = 1234.
    return ((msb & 0x3F) << 8) | lsb;
  }

  private void processXBus(TypeActIP client, int[] frame) {
    // frame: len(2) header(2) xHeader db0 ... xor
    int xLen = frame.length - 4;
    if (xLen < 2) {
      return;
    }
    // XOR of all bytes from the X header up to, not including, the last byte must equal the last
    // byte: 21 21 needs checksum 00.
    int xor = 0;
    for (int i = 4; i < frame.length - 1; i++) {
      xor ^= frame[i];
    }
    if (xor != frame[frame.length - 1]) {
      Logger.warn("Z21 X-Bus checksum error");
      return;
    }
    int xHeader = frame[4];
    // -1 when there is no data byte, so no DB0 comparison below matches.
    int db0 = (xLen > 2) ? frame[5] : -1;
    switch (xHeader) {
      case 0x21:
        if (db0 == 0x21) {
          // LAN_X_GET_VERSION: X-Bus 3.0, central ID 0x12 (Z21)
          replyX(client, new int[] {0x63, 0x21, 0x30, 0x12});
        } else if (db0 == 0x24) {
          replyX(client, new int[] {0x62, 0x22, centralState});
        } else if (db0 == 0x80) {
          // Track voltage off is reported to the interface as 2, track power on (881) as 0 and
          // emergency stop (889) as 1; each change is broadcast to clients with
          // BC_DRIVING_SWITCHING.
          centralState |= CS_TRACK_VOLTAGE_OFF;
          z21Interface.notifyz21RailPower(2);
          broadcastX(new int[] {0x61, 0x00}, BC_DRIVING_SWITCHING);
        } else if (db0 == 0x81) {
          // Power on clears both the voltage-off and the emergency-stop bit.
          centralState &= ~(CS_TRACK_VOLTAGE_OFF | CS_EMERGENCY_STOP);
          z21Interface.notifyz21RailPower(0);
          broadcastX(new int[] {0x61, 0x01}, BC_DRIVING_SWITCHING);
        }
        break;
      case 0x80:
        // LAN_X_SET_STOP
        centralState |= CS_EMERGENCY_STOP;
        z21Interface.notifyz21RailPower(1);
        broadcastX(new int[] {0x81, 0x00}, BC_DRIVING_SWITCHING);
        break;
      case 0xF1:
        if (db0 == 0x0A) {
          // LAN_X_GET_FIRMWARE_VERSION
          int[] fw = z21Interface.getFWVersion();
          // The two firmware values are sent in swapped order compared with getFWVersion.
          replyX(client, new int[] {0xF3, 0x0A, fw[1], fw[0]});
        }
        break;
      case 0xE3:
        // Storing the address subscribes this client, so returnLocoStateFull later sends it that
        // loco's changes.
        if ((db0 == 0xF0) && (xLen >= 5)) {
          int addr = locoAddress(frame[6], frame[7]);
          client.adr = addr;
          replyX(client, buildLocoInfo(addr));
        }
        break;
      case 0xE4:
        // E4, DB0, address MSB and LSB, value and checksum make the 6 bytes needed.
        if (xLen >= 6) {
          processLocoCommand(client, db0, locoAddress(frame[6], frame[7]), frame[8]);
        }
        break;
      case 0x43:
        if (xLen >= 4) {
          // Turnout addresses are big-endian here, unlike the frame length: 0x00 0x05 give 5.
          int addr = (frame[5] << 8) | frame[6];
          replyX(client, buildTurnoutInfo(addr));
        }
        break;
      case 0x53:
        if (xLen >= 5) {
          int addr = (frame[5] << 8) | frame[6];
          int cmd = frame[7];
          // Bit 3 activates, bit 0 selects the output: 0x89 is output 1 activated; only activation
          // broadcasts the turnout state.
          boolean active = (cmd & 0x08) != 0;
          boolean output = (cmd & 0x01) != 0;
          z21Interface.notifyz21Accessory(addr, output, active);
          if (active) {
            returnAccessoryStateChanged(addr);
          }
        }
        break;
      case 0x23:
        if ((db0 == 0x11) && (xLen >= 5)) {
          z21Interface.notifyz21CVREAD(frame[6], frame[7]);
        }
        break;
      case 0x24:
        if ((db0 == 0x12) && (xLen >= 6)) {
          z21Interface.notifyz21CVWRITE(frame[6], frame[7], frame[8]);
        }
        break;
      case 0xE6:
        if (xLen >= 8) {
          processPOM(db0, frame);
        }
        break;
      default:
        Logger.debug("Unsupported Z21 X-Bus header 0x" + Integer.toHexString(xHeader));
    }
  }

  private void processLocoCommand(TypeActIP client, int db0, int addr, int value) {
    client.adr = addr;
    if ((db0 & 0xF0) == 0x10) {
      // LAN_X_SET_LOCO_DRIVE: 0 = 14, 2 = 28, 3 = 128 speed steps
      int stepsCode = db0 & 0x0F;
      // Codes 0 and 2 give 14 and 28 steps; every other code, including 1, gives 128.
      int steps = (stepsCode == 0) ? 14 : ((stepsCode == 2) ? 28 : 128);
      z21Interface.setZ21LocoSpeed(addr, value, steps);
    } else if (db0 == 0xF8) {
      // LAN_X_SET_LOCO_FUNCTION: TT (0 off, 1 on, 2 toggle) and function number
      z21Interface.setZ21LocoFkt(addr, (value >> 6) & 0x03, value & 0x3F);
    } else {
      // Function-group commands pass the raw value byte on to the interface for the group in the
      // method name.
      switch (db0) {
        case 0x20:
          z21Interface.notifyz21LocoFkt0to4(addr, value);
          break;
        case 0x21:
          z21Interface.notifyz21LocoFkt5to8(addr, value);
          break;
        case 0x22:
          z21Interface.notifyz21LocoFkt9to12(addr, value);
          break;
        case 0x23:
          z21Interface.notifyz21LocoFkt13to20(addr, value);
          break;
        case 0x28:
          z21Interface.notifyz21LocoFkt21to28(addr, value);
          break;
        case 0x29:
          z21Interface.notifyz21LocoFkt29to36(addr, value);
          break;
        case 0x2A:
          z21Interface.notifyz21LocoFkt37to44(addr, value);
          break;
        case 0x2B:
          z21Interface.notifyz21LocoFkt45to52(addr, value);
          break;
        case 0x50:
          z21Interface.notifyz21LocoFkt53to60(addr, value);
          break;
        case 0x51:
          z21Interface.notifyz21LocoFkt61to68(addr, value);
          break;
        default:
          Logger.debug("Unsupported Z21 loco command 0x" + Integer.toHexString(db0));
          // Unknown commands return before the state broadcast; all handled commands send the
          // loco's full state to its subscribers.
          return;
      }
    }
    returnLocoStateFull(addr);
  }

  private void processPOM(int db0, int[] frame) {
    // E6 30|31 Adr_MSB Adr_LSB Option|CV_MSB CV_LSB Value
    int addr = locoAddress(frame[6], frame[7]);
    // The top six bits of byte 8 are the option and its low two bits the CV high bits: 0xED 0x00
    // give option 0xEC and cv 256.
    int option = frame[8] & 0xFC;
    int cv = ((frame[8] & 0x03) << 8) | frame[9];
    // In an 11-byte frame index 10 is the checksum, so the value byte exists only in longer
    // frames; otherwise 0 is used.
    int value = (frame.length > 11) ? frame[10] : 0;
    if (db0 == 0x30) {
      if (option == 0xEC) {
        z21Interface.notifyz21CVPOMWRITEBYTE(cv, addr, value);
      } else if (option == 0xE8) {
        z21Interface.notifyz21CVPOMWRITEBIT(cv, addr, value);
      } else if (option == 0xE4) {
        z21Interface.notifyz21CVPOMREADBYTE(cv, addr);
      }
    } else if (db0 == 0x31) {
      if (option == 0xEC) {
        z21Interface.notifyz21CVPOMACCWRITEBYTE(cv, addr, value);
      } else if (option == 0xE8) {
        z21Interface.notifyz21CVPOMACCWRITEBIT(cv, addr, value);
      } else if (option == 0xE4) {
        z21Interface.notifyz21CVPOMACCREADBYTE(addr, cv);
      }
    }
  }

  //--- answers and broadcasts ----------------------------------

  /**
   * LAN_X_LOCO_INFO: EF Adr_MSB Adr_LSB 0000BKKK RVVVVVVV 0DSLFGHJ F5-F12 F13-F20 F21-F28
   */
  private int[] buildLocoInfo(int addr) {
    int[] state = z21Interface.requestZ21LocoState(addr);
    int stepsCode;
    // state[0] picks the step code: 1 gives 0 (14 steps), 2 gives 2 (28 steps), anything else 4
    // (128 steps); state[1..5] are copied masked to one byte.
    switch (state[0]) {
      case 1:
        stepsCode = 0;
        break;
      case 2:
        stepsCode = 2;
        break;
      default:
        stepsCode = 4;
    }
    int msb = (addr >> 8) & 0x3F;
    // Addresses from 128 up set the two top MSB bits: 1234 gives MSB 0xC4, LSB 0xD2, while address
    // 3 gives MSB 0x00.
    if (addr >= 128) {
      msb |= 0xC0;
    }
    return new int[] {0xEF, msb, addr & 0xFF, stepsCode, state[1] & 0xFF, state[2] & 0xFF, state[3] & 0xFF, state[4] & 0xFF, state[5] & 0xFF};
  }

  /**
   * LAN_X_TURNOUT_INFO: 43 Adr_MSB Adr_LSB ZZ (01 = output 0, 10 = output 1)
   */
  private int[] buildTurnoutInfo(int addr) {
    boolean output = z21Interface.notifyz21AccessoryInfo(addr);
    // Output 1 is coded as 0x02, output 0 as 0x01.
    return new int[] {0x43, (addr >> 8) & 0xFF, addr & 0xFF, output ? 0x02 : 0x01};
  }

  /**
   * Sends the loco's state to every client that subscribed to it (or to all loco infos).
   */
  public void returnLocoStateFull(int dccAddr) {
    // Zero or negative addresses send nothing.
    if (dccAddr <= 0) {
      return;
    }
    int[] locoInfo = null;
    for (TypeActIP client : getClients()) {
      if ((client.adr == dccAddr) || ((client.bcFlag & BC_ALL_LOCO_INFO) != 0)) {
        // Built lazily once, and only if at least one client matches, so the interface is asked
        // for the state at most once.
        if (locoInfo == null) {
          locoInfo = buildLocoInfo(dccAddr);
        }
        replyX(client, locoInfo);
      }
    }
  }

  public void returnAccessoryStateChanged(int dccAddr) {
    broadcastX(buildTurnoutInfo(dccAddr), BC_DRIVING_SWITCHING);
  }

  /**
   * LAN_CAN_DETECTOR: an occupancy message and, if a loco is known, a loco address message for
   * input nr of module group.
   */
  public void returnSensorStateChanged(int canNetId, int group, int nr, int locoAddr, Z21LocoDir dir) {
    // 0x1100 marks the input occupied whenever a loco address is given.
    int occupied = (locoAddr > 0) ? 0x1100 : 0x0000;
    List<int[]> messages = new ArrayList<int[]>();
    messages.add(buildCanDetector(canNetId, group, nr, 0x01, occupied, 0));
    if (locoAddr > 0) {
      int dirBits = 0;
      if (dir == Z21LocoDir.forward) {
        dirBits = 0x8000;
      } else if (dir == Z21LocoDir.backward) {
        dirBits = 0xC000;
      }
      // The address keeps 14 bits and the top bits carry direction: loco 3 forward gives 0x8003,
      // sent as 03 80; an unknown direction leaves both bits 0.
      messages.add(buildCanDetector(canNetId, group, nr, 0x11, (locoAddr & 0x3FFF) | dirBits, 0));
    }
    // Read once so every client in the loop is compared with the same requester.
    TypeActIP requester = detectorRequester;
    for (TypeActIP client : getClients()) {
      if ((client == requester) || ((client.bcFlag & BC_CAN_DETECTOR) != 0)) {
        for (int[] message : messages) {
          sendFrame(client, LAN_CAN_DETECTOR, message);
        }
      }
    }
  }

  private static int[] buildCanDetector(int netId, int addr, int port, int type, int value1, int value2) {
    // All multi-byte fields are little-endian.
    return new int[] {netId & 0xFF, (netId >> 8) & 0xFF, addr & 0xFF, (addr >> 8) & 0xFF, port & 0xFF, type,
        value1 & 0xFF, (value1 >> 8) & 0xFF, value2 & 0xFF, (value2 >> 8) & 0xFF};
  }

  /**
   * LAN_SYSTEMSTATE_DATACHANGED
   * @param supplyVoltage in volts
   * @param temp in degrees Celsius
   */
  public void sendSystemInfo(InetAddress address, int port, int mainCurrentMA, int supplyVoltage, int temp) {
    // Volts become millivolts: 12 gives 12000, sent as E0 2E; the data carries mainCurrentMA twice
    // and supplyMV twice.
    int supplyMV = supplyVoltage * 1000;
    int[] data = new int[] {
        mainCurrentMA & 0xFF, (mainCurrentMA >> 8) & 0xFF,
        0, 0,
        mainCurrentMA & 0xFF, (mainCurrentMA >> 8) & 0xFF,
        temp & 0xFF, (temp >> 8) & 0xFF,
        supplyMV & 0xFF, (supplyMV >> 8) & 0xFF,
        supplyMV & 0xFF, (supplyMV >> 8) & 0xFF,
        centralState, 0x00, 0x00, 0x00};
    // A temporary record that is not added to clients, so this answer creates no subscription.
    TypeActIP client = new TypeActIP();
    client.client = address;
    client.clientPort = port;
    sendFrame(client, LAN_SYSTEMSTATE_DATACHANGED, data);
  }

  private void reply(TypeActIP client, int header, int[] data) {
    sendFrame(client, header, data);
  }

  private void replyX(TypeActIP client, int[] xData) {
    sendFrame(client, LAN_X, withXor(xData));
  }

  private void broadcastX(int[] xData, int flag) {
    int[] data = withXor(xData);
    for (TypeActIP client : getClients()) {
      if ((client.bcFlag & flag) != 0) {
        sendFrame(client, LAN_X, data);
      }
    }
  }

  private static int[] withXor(int[] xData) {
    // Appends the XOR of all bytes: {0x61, 0x01} becomes {0x61, 0x01, 0x60}.
    int[] data = new int[xData.length + 1];
    int xor = 0;
    for (int i = 0; i < xData.length; i++) {
      data[i] = xData[i];
      xor ^= xData[i];
    }
    data[xData.length] = xor;
    return data;
  }

  private void sendFrame(TypeActIP client, int header, int[] data) {
    // The length includes the 4 header bytes: 3 data bytes give 7, written as 07 00.
    int len = data.length + 4;
    int[] frame = new int[len];
    frame[0] = len & 0xFF;
    frame[1] = (len >> 8) & 0xFF;
    frame[2] = header & 0xFF;
    frame[3] = (header >> 8) & 0xFF;
    System.arraycopy(data, 0, frame, 4, data.length);
    // Frames are handed to the interface for sending instead of going through udpConnection here.
    z21Interface.notifyz21EthSend(client.client, client.clientPort, frame);
  }
}
