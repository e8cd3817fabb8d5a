package de.elvetor.rail.comm;

import de.elvetor.models.tree.Model;
import de.elvetor.models.xml.binder.XmlReader;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.DeviceType;
import de.elvetor.rail.model.MotorState;
import de.elvetor.rail.model.OpMode;
import de.elvetor.rail.model.State;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.RailFunction;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import static de.elvetor.rail.RailTestSupport.*;
import static de.elvetor.rail.comm.DeviceJobsTest.logRows;
import static de.elvetor.rail.comm.DeviceJobsTest.setTurnout;
import static org.junit.Assert.*;

/**
 * The protocol rules the jobs rest on: state parsing, lock holder, retry until confirmed (wifi state ageing is
 * DeviceJobsTest.deviceThatStopsSendingTurnsRed).
 */
public class ProtocolRulesTest {

  /**
   * Shared by all tests of the class and created once in start().
   */
  private static PiRail piRail;

  @BeforeClass
  public static void start() throws Exception {
    piRail = piRail();
  }

  @Test
  public void parsesDeviceState() throws Exception {
    String xml = "<state xmlns=\"" + NS + "\" id=\"Lok1\" type=\"locomotive\" cfg=\"3\" ms=\"1200\" num=\"7\" locker=\"App-1\""
        + " db=\"-70\"><sp id=\"motor\" cur=\"-\" curI=\"250\" tgt=\"-\" tgtI=\"400\" op=\"Drive\" limit=\"1000\"/>"
        + "<act id=\"Light\" cur=\"1\" tgt=\"1\" tgtI=\"0\" lck=\"App-1\"/><ln posID=\"B2\" ms=\"900\" dist=\"120\" clk=\"-\"/></state>";
    // The XML is read without the network, and the resulting model is cast to State.
    Model model = new XmlReader().loadData(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), null);
    State state = (State) model;
    // assertSame on id(...) expects equal IDs to be the very same QName instance.
    assertSame(id("Lok1"), state.getId());
    assertEquals(DeviceType.locomotive, state.getType());
    assertEquals(3, state.getCfgInt());
    assertEquals(1200L, state.getMsLong());
    assertEquals(7, state.getNumInt());
    assertEquals(-70, state.getDBInt());
    assertSame(id("App-1"), state.getLocker());
    MotorState sp = state.getSp(id("motor"));
    assertEquals("-", sp.getCur());
    assertEquals(250, sp.getCurIInt());
    assertEquals(400, sp.getTgtInt());
    assertEquals(OpMode.Drive, sp.getOp());
    ActionState light = state.getAct(id("Light"));
    assertEquals('1', light.getCurChar());
    assertSame(id("App-1"), light.getLck());
    assertSame(id("B2"), state.getLn().getPosID());
    assertEquals('-', state.getLn().getClkChar());
    assertEquals(120, state.getLn().getDistInt());

    // and the live state of the stand-in's loco, as received
    State live = loco("Lok1").getState();
    assertSame(DeviceType.locomotive, live.getType());
    assertNotNull(live.getSp(id("motor")));
    assertNotNull(live.getAct(id("autoDrive")));
    assertNotNull(live.getLn().getPosID());
  }

  @Test
  public void onlyTheLockHolderDrives() throws Exception {
    Locomotive lok1 = loco("Lok1");
    QName me = piRail.getMyLockID();
    // This needs Lok1 unlocked and at speed 0, so it depends on earlier tests having released it.
    waitFor("Lok1 free and stopped", 5000, () -> (lok1.getState().getLocker() == null) && (lok1.getCurrentSpeed() == 0));
    sendForeignCmd(LOCO_IP, "OtherApp", "<lck id=\"drive\" apply=\"true\"/>");
    waitFor("OtherApp holds Lok1", 2000, () -> lok1.getState().getLocker() == id("OtherApp"));
    assertFalse(lok1.isLocker(me));

    lok1.setLock(true);
    // Locking and driving while OtherApp holds Lok1 must not take effect.
    piRail.sendMotorSpeed(lok1.getMainMotor(), '+', (short) 500, false);
    // Waiting until the state number has grown by two gives the device time to act on the command,
    // so the unchanged target speed 0 below really shows the command was ignored.
    long seen = lok1.getState().getNumInt();
    waitFor("two more states", 2000, () -> lok1.getState().getNumInt() >= seen + 2);
    assertSame(id("OtherApp"), lok1.getState().getLocker());
    assertEquals(0, lok1.getState().getSp(id("motor")).getTgtInt());

    sendForeignCmd(LOCO_IP, "OtherApp", "<lck id=\"drive\" apply=\"false\"/>");
    // Once OtherApp releases the lock, the app's own lock request succeeds.
    lok1.setLock(true);
    waitFor("app holds Lok1", 3000, () -> lok1.isLocker(me));
    lok1.setLock(false);
    waitFor("Lok1 free", 3000, () -> lok1.getState().getLocker() == null);
  }

  @Test
  public void scriptRetriesUntilDeviceConfirms() throws Exception {
    RailFunction w1 = function("SB1", "W1");
    setTurnout(w1, 0, '-');
    // OtherApp locks turnout1, so W1 ignores the app's commands until the lock is released.
    sendForeignCmd(SWITCHBOX_IP, "OtherApp", "<lck id=\"turnout1\" apply=\"true\"/>");
    waitFor("OtherApp holds W1", 2000, () -> w1.getLockID() == id("OtherApp"));

    int logStart = actionLog().size();
    piRail.sendSetCommand(function(null, "Job1"), '1', -1, null);
    // At least three SCRIPT_REPEAT rows for W1 show that Job1 keeps resending while W1 stays on
    // '-'.
    waitFor("script repeating", 3000, () -> logRows(logStart, "SCRIPT_REPEAT", "W1") >= 3);
    assertEquals('-', w1.getStateChar());

    sendForeignCmd(SWITCHBOX_IP, "OtherApp", "<lck id=\"turnout1\" apply=\"false\"/>");
    // After the release, a later repeat switches W1, and Job1 finishes without any SCRIPT_ABORT.
    waitFor("W1 switched once free", 4000, () -> w1.getStateChar() == '/');
    waitFor("Job1 done", 2000, () -> logRows(logStart, "SCRIPT_DONE", "Job1") > 0);
    assertEquals(0, logRows(logStart, "SCRIPT_ABORT", null));
  }
}
