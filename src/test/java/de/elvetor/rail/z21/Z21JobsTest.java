package de.elvetor.rail.z21;

import de.elvetor.models.types.simple.DecimalObject;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.FunctionType;
import de.elvetor.rail.model.MotorState;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.rail.railway.RailFunction;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.function.Predicate;

import static de.elvetor.rail.RailTestSupport.*;
import static org.junit.Assert.*;

/**
 * Z21 jobs: the DCC loco DCC3 (declared in SB1's trackCfg) driven through the stand-in's Z21 central, and
 * the app itself as a Z21 central for a Z21 client.
 */
public class Z21JobsTest {

  /**
   * Shared by all tests of the class and created once in start().
   */
  private static PiRail piRail;

  @BeforeClass
  public static void start() throws Exception {
    piRail = piRail();
  }

  @Test
  public void drivesDccLocoThroughCentral() throws Exception {
    Locomotive dcc = loco("DCC3");
    QName me = piRail.getMyLockID();
    waitFor("DCC3 on the Z21 link", 3000, () -> piRail.getPiRailCommZ21().hasDevice(dcc.getId()));
    RailFunction light = null;
    // When several functions have type Light, the last one found wins.
    for (RailAction action : dcc.actionIter()) {
      if ((action instanceof RailFunction) && (((RailFunction) action).getType() == FunctionType.Light)) light = (RailFunction) action;
    }
    // An effectively final copy, so the lambdas below can use it.
    RailFunction dccLight = light;
    waitFor("first loco info from the central", 3000, () -> dccLight.getActionState() != null);
    dcc.setLock(true);
    waitFor("DCC3 locked", 2000, () -> dcc.isLocker(me));

    dcc.setTargetDir("+");
    dcc.setTargetSpeedPercent(new DecimalObject(50, 0));
    // A target of 50 percent forward must show up as current speed 500 with direction "+".
    waitFor("DCC3 at 500 forward", 3000, () -> motor(dcc, "+", 500));
    byte[] info = centralLocoInfo(3);
    // The central's reply must hold 64 in the low seven bits of byte 8, with bit 0x80 set, for
    // forward at 50 percent.
    assertEquals(64, info[8] & 0x7F);
    assertEquals(0x80, info[8] & 0x80);

    piRail.sendSetCommand(light, '1', -1, null);
    // the central's F0 reaches DCC3's own Light function (its ID in the trackCfg's namespace)
    waitFor("DCC3 light on", 3000, () -> dccLight.getStateChar() == '1');
    // Bit 0x10 of byte 9 in the central's reply must be set once the light is on.
    assertEquals("F0 at the central", 0x10, centralLocoInfo(3)[9] & 0x10);

    piRail.sendSetCommand(light, '0', -1, null);
    dcc.setTargetSpeedPercent(new DecimalObject(0, 0));
    waitFor("DCC3 stopped", 3000, () -> motor(dcc, "+", 0) && (dccLight.getStateChar() == '0'));
    assertEquals(0, centralLocoInfo(3)[8] & 0x7F);
    dcc.setLock(false);
    waitFor("DCC3 released", 2000, () -> !dcc.isLocker(me));
  }

  /**
   * sp is checked for null because the state may not have a motor entry yet when polling starts.
   */
  private static boolean motor(Locomotive loco, String dir, int speed) {
    MotorState sp = loco.getState().getSp(loco.getMainMotor().getId());
    return (sp != null) && dir.equals(sp.getCur()) && (sp.getCurIInt() == speed);
  }

  /** Asks the stand-in's central directly for the loco info of addr. */
  private static byte[] centralLocoInfo(int addr) throws Exception {
    // Port 0 takes any free local port on the loopback address, and try-with-resources closes the
    // socket.
    try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
      send(socket, InetAddress.getByName(CENTRAL_IP), CENTRAL_Z21_PORT, xFrame(0xE3, 0xF0, 0, addr));
      return receive(socket, locoInfo(addr), 2000);
    }
  }

  @Test
  public void appAnswersAsZ21Central() throws Exception {
    // startZ21 must report success before the client sends anything.
    assertTrue(piRail.startZ21());
    Locomotive dcc = loco("DCC3");
    RailFunction w2 = function("SB1", "W2");
    InetAddress app = InetAddress.getByName("127.0.0.1");
    try (DatagramSocket client = new DatagramSocket(0, app)) {
      send(client, app, APP_Z21_PORT, new byte[] {4, 0, 0x10, 0});
      // The frame {4, 0, 0x10, 0} must be answered with exactly this 8-byte frame, and receive
      // skips other frames until it arrives.
      assertArrayEquals(new byte[] {8, 0, 0x10, 0, 0x11, 0x02, 0, 0}, receive(client, f -> f[2] == 0x10, 2000));
      send(client, app, APP_Z21_PORT, new byte[] {8, 0, 0x50, 0, 1, 0, 0, 0});

      send(client, app, APP_Z21_PORT, xFrame(0xE3, 0xF0, 0, 3));
      receive(client, locoInfo(3), 2000);
      send(client, app, APP_Z21_PORT, xFrame(0xE4, 0x13, 0, 3, 0x80 | 32));
      // Sending 0x80|32 for address 3 must set DCC3 to 25 percent forward, and the reply is 14
      // bytes long.
      byte[] info = receive(client, locoInfo(3).and(f -> (f[8] & 0xFF) == (0x80 | 32)), 2000);
      assertEquals(25.0, dcc.getTargetSpeedPercent().doubleValue(), 0.01);
      assertEquals('+', dcc.getTargetDirChar());
      assertEquals(14, info.length);

      piRail.sendSetCommand(w2, '/', -1, null);
      waitFor("W2 branch", 3000, () -> w2.getStateChar() == '/');
      send(client, app, APP_Z21_PORT, xFrame(0x53, 0, 10, 0x88));
      // With address 10, last byte 0x88 moves W2 to '-' and 0x89 moves it to '/'.
      waitFor("W2 straight by Z21", 3000, () -> w2.getStateChar() == '-');
      send(client, app, APP_Z21_PORT, xFrame(0x53, 0, 10, 0x89));
      waitFor("W2 branch by Z21", 3000, () -> w2.getStateChar() == '/');
      // A turnout info for address 10 with value 2 must arrive after the switch, and again as the
      // reply to the 0x43 query.
      receive(client, turnoutInfo(10, 2), 2000);
      send(client, app, APP_Z21_PORT, xFrame(0x43, 0, 10));
      receive(client, turnoutInfo(10, 2), 2000);

      send(client, app, APP_Z21_PORT, xFrame(0xE4, 0x13, 0, 3, 0x80));
      // Sending 0x80 alone means speed 0 in the low seven bits, and the reply must confirm it.
      receive(client, locoInfo(3).and(f -> (f[8] & 0x7F) == 0), 2000);
      send(client, app, APP_Z21_PORT, new byte[] {4, 0, 0x30, 0});
    }
  }

  private static Predicate<byte[]> locoInfo(int addr) {
    // f[6] is a signed byte and is compared with addr as it stands, so this only matches addresses
    // up to 127.
    return f -> (f.length >= 10) && (f[2] == 0x40) && ((f[4] & 0xFF) == 0xEF) && (f[6] == addr);
  }

  private static Predicate<byte[]> turnoutInfo(int addr, int zz) {
    return f -> (f.length == 9) && (f[2] == 0x40) && (f[4] == 0x43) && (f[6] == addr) && (f[7] == zz);
  }

  /** A LAN_X frame: length, header 0x40, the X-bus bytes and their XOR. */
  private static byte[] xFrame(int... x) {
    // Worked example: xFrame(0x43, 0, 10) gives the 8 bytes 8, 0, 0x40, 0, 0x43, 0, 10, 0x49,
    // where 0x49 = 0x43 ^ 0 ^ 0x0A. Bytes 1 and 3 stay 0, and the length has to fit in byte 0.
    byte[] f = new byte[x.length + 5];
    f[0] = (byte) f.length;
    f[2] = 0x40;
    for (int i = 0; i < x.length; i++) {
      f[4 + i] = (byte) x[i];
      // The checksum builds up in the last byte, which starts at 0, one X-bus byte at a time.
      f[f.length - 1] ^= (byte) x[i];
    }
    return f;
  }

  private static void send(DatagramSocket socket, InetAddress to, int port, byte[] frame) throws Exception {
    socket.send(new DatagramPacket(frame, frame.length, to, port));
  }

  /** Reads frames until one matches; other frames (e.g. broadcasts) are skipped. */
  private static byte[] receive(DatagramSocket socket, Predicate<byte[]> match, long timeoutMs) throws Exception {
    long end = System.currentTimeMillis() + timeoutMs;
    byte[] buffer = new byte[1500];
    while (System.currentTimeMillis() < end) {
      // The socket timeout is the time left until the deadline, but at least 1 ms, because a
      // timeout of 0 would block without limit.
      socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
      DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
      try {
        socket.receive(packet);
      } catch (SocketTimeoutException ex) {
        // A timeout ends the loop, and the test then fails.
        break;
      }
      // One datagram can hold several frames one after another, each with its length in its first
      // byte. Math.max(4, ...) makes pos advance even on a length byte of 0.
      for (int pos = 0, len; pos + 4 <= packet.getLength(); pos += len) {
        len = Math.max(4, buffer[pos] & 0xFF);
        byte[] frame = Arrays.copyOfRange(buffer, pos, pos + len);
        if (match.test(frame)) return frame;
      }
    }
    fail("no matching Z21 frame");
    return null;
  }
}
