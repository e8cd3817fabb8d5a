/*
 * Runs one end-to-end Robolectric scenario. The app is started through AppTestSupport and the
 * edit_digital child activity is opened for switchbox SB1. A DCC loco is added through an input
 * box, first with a rejected address and then with address 5. The new loco is then picked, locked
 * and driven from the main activity. Each step waits with waitUntil on a visible result: list
 * rows, the railway model, the switchbox's trackCfg.xml fetched over HTTP, or lines from
 * RailTestSupport.standInOutput. The child is finished and destroyed before the main activity's
 * loco list is used.
 */
package de.elvetor.rail.android;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.elvetor.gui.android.activity.DefaultActivity;
import de.elvetor.rail.RailTestSupport;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.MotorState;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.SwitchBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import static de.elvetor.rail.RailTestSupport.loco;
import static de.elvetor.rail.android.AppTestSupport.answerInput;
import static de.elvetor.rail.android.AppTestSupport.click;
import static de.elvetor.rail.android.AppTestSupport.httpGet;
import static de.elvetor.rail.android.AppTestSupport.idle;
import static de.elvetor.rail.android.AppTestSupport.latestBox;
import static de.elvetor.rail.android.AppTestSupport.row;
import static de.elvetor.rail.android.AppTestSupport.text;
import static de.elvetor.rail.android.AppTestSupport.view;
import static de.elvetor.rail.android.AppTestSupport.waitUntil;
import static org.junit.Assert.*;

/**
 * The DCC job: the switchbox's DCC loco list (edit_digital, opened as its hub's EditDigital does), adding
 * a DCC loco (once with an invalid address), and driving it from the loco control tab through the stand-in's Z21
 * central.
 */
@RunWith(RobolectricTestRunner.class)
public class DccLocoJobsTest {

  @Test
  public void addDccLocoAndDriveItThroughZ21Central() throws Exception {
    ActivityController<PIRailActivity> app = AppTestSupport.startApp(300);
    PIRailActivity main = app.get();
    SwitchBox sb1 = RailTestSupport.switchBox("SB1");
    // The child activity gets its parameters from SB1's id, display name and address plus the
    // literal type string "SwitchBox".
    ActivityController<DefaultActivity> child = AppTestSupport.openChild(main, "edit_digital",
        new EditCfgParamList(sb1.getId(), sb1.getDisplayName(), sb1.getAddress().getInetAddress(), "SwitchBox"));
    DefaultActivity digital = child.get();
    ListView dccLocos = view(digital, "dccLocoTable");
    // DCC3 is already in SB1's configuration, so its row appearing shows the list has loaded
    // before anything is added.
    waitUntil("DCC3 of SB1's trackCfg listed", 10000, () -> row(dccLocos, "dccLocoName", "DCC3") != null);

    click(digital, "addDCCLoco");
    // latestBox returns the most recent dialog; title reads the heading shown in it.
    assertEquals("Add DCC loco", title(latestBox("the address input")));
    // A non-numeric address must produce the error box below and must not create a loco named
    // DCCabc in the railway model.
    answerInput("abc");
    AlertDialog invalid = latestBox("the invalid address message");
    assertEquals("Invalid DCC address", title(invalid));
    invalid.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Lets the main looper run the dismiss and any posted work before the negative check on the
    // model.
    idle();
    assertNull(loco("DCCabc"));

    click(digital, "addDCCLoco");
    // The entered number 5 must yield a loco named DCC5, listed in the dialog and known to the
    // railway.
    answerInput("5");
    waitUntil("DCC5 listed", 10000, () -> row(dccLocos, "dccLocoName", "DCC5") != null);
    waitUntil("the railway knows DCC5", 10000, () -> loco("DCC5") != null);
    String trackCfg = httpGet("http://" + RailTestSupport.SWITCHBOX_IP + "/trackCfg.xml");
    // The switchbox's stored file must hold the new entry with busAddr 5 and still hold DCC3, so
    // the add reached the device and not only the list; the whole XML is the failure message.
    assertTrue(trackCfg, trackCfg.contains("DCC5") && trackCfg.contains("busAddr=\"5\"") && trackCfg.contains("DCC3"));
    digital.onBackPressed();
    idle();
    assertTrue(digital.isFinishing());
    // After back finishes the child, its controller is taken through pause, stop and destroy
    // before the main activity is used again.
    child.pause().stop().destroy();

    // drive DCC5 from the loco list and the control tab
    ListView locoList = view(main, "locoTable");
    waitUntil("DCC5 in the loco list", 10000, () -> row(locoList, "locoName", "DCC5") != null);
    View row = row(locoList, "locoName", "DCC5");
    // Clicking the row switches the main activity to the control tab for DCC5; idle runs the
    // click's posted work.
    assertTrue(locoList.performItemClick(row, locoList.getPositionForView(row), 0));
    idle();
    assertEquals("DCC5", text(main, "controlLocoName"));
    Locomotive dcc5 = loco("DCC5");
    click(main, "lockLoco");
    // Waits until the lock belongs to this app's lock ID before any driving button is pressed.
    waitUntil("the app holds DCC5's lock", 5000, () -> dcc5.isLocker(PiRail.getInstance().getMyLockID()));
    click(main, "LocoForward");
    for (int i = 0; i < 5; i++) click(main, "speedIncLarge");
    // (?s) lets . cross line breaks, so the line is found anywhere in the output; [1-9][0-9]*
    // requires a nonzero speed going fwd.
    waitUntil("the Z21 central drives loco 5 forward", 10000, () -> RailTestSupport.standInOutput().matches("(?s).*Z21 central: loco 5 speed [1-9][0-9]* fwd.*"));
    MotorState motor = dcc5.getState().getSp(dcc5.getMainMotor().getId());
    // Five large steps give 500, matching MainScreenJobsTest where one large step sets the motor
    // target to 100. The getCurI() != null guard delays the comparison until a current value has
    // been reported.
    waitUntil("DCC5 reports the central's speed", 5000, () -> (motor.getCurI() != null) && (motor.getCurInt() == 500) && (motor.getCurChar() == '+'));
    click(main, "emergencyStop");
    // After the emergency stop the reported current speed must fall back to 0.
    waitUntil("the Z21 central stops loco 5", 10000, () -> motor.getCurInt() == 0);
    // its Light (state 2 = on) switches F0 at the central, and the Light row shows it on
    ListView functions = view(main, "functionTable");
    waitUntil("DCC5's Light listed", 5000, () -> row(functions, "functionLabel", "Light") != null);
    assertTrue(row(functions, "functionLabel", "Light").findViewById(AppTestSupport.id(main, "functionState2")).performClick());
    // Any speed and either direction are accepted; \b makes "fn 1" a whole token, so for example
    // "fn 10" would not match.
    waitUntil("the Z21 central switches F0 of loco 5 on", 10000, () -> RailTestSupport.standInOutput().matches("(?s).*Z21 central: loco 5 speed [0-9]+ (fwd|rev) fn 1\\b.*"));
    waitUntil("the Light row shows 1", 5000, () -> "1".equals(((TextView) row(functions, "functionLabel", "Light").findViewById(AppTestSupport.id(main, "functionValue"))).getText().toString()));
    // A second lockLoco click releases the lock taken above; MainScreenJobsTest shows the same
    // toggle.
    click(main, "lockLoco");
    app.pause().stop().destroy();
  }

  /**
   * AlertDialog offers no public title getter, so the platform's alertTitle view is looked up by
   * name through Resources.getIdentifier and its text returned.
   */
  private static String title(AlertDialog box) {
    TextView title = box.findViewById(box.getContext().getResources().getIdentifier("alertTitle", "id", "android"));
    return title.getText().toString();
  }
}
