package de.elvetor.rail.comm;

import de.elvetor.models.types.simple.DecimalObject;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.MotorState;
import de.elvetor.rail.model.OpMode;
import de.elvetor.rail.model.State;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.rail.railway.RailFunction;
import de.elvetor.rail.railway.SwitchBox;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static de.elvetor.rail.RailTestSupport.*;
import static org.junit.Assert.*;

/**
 * Jobs on the PI-Rail devices, run headless against the device stand-in (loco Lok1, switchbox SB1).
 */
public class DeviceJobsTest {

  /**
   * Created once for the whole class and shared by every test in it.
   */
  private static PiRail piRail;

  @BeforeClass
  public static void start() throws Exception {
    piRail = piRail();
  }

  @Test
  public void discoversDevicesWithTheirConfig() throws Exception {
    Locomotive lok1 = loco("Lok1");
    assertEquals(InetAddress.getByName(LOCO_IP), lok1.getAddress().getInetAddress());
    assertEquals(Integer.valueOf(1), lok1.getConfig().getVersion());
    assertEquals(id("motor"), lok1.getMainMotor().getId());
    assertNotNull(lok1.getFunction(id("Light")));
    // Any wifi state whose name starts with "green" is accepted.
    assertTrue(lok1.getWifiState().name().startsWith("green"));

    SwitchBox sb1 = switchBox("SB1");
    assertEquals(InetAddress.getByName(SWITCHBOX_IP), sb1.getAddress().getInetAddress());
    RailFunction w1 = function("SB1", "W1");
    assertSame(sb1, w1.getRailDevice());
    // each onState has its pos, so every state has its value and icon
    assertEquals("-", w1.getStateValue(0));
    assertEquals("/", w1.getStateValue(1));
    assertEquals(2, w1.getIconList().size());
    assertFalse(w1.getIconList().contains(null));
    // A null device finds Job1 among the functions loaded from SB1's trackCfg.
    assertNotNull("SB1's trackCfg was loaded", function(null, "Job1"));
    InetAddress unconfigured = addr("127.0.0.5");
    waitFor("unconfigured device at 127.0.0.5", 3000, () -> railway().getUnknownDevice(unconfigured) != null);
  }

  @Test
  public void deviceThatStopsSendingTurnsRed() throws Exception {
    String state = "<state xmlns=\"" + NS + "\" id=\"Ghost\" type=\"switchBox\" cfg=\"1\" ms=\"5\" num=\"1\" db=\"-60\"/>";
    send("127.0.0.9", addr("127.0.0.1"), STATE_PORT, state.getBytes(StandardCharsets.UTF_8));
    // The time is taken after the send, so the measured elapsed times are lower bounds, which
    // makes the >= checks below stricter.
    long sent = System.currentTimeMillis();
    waitFor("Ghost in the railway", 2000, () -> switchBox("Ghost") != null);
    RailDevice ghost = switchBox("Ghost");
    waitFor("Ghost's state applied", 1000, () -> ghost.getState() != null);
    assertEquals(WifiState.green_good, ghost.getWifiState());
    waitFor("Ghost yellow", 3000, () -> ghost.getWifiState() == WifiState.yellow);
    assertTrue(System.currentTimeMillis() - sent >= RailDevice.WIFI_YELLOW_MS);
    waitFor("Ghost red", 6000, () -> ghost.getWifiState() == WifiState.red);
    assertTrue(System.currentTimeMillis() - sent >= RailDevice.WIFI_RED_MS);
    assertTrue("the stand-in's loco keeps sending", loco("Lok1").getWifiState() != WifiState.red);
  }

  @Test
  public void drivesLocoWithLockLightAndEmergencyStop() throws Exception {
    Locomotive lok1 = loco("Lok1");
    QName me = piRail.getMyLockID();
    lok1.setLock(true);
    waitFor("lock", 3000, () -> lok1.isLocker(me));

    lok1.setTargetDir("+");
    lok1.setTargetSpeedPercent(new DecimalObject(30, 0));
    // A target of 30 percent must show up as current speed 300 on the main motor. The DCC test
    // sees the same factor: 50 percent gives 500.
    waitFor("speed 300 forward", 5000, () -> motor(lok1, "+", 300, OpMode.Drive));
    assertEquals(300, lok1.getCurrentSpeed());
    lok1.setTargetDir("-");
    waitFor("speed 300 backward", 5000, () -> motor(lok1, "-", 300, OpMode.Drive));

    RailFunction light = lok1.getFunction(id("Light"));
    // Whatever the light's current state, other is the opposite of it.
    char other = (light.getStateChar() == '1') ? '0' : '1';
    // Subtracting '0' turns '0' or '1' into the action index 0 or 1.
    light.invokeAction(other - '0');
    waitFor("light " + other, 3000, () -> light.getStateChar() == other);

    lok1.emergencyStop();
    // The emergency stop keeps the backward direction "-", sets the speed to 0 and the mode to
    // Emergency.
    waitFor("emergency stop", 2000, () -> motor(lok1, "-", 0, OpMode.Emergency));
    assertEquals(0, lok1.calcTargetSpeed());

    lok1.setLock(false);
    waitFor("release", 3000, () -> (lok1.getState().getLocker() == null));
    assertFalse(lok1.isLocker(me));
  }

  /**
   * Reads the main motor's entry from the latest state and compares its direction, current speed
   * and op mode. sp is not checked for null here.
   */
  private static boolean motor(Locomotive loco, String dir, int speed, OpMode op) {
    State state = loco.getState();
    MotorState sp = state.getSp(loco.getMainMotor().getId());
    return dir.equals(sp.getCur()) && (sp.getCurIInt() == speed) && (sp.getOp() == op);
  }

  @Test
  public void switchesTurnoutAndRunsConfirmingScript() throws Exception {
    RailFunction w1 = function("SB1", "W1");
    // Switching to '/' and back ensures W1 ends on '-', so only Job1 can bring it to '/'.
    setTurnout(w1, 0, '-');
    setTurnout(w1, 1, '/');
    setTurnout(w1, 0, '-');

    // Rows written by earlier tests come before logStart and are not counted.
    int logStart = actionLog().size();
    RailFunction job1 = function(null, "Job1");
    piRail.sendSetCommand(job1, '1', -1, null);
    waitFor("W1 switched by Job1", 6000, () -> w1.getStateChar() == '/');
    waitFor("Job1 done", 2000, () -> logRows(logStart, "SCRIPT_DONE", "Job1") > 0);
    assertEquals(0, logRows(logStart, "SCRIPT_ABORT", null));
  }

  static void setTurnout(RailFunction turnout, int stateIdx, char value) throws InterruptedException {
    turnout.invokeAction(stateIdx);
    waitFor(turnout.getId().getName() + " at " + value, 3000, () -> turnout.getStateChar() == value);
  }

  /** Counts the action log rows after line start that hold type and (if not null) action name. */
  static int logRows(int start, String type, String actionName) {
    try {
      List<String> lines = actionLog();
      int count = 0;
      for (String line : lines.subList(Math.min(start, lines.size()), lines.size())) {
        if (line.contains(";\"" + type + "\";") && ((actionName == null) || line.contains(";\"" + actionName + "\";"))) count++;
      }
      return count;
    } catch (Exception ex) {
      // Any checked exception from reading the log is wrapped, so callers do not have to declare
      // it.
      throw new IllegalStateException(ex);
    }
  }

  @Test
  public void writesActionLogToAppData() throws Exception {
    // This first read serves as a snapshot: its size marks where rows written by this test begin.
    List<String> lines = actionLog();
    assertEquals(ActionLogger.CSV_HEADER, lines.get(0));
    RailFunction w2 = function("SB1", "W2");
    char other = (w2.getStateChar() == '/') ? '-' : '/';
    piRail.sendSetCommand(w2, other, -1, null);
    waitFor("W2 switched", 3000, () -> w2.getStateChar() == other);
    // The log is read again, and the search starts at the snapshot's size.
    String row = lines(actionLog(), lines.size(), "\"SEND_CMD\";0;\"SB1\";\"EnumAction\";\"W2\";");
    // The row must record the new state character, -1 and this app's lock ID name.
    assertTrue(row, row.contains(";" + other + ";-1;\"" + piRail.getMyLockID().getName() + "\";"));
  }

  /**
   * Returns the first row from start onward that contains part. Otherwise it fails, and the return
   * of null after fail is never reached.
   */
  private static String lines(List<String> lines, int start, String part) {
    for (String line : lines.subList(start, lines.size())) {
      if (line.contains(part)) return line;
    }
    fail("no log row with " + part + " in " + lines.subList(start, lines.size()));
    return null;
  }

  static InetAddress addr(String ip) throws Exception {
    return InetAddress.getByName(ip);
  }
}
