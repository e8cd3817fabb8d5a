// Stand-in for the z21Drive client library (served by no registry): a Z21 LAN protocol client over UDP, with only the
// members that PiRailCommZ21 and StartZ21Central use, plus the constructor.
package z21Drive;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import z21Drive.actions.Z21Action;
import z21Drive.broadcasts.BroadcastTypes;
import z21Drive.broadcasts.Z21Broadcast;
import z21Drive.broadcasts.Z21BroadcastLanXLocoInfo;
import z21Drive.broadcasts.Z21BroadcastListener;

/**
 * Talks to one Z21 central: sends the actions' frames from its own UDP socket and hands every LAN_X_LOCO_INFO
 * the central sends back to the listeners that ask for it.
 */
public class Z21 {

  public static final int DEFAULT_PORT = 21105;
  public static final String PORT_PROPERTY = "de.elvetor.rail.z21CentralPort";
  public static final int MAX_LOCO_ADDRESS = 9999;

  private static final Logger LOG = Logger.getLogger(Z21.class.getName());
  private static final int HEADER_LAN_X = 0x40;
  private static final int X_LOCO_INFO = 0xEF;
  /** LAN_SET_BROADCASTFLAGS with flag 0x00000001: driving and switching broadcasts. */
  private static final byte[] SET_BROADCAST_FLAGS = {0x08, 0x00, 0x50, 0x00, 0x01, 0x00, 0x00, 0x00};

  private final InetAddress address;
  private final int port;
  private final DatagramSocket socket;
  private final List<Z21BroadcastListener> listeners = new CopyOnWriteArrayList<Z21BroadcastListener>();

  /** Central at the port from system property de.elvetor.rail.z21CentralPort, default 21105. */
  public Z21(InetAddress central) throws SocketException {
    this(central, Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT));
  }

  public Z21(InetAddress central, int port) throws SocketException {
    this.address = central;
    this.port = port;
    this.socket = new DatagramSocket();
    Thread receiver = new Thread(new Runnable() {
      @Override
      public void run() {
        receiveLoop();
      }
    }, "Z21-Receiver-" + central.getHostAddress());
    receiver.setDaemon(true);
    receiver.start();
    send(SET_BROADCAST_FLAGS);
  }

  /**
   * Whether a Z21 central is already active on this machine, i.e. the port a central is started on here (system
   * property de.elvetor.rail.z21Port, default 21105) is taken: a central started here cannot bind it then.
   */
  public static boolean isActive() {
    try (DatagramSocket probe = new DatagramSocket(Integer.getInteger("de.elvetor.rail.z21Port", DEFAULT_PORT))) {
      return false;
    } catch (SocketException ex) {
      return true;
    }
  }

  public InetAddress getZ21Address() {
    return address;
  }

  public void addBroadcastListener(Z21BroadcastListener listener) {
    listeners.add(listener);
  }

  public boolean sendActionToZ21(Z21Action action) {
    return send(action.getBytes());
  }

  private boolean send(byte[] frame) {
    try {
      socket.send(new DatagramPacket(frame, frame.length, address, port));
      return true;
    } catch (IOException ex) {
      LOG.log(Level.WARNING, "Error sending to Z21 " + this, ex);
      return false;
    }
  }

  private void receiveLoop() {
    byte[] buf = new byte[1500];
    while (!socket.isClosed()) {
      DatagramPacket packet = new DatagramPacket(buf, buf.length);
      try {
        socket.receive(packet);
      } catch (IOException ex) {
        if (!socket.isClosed()) {
          LOG.log(Level.WARNING, "Error receiving from Z21 " + this, ex);
        }
        continue;
      }
      if (address.equals(packet.getAddress())) {
        processDatagram(packet.getData(), packet.getLength());
      }
    }
  }

  /** A datagram may hold several frames one after the other. */
  private void processDatagram(byte[] data, int length) {
    int pos = 0;
    while (pos + 4 <= length) {
      int len = (data[pos] & 0xFF) | ((data[pos + 1] & 0xFF) << 8);
      if ((len < 4) || (pos + len > length)) {
        return;
      }
      byte[] frame = Arrays.copyOfRange(data, pos, pos + len);
      int header = (frame[2] & 0xFF) | ((frame[3] & 0xFF) << 8);
      if ((header == HEADER_LAN_X) && (len >= 10) && checksumOk(frame) && ((frame[4] & 0xFF) == X_LOCO_INFO)) {
        dispatch(BroadcastTypes.LAN_X_LOCO_INFO, new Z21BroadcastLanXLocoInfo(frame));
      }
      pos += len;
    }
  }

  private static boolean checksumOk(byte[] frame) {
    int xor = 0;
    for (int i = 4; i < frame.length - 1; i++) {
      xor ^= frame[i];
    }
    return (byte) xor == frame[frame.length - 1];
  }

  private void dispatch(BroadcastTypes type, Z21Broadcast broadcast) {
    for (Z21BroadcastListener listener : listeners) {
      BroadcastTypes[] types = listener.getListenerTypes();
      if ((types != null) && Arrays.asList(types).contains(type)) {
        try {
          listener.onBroadCast(type, broadcast);
        } catch (RuntimeException ex) {
          LOG.log(Level.WARNING, "Z21 broadcast listener failed", ex);
        }
      }
    }
  }

  @Override
  public String toString() {
    return "Z21 " + address.getHostAddress() + ":" + port;
  }
}
