/*
 * Checks the script editor of SB1's IO configuration: adding, moving and removing script nodes,
 * picking target actions and blocks, renaming states, and saving to the switchbox. It also checks
 * picking a job state for a timetable schedule. Most tests open edit_cfg through openAction, which
 * waits for the action tree and selects one action. They then work on the script tree and read it
 * back as trimmed row texts with scriptRows. Child dialogs such as select_cmd_type, action_picker
 * and select_name_icon are taken with openedDialog and confirmed with OK. saveUploadsTheScript
 * changes the switchbox's files and uploads the copies it read first in its finally block.
 */
package de.elvetor.rail.android.iocfg;

import android.app.Activity;
import android.widget.ListView;

import de.elvetor.gui.android.activity.DefaultActivity;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.rail.RailTestSupport;
import de.elvetor.rail.android.AppTestSupport;
import de.elvetor.rail.android.PIRailActivity;
import de.elvetor.rail.client.editTimetable.EditTimetableDelegate;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.comm.ConfigLoader;
import de.elvetor.rail.model.CallCmd;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.SetIO;
import de.elvetor.rail.model.StateScript;
import de.elvetor.rail.model.TriggerAction;
import de.elvetor.rail.railway.SwitchBox;
import de.elvetor.rail.track.Schedule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.util.List;

import static de.elvetor.rail.RailTestSupport.id;
import static de.elvetor.rail.RailTestSupport.switchBox;
import static de.elvetor.rail.android.AppTestSupport.click;
import static de.elvetor.rail.android.AppTestSupport.openedDialog;
import static de.elvetor.rail.android.AppTestSupport.row;
import static de.elvetor.rail.android.AppTestSupport.view;
import static de.elvetor.rail.android.AppTestSupport.waitUntil;
import static de.elvetor.rail.android.iocfg.IoCfgJobsTest.cfg;
import static de.elvetor.rail.android.iocfg.IoCfgJobsTest.clickAt;
import static de.elvetor.rail.android.iocfg.IoCfgJobsTest.clickRow;
import static de.elvetor.rail.android.iocfg.IoCfgJobsTest.position;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The script editor in the IO configuration (edit_cfg) of the stand-in's switchbox SB1, opened from the
 * started app as EditSwitchboxCfg opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptJobsTest {

  private ActivityController<PIRailActivity> app;
  private ActivityController<DefaultActivity> editCfg;

  @Before
  public void startApp() throws Exception {
    app = AppTestSupport.startApp(300);
  }

  @After
  public void stopApp() {
    if (editCfg != null) editCfg.pause().stop().destroy();
    app.pause().stop().destroy();
  }

  /** Opens edit_cfg for SB1, waits for its files and selects action in the action tree. */
  private Activity openAction(String action) throws Exception {
    // Waits up to 15000 ms for the Cfg and for the action tree to show its root alone. The root is
    // then opened so action can be found among its children.
    editCfg = IoCfgJobsTest.startEditCfg(app);
    Activity activity = editCfg.get();
    ListView actionTree = view(activity, "actionTree");
    waitUntil("SB1's cfg.xml in edit_cfg", 15000, () -> (cfg(activity) != null) && (AppTestSupport.rows(actionTree).size() == 1));
    clickAt(actionTree, 0);
    clickRow(actionTree, action);
    return activity;
  }

  /** The texts of the script tree's rows, trimmed. */
  private static List<String> scriptRows(Activity activity) {
    // Joins each row's visible texts with blanks and trims the result, so a node row reads like "-
    // W1" or "+ branch".
    List<String> texts = new java.util.ArrayList<String>();
    for (android.view.View row : AppTestSupport.rows(view(activity, "scriptTree"))) {
      texts.add(String.join(" ", AppTestSupport.visibleTexts(row)).trim());
    }
    return texts;
  }

  /** In the child dialog that activity opened last, clicks the row showing text in list, then OK. */
  private static void pickInDialog(Activity activity, String dialog, String list, String text) {
    // Takes the child dialog the activity started last, clicks the row in its list, confirms with
    // OK and checks the dialog closes.
    DefaultActivity child = openedDialog(activity, dialog);
    clickRow(view(child, list), text);
    click(child, "ok");
    assertTrue(child.isFinishing());
  }

  @Test
  public void addMoveAndRemoveScriptNodes() throws Exception {
    Activity activity = openAction("W1");
    EnumAction w1 = cfg(activity).getFunc(id("W1"));
    StateScript straight = w1.getStateScript(id("straight"));
    ListView scriptTree = view(activity, "scriptTree");
    clickRow(scriptTree, "W1");
    clickRow(scriptTree, "straight");
    // W1 and its state straight are open, shown with "-"; straight lists its two setIO commands,
    // and branch is still closed, shown with "+".
    assertEquals(java.util.Arrays.asList("- W1", "- straight", "coilL", "coilR", "+ branch"), scriptRows(activity));

    // add a command: select_cmd_type gives its kind, the new setIO is selected and its editor shown; its pin is
    // kept when another node is selected
    click(activity, "scriptAddNode");
    // The command kind is chosen by its label in select_cmd_type.
    pickInDialog(activity, "select_cmd_type", "cmdTypeTable", "Wert eines Hardware-Pins setzen");
    // The new setIO is appended as the third command of straight. It has no pin yet, so its row at
    // index 4 reads "setIO".
    assertEquals(3, straight.setIOCount());
    SetIO added = straight.getSetIOList().get(2);
    assertEquals("setIO", scriptRows(activity).get(4));
    ((android.widget.EditText) view(activity, "setIOPinID")).setText("coilX");
    // Selecting another node stores the typed pin into the new command.
    clickRow(scriptTree, "coilR");
    assertEquals(id("coilX"), added.getPinID());

    // move: coilR up, then coilL down again (past coilR and the new command)
    click(activity, "cmdUpBtn");
    assertEquals(java.util.Arrays.asList("coilR", "coilL", "coilX"), scriptRows(activity).subList(2, 5));
    assertEquals(id("coilR"), straight.getSetIOList().get(0).getPinID());
    clickRow(scriptTree, "coilL");
    // After moving coilL down, the order is coilR, the new coilX command, then coilL.
    click(activity, "cmdDownBtn");
    assertEquals(java.util.Arrays.asList("coilR", "coilX", "coilL"), scriptRows(activity).subList(2, 5));

    // remove the new command; a function is not removed from here
    clickRow(scriptTree, "coilX");
    click(activity, "scriptRemoveNode");
    // Removing the new command leaves the two original ones, and its row is gone.
    assertEquals(2, straight.setIOCount());
    assertEquals(-1, position(scriptTree, "coilX"));
    clickRow(scriptTree, "W1");
    // With the function node selected, scriptRemoveNode leaves W1 in the Cfg as the same object.
    click(activity, "scriptRemoveNode");
    assertSame(w1, cfg(activity).getFunc(id("W1")));

    // a function gets a new state "new"
    click(activity, "scriptAddNode");
    assertNotNull(w1.getStateScript(id("new")));
    assertTrue(position(scriptTree, "new") > 0);
  }

  /** In action_picker opened last by activity, clicks group and action, then OK. */
  private static void pickAction(Activity activity, String group, String action) {
    DefaultActivity picker = openedDialog(activity, "action_picker");
    // A null group skips the group table, for lists that need no group.
    if (group != null) clickRow(view(picker, "actionGroupTable"), group);
    clickRow(view(picker, "actionTable"), action);
    click(picker, "ok");
    assertTrue(picker.isFinishing());
  }

  @Test
  public void pickTargetActions() throws Exception {
    Activity activity = openAction("signal1");
    Cfg cfg = cfg(activity);
    // a new trigger of signal1 reacts on turnout W2 and gets W2's states
    click(activity, "addActionDlg");
    android.app.AlertDialog popup = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    clickRow(popup.findViewById(AppTestSupport.id(activity, "action_selection")), "Trigger");
    popup.findViewById(AppTestSupport.id(activity, "addAction")).performClick();
    AppTestSupport.idle();
    TriggerAction trigger = cfg.getTrigger(id("signal1-trg"));
    click(activity, "pickAction");
    pickAction(activity, "SignalTower", "W2");
    // Ids are compared as objects, which relies on id returning the same instance for the same
    // name.
    assertSame(id("W2"), trigger.getOnAction());
    assertNull("W2 is SB1's own", trigger.getOnDevice());
    // The picked action's name is also shown in the triggerOnAction field.
    assertEquals("W2", AppTestSupport.text(activity, "triggerOnAction"));
    click(activity, "pickSrcID");
    pickAction(activity, null, "msgB1");
    assertSame("the balise's position", id("B1"), trigger.getOnSrcID());
    ListView scriptTree = view(activity, "scriptTree");
    clickRow(scriptTree, "signal1-trg");
    // Once W2 is its target, the trigger's script tree offers W2's states straight and branch.
    assertEquals(java.util.Arrays.asList("- signal1-trg", "straight", "branch"), scriptRows(activity));

    // its state "branch" calls S1
    clickRow(scriptTree, "branch");
    click(activity, "scriptAddNode");
    pickInDialog(activity, "select_cmd_type", "cmdTypeTable", "Andere Aktion aufrufen");
    StateScript branch = null;
    // Finds the trigger's state branch by id; the added call is the first call of that state.
    for (StateScript state : trigger.onStateIter()) if (state.getId() == id("branch")) branch = state;
    CallCmd call = branch.getCallList().get(0);
    click(activity, "callPickAction");
    pickAction(activity, "SignalTower", "S1");
    assertSame(id("S1"), call.getActionID());
    // The call keeps the action id and also resolves it to the S1 action object.
    assertSame(id("S1"), call.getCallAction().getId());

    // W1's start and its state's end are blocks
    clickRow(view(activity, "actionTree"), "W1");
    // With W1 selected, the start position is picked as the block B1 and stored as W1's start.
    click(activity, "btnEditStart");
    pickAction(activity, null, "B1");
    assertSame(id("B1"), cfg.getFunc(id("W1")).getStartPos().getPosID());
    clickRow(view(activity, "scriptTree"), "W1");
    clickRow(view(activity, "scriptTree"), "branch");
    // For the selected state branch, the end position is picked the same way and shown in
    // scriptEndPos.
    click(activity, "btnEditEnd");
    pickAction(activity, null, "B1");
    assertSame(id("B1"), cfg.getFunc(id("W1")).getStateScript(id("branch")).getEndPos());
    assertEquals("B1", AppTestSupport.text(activity, "scriptEndPos"));
  }

  @Test
  public void editScriptID() throws Exception {
    Activity activity = openAction("sensor1");
    ListView scriptTree = view(activity, "scriptTree");
    clickRow(scriptTree, "sensor1");
    clickRow(scriptTree, "free");
    StateScript free = (StateScript) cfg(activity).getSensor(id("sensor1")).getOnState(null);
    // a sensor's state gets a typed name: a blank is refused with a message, then it is renamed
    click(activity, "editScriptID");
    // The typed name contains a blank, so it is refused with a box, and the state keeps the id
    // free.
    AppTestSupport.answerInput("frei belegt");
    android.app.AlertDialog box = AppTestSupport.latestBox("the message on the invalid name");
    assertEquals(IoCfgJobsTest.msg("editScriptIDInvalidName_H"), shadowOf(box).getTitle().toString());
    box.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
    AppTestSupport.idle();
    assertSame(id("free"), free.getId());
    click(activity, "editScriptID");
    // A name without blanks is taken as the state's id and shown in the field and the tree.
    AppTestSupport.answerInput("frei");
    assertSame(id("frei"), free.getId());
    assertEquals("frei", AppTestSupport.text(activity, "scriptID"));
    assertTrue(position(scriptTree, "frei") > 0);

    // a function's new state gets one of the names that have an icon for its type
    clickRow(view(activity, "actionTree"), "W1");
    clickRow(scriptTree = view(activity, "scriptTree"), "W1");
    // Adds a state named "new" to W1. editScriptID on it then opens select_name_icon instead of a
    // text prompt.
    click(activity, "scriptAddNode");
    clickRow(scriptTree, "new");
    click(activity, "editScriptID");
    DefaultActivity names = openedDialog(activity, "select_name_icon");
    List<String> shown = new java.util.ArrayList<String>();
    for (android.view.View row : AppTestSupport.rows(view(names, "nameIconList"))) shown.addAll(AppTestSupport.visibleTexts(row));
    // Exactly two names are offered, branch and then straight.
    assertEquals(java.util.Arrays.asList("branch", "straight"), shown);
    clickRow(view(names, "nameIconList"), "branch");
    click(names, "ok");
    // W1 already had two states and the added one makes three; renaming it keeps the count at
    // three.
    assertEquals(3, cfg(activity).getFunc(id("W1")).onStateCount());
    assertEquals(-1, position(scriptTree, "new"));
    assertEquals("branch", AppTestSupport.text(activity, "scriptID"));
  }

  @Test
  public void saveUploadsTheScript() throws Exception {
    // The current cfg.xml and ioCfg.xml are read over HTTP first so the finally block can upload
    // them again.
    String sb1 = "http://" + RailTestSupport.SWITCHBOX_IP + "/";
    String cfgXml = AppTestSupport.httpGet(sb1 + "cfg.xml");
    String ioCfgXml = AppTestSupport.httpGet(sb1 + "ioCfg.xml");
    try {
      Activity activity = openAction("W1");
      ListView scriptTree = view(activity, "scriptTree");
      clickRow(scriptTree, "W1");
      clickRow(scriptTree, "branch");
      click(activity, "scriptAddNode");
      // Adds a delay command to the state branch and types 120 as its milliseconds.
      pickInDialog(activity, "select_cmd_type", "cmdTypeTable", "Ausführung pausieren (max. 500 Millisekunden)");
      ((android.widget.EditText) view(activity, "delayMs")).setText("120");
      // the commands are shown in the state's own order, also after a move across kinds
      assertEquals(java.util.Arrays.asList("coilL", "coilR", "delayCmd"), scriptRows(activity).subList(3, 6));
      click(activity, "cmdUpBtn");
      assertEquals(java.util.Arrays.asList("coilL", "delayCmd", "coilR"), scriptRows(activity).subList(3, 6));
      // the range action gateServo: its pin, limits and default shown and edited
      clickRow(view(activity, "actionTree"), "gateServo");
      // Selecting the range action shows its pin and default value; min and max are typed before
      // saving.
      assertEquals("servoGate", AppTestSupport.text(activity, "rangePinID"));
      assertEquals("500", AppTestSupport.text(activity, "rangeDefault"));
      ((android.widget.EditText) view(activity, "rangeMinVal")).setText("150");
      ((android.widget.EditText) view(activity, "rangeMaxVal")).setText("850");
      click(activity, "saveIoCfg");
      // Saving uploads the files and closes edit_cfg, so the test waits up to 10000 ms for the
      // editor to finish.
      waitUntil("edit_cfg closed after its upload", 10000, activity::isFinishing);
      String uploaded = AppTestSupport.httpGet(sb1 + "cfg.xml");
      // With (?s) the dots also match line breaks. The pattern requires that branch's commands are
      // uploaded in the shown order: coilL, the delay of 120 ms, then coilR.
      assertTrue(uploaded, uploaded.matches("(?s).*<onState [^>]*id=\"branch\".*<setIO pinID=\"coilL\"[^>]*/>\\s*<delay ms=\"120\"/>\\s*<setIO pinID=\"coilR\".*"));
      assertTrue(uploaded, uploaded.matches("(?s).*<range [^>]*minVal=\"150\" maxVal=\"850\".*"));
      assertTrue(uploaded, uploaded.contains("version=\"2\""));
      assertTrue(AppTestSupport.httpGet(sb1 + "ioCfg.xml").contains("out1"));
    }
    finally {
      // The files read at the start are uploaded whether the test passed or failed, so later tests
      // see SB1's configuration unchanged.
      ConfigLoader.doUpload(InetAddress.getByName(RailTestSupport.SWITCHBOX_IP), cfgXml, "cfg.xml");
      ConfigLoader.doUpload(InetAddress.getByName(RailTestSupport.SWITCHBOX_IP), ioCfgXml, "ioCfg.xml");
    }
  }

  @Test
  public void pickJobScriptForSchedule() throws Exception {
    SwitchBox sb1 = switchBox("SB1");
    // The timetable editor is opened like edit_cfg: the queued intent is taken from the app and
    // built as a DefaultActivity.
    app.get().getDialogController().openChildDialog(ControllerBuilder.NAMESPACE.getQName("edit_timetable"), "Fahrplan",
        new EditCfgParamList(sb1.getId(), sb1.getDisplayName(), sb1.getAddress().getInetAddress(), "SwitchBox"));
    editCfg = Robolectric.buildActivity(DefaultActivity.class, shadowOf(app.get()).getNextStartedActivity()).setup();
    Activity activity = editCfg.get();
    ListView timetables = view(activity, "timetableList");
    // Timetables load asynchronously, so the test waits up to 20000 ms for Werktag to be listed.
    waitUntil("SB1's timetable Werktag listed", 20000, () -> row(timetables, "timetableName", "Werktag") != null);
    clickRow(timetables, "Werktag");
    ListView schedules = view(activity, "timetable");
    // Werktag starts with one schedule, so a second row marks the added one.
    waitUntil("Werktag's schedule shown", 5000, () -> AppTestSupport.rows(schedules).size() == 1);
    // job Job1 started with its state "run" (value 1)
    click(activity, "addSchedule");
    DefaultActivity picker = openedDialog(activity, "action_script_picker");
    clickRow(view(picker, "actionTable"), "Job1");
    ListView states = view(picker, "actionScriptTable");
    // The picker lists Job1's states: idle is offered, and run is chosen.
    assertNotNull(row(states, "stateName", "idle"));
    clickRow(states, "run");
    click(picker, "ok");
    waitUntil("a second schedule shown", 5000, () -> AppTestSupport.rows(schedules).size() == 2);
    // The new schedule is the timetable controller's selected row.
    Schedule added = (Schedule) ((EditTimetableDelegate) ((DefaultActivity) activity).getDialogController().getDelegate()).getTimetableCtrl().getSelectedRow(0);
    assertSame(id("Job1"), added.getJobID());
    // The job value is kept as text, here "1" for the state run.
    assertEquals("1", added.getJobValue());
  }
}
