package de.elvetor.rail;

import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.ActionLogger;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.rail.railway.RailFunction;
import de.elvetor.rail.railway.SwitchBox;
import de.elvetor.system.android.AndroidSystem;
import de.elvetor.system.android.FileStorage;
import de.elvetor.system.base.SystemManager;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;

/**
 * Shared by the railway tests: starts the device stand-in (stubs/device/DeviceStandIn.java) once per JVM as a child
 * process on test ports, and the app's PiRail the way the app does (SystemManager first, then PiRail.getInstance()),
 * with the app data in a temp dir and the language files from src/main/assets. The stand-in is stopped at JVM exit.
 */
public final class RailTestSupport {

  public static final int STATE_PORT = 29151;
  public static final int CMD_PORT = 29150;
  public static final int APP_Z21_PORT = 29105;
  public static final int CENTRAL_Z21_PORT = 29106;
  public static final String LOCO_IP = "127.0.0.2";
  public static final String SWITCHBOX_IP = "127.0.0.3";
  public static final String CENTRAL_IP = "127.0.0.4";
  public static final String NS = PiRailFactory.NAMESPACE.getUri();

  private static PiRail piRail;
  private static Process standIn;
  private static File standInLog;

  private RailTestSupport() {
  }

  public static synchronized PiRail piRail() throws Exception {
    if (piRail == null) {
      File root = startStandIn(300);
      File appDir = Files.createTempDirectory("rail-test").toFile();
      new AndroidSystem(appDir.getAbsolutePath(), new FileStorage(null, "", new File(root, "src/main/assets").getPath()), null, "test");
      piRail = PiRail.getInstance();
      waitForDevices();
    }
    return piRail;
  }

  /**
   * Starts the stand-in once (the app's ports set as system properties before); the app itself is started by the
   * caller, e.g. by Android in Robolectric.
   * @param seconds how long the stand-in runs at most
   * @return the project root
   */
  public static synchronized File startStandIn(long seconds) throws IOException {
    File root = new File("").getAbsoluteFile();
    while (!new File(root, "stubs/device/DeviceStandIn.java").exists()) {
      root = root.getParentFile();
      if (root == null) throw new IllegalStateException("project root not found");
    }
    if (standIn == null) {
      String[] props = {"de.elvetor.rail.statePort=" + STATE_PORT, "de.elvetor.rail.cmdPort=" + CMD_PORT,
          "de.elvetor.rail.z21Port=" + APP_Z21_PORT, "de.elvetor.rail.z21Central=" + CENTRAL_IP,
          "de.elvetor.rail.z21CentralPort=" + CENTRAL_Z21_PORT};
      ProcessBuilder pb = new ProcessBuilder("java");
      for (String prop : props) {
        System.setProperty(prop.substring(0, prop.indexOf('=')), prop.substring(prop.indexOf('=') + 1));
        pb.command().add("-D" + prop);
      }
      pb.command().add("stubs/device/DeviceStandIn.java");
      pb.command().add(String.valueOf(seconds));
      pb.command().add("target/device-standin-test");
      standInLog = new File(root, "target/device-standin-test.log");
      standInLog.getParentFile().mkdirs();
      standIn = pb.directory(root).redirectErrorStream(true).redirectOutput(standInLog).start();
      Runtime.getRuntime().addShutdownHook(new Thread(RailTestSupport::stopStandIn));
    }
    return root;
  }

  /** Waits until the app's PiRail knows the stand-in's devices with their config and state. */
  public static void waitForDevices() throws InterruptedException {
    waitFor("loco Lok1, switchbox SB1 and DCC loco DCC3 with their config", 40000, () -> {
      if (!standIn.isAlive()) fail("device stand-in ended: " + standInOutput());
      return configured(loco("Lok1")) && configured(switchBox("SB1")) && (loco("DCC3") != null);
    });
  }

  private static boolean configured(RailDevice device) {
    return (device != null) && device.isConfigValid() && (device.getState() != null);
  }

  static void stopStandIn() {
    if ((standIn != null) && standIn.isAlive()) {
      standIn.destroy();
      try {
        standIn.waitFor(5, TimeUnit.SECONDS);
      } catch (InterruptedException ex) {
        // exiting anyway
      }
      standIn.destroyForcibly();
    }
  }

  public static String standInOutput() {
    try {
      return new String(Files.readAllBytes(standInLog.toPath()), StandardCharsets.UTF_8);
    } catch (IOException ex) {
      return ex.toString();
    }
  }

  public static QName id(String name) {
    return PiRailFactory.NAMESPACE.getQName(name);
  }

  public static ModelRailway railway() {
    return PiRail.getInstance().getModelRailway();
  }

  public static Locomotive loco(String name) {
    return railway().getLoco(id(name));
  }

  public static SwitchBox switchBox(String name) {
    return railway().getSwitchBox(id(name));
  }

  public static RailFunction function(String deviceID, String actionID) {
    RailAction action = railway().getRailAction((deviceID == null) ? null : id(deviceID), id(actionID));
    return (RailFunction) action;
  }

  /** Polls cond every 20 ms until it holds; fails after timeoutMs. */
  public static void waitFor(String what, long timeoutMs, BooleanSupplier cond) throws InterruptedException {
    long end = System.currentTimeMillis() + timeoutMs;
    while (!cond.getAsBoolean()) {
      if (System.currentTimeMillis() > end) fail("timeout waiting for " + what);
      Thread.sleep(20);
    }
  }

  /** Sends a &lt;cmd&gt; of another app (sender) to the device's command port. */
  public static void sendForeignCmd(String deviceIP, String sender, String body) throws IOException {
    String xml = "<cmd xmlns=\"" + NS + "\" sender=\"" + sender + "\">" + body + "</cmd>";
    send(null, InetAddress.getByName(deviceIP), CMD_PORT, xml.getBytes(StandardCharsets.UTF_8));
  }

  /** Sends one datagram from bindIP (null: any local address). */
  public static void send(String bindIP, InetAddress to, int port, byte[] data) throws IOException {
    try (DatagramSocket socket = (bindIP == null) ? new DatagramSocket() : new DatagramSocket(0, InetAddress.getByName(bindIP))) {
      socket.send(new DatagramPacket(data, data.length, to, port));
    }
  }

  /** The lines of the action log in the app data. */
  public static List<String> actionLog() throws IOException {
    ActionLogger.getInstance();
    SystemManager sys = SystemManager.getInstance();
    String path = sys.getStorage(SystemManager.STORAGE_APPDATA, sys.getProgramName()).getPath("Action-Log.csv");
    return Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
  }
}
