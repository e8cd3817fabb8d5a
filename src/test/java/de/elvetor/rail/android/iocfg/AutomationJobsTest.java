/*
 * Opens SB1's automation editor through the main menu, the configurator and the switchbox
 * settings, then adds, renames and uploads actions of its track configuration. openAutomation
 * walks that chain of dialogs, waits until the editor holds a Cfg and its tree shows one root row,
 * and expands that row. addAction and rename drive the add_action popup and the rename input box,
 * then check the Cfg. The Cfg and the action tree are reached through the DefaultActivity's dialog
 * controller delegate, cast to EditAutomationDelegate. Row helpers come from IoCfgJobsTest.
 */
package de.elvetor.rail.android.iocfg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import de.elvetor.gui.android.activity.DefaultActivity;
import de.elvetor.qnames.QName;
import de.elvetor.rail.RailTestSupport;
import de.elvetor.rail.android.AppTestSupport;
import de.elvetor.rail.android.PIRailActivity;
import de.elvetor.rail.client.editauto.EditAutomationDelegate;
import de.elvetor.rail.model.Action;
import de.elvetor.rail.model.Cfg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static de.elvetor.rail.RailTestSupport.id;
import static de.elvetor.rail.android.AppTestSupport.click;
import static de.elvetor.rail.android.AppTestSupport.clickInRow;
import static de.elvetor.rail.android.AppTestSupport.openedDialog;
import static de.elvetor.rail.android.AppTestSupport.view;
import static de.elvetor.rail.android.AppTestSupport.waitUntil;
import static de.elvetor.rail.android.iocfg.IoCfgJobsTest.clickAt;
import static de.elvetor.rail.android.iocfg.IoCfgJobsTest.clickRow;
import static de.elvetor.rail.android.iocfg.IoCfgJobsTest.position;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs in the automation editor of the stand-in's switchbox SB1 (the actions of its trackCfg.xml), opened
 * from the started app: main menu, configurator, SB1's settings, automation.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomationJobsTest {

  /**
   * Each test starts a new app; the dialogs are reached from its main activity.
   */
  private ActivityController<PIRailActivity> app;

  @Before
  public void startApp() throws Exception {
    app = AppTestSupport.startApp(300);
  }

  @After
  public void stopApp() {
    app.pause().stop().destroy();
  }

  /** Opens edit_automation from SB1's settings and waits until its trackCfg's actions are shown. */
  private Activity openAutomation() throws Exception {
    PIRailActivity main = app.get();
    assertTrue(shadowOf(main).clickMenuItem(AppTestSupport.id(main, "configurator")));
    Activity configurator = openedDialog(main, "configurator");
    // The settings open from the SB1 row's EditDeviceBtn, not from a click on the row itself.
    clickInRow(view(configurator, "cfgSwitchBoxTable"), "deviceName", "SB1", "EditDeviceBtn");
    Activity editBox = openedDialog(configurator, "edit_switchbox");
    click(editBox, "editAutomation");
    Activity activity = openedDialog(editBox, "edit_automation");
    ListView actionTree = view(activity, "actionTree");
    // A Cfg together with a single root row means the configuration has loaded; clicking that row
    // at index 0 expands it, so Job1 shows at a position above 0.
    waitUntil("SB1's trackCfg in edit_automation", 15000, () -> (cfg(activity) != null) && (AppTestSupport.rows(actionTree).size() == 1));
    clickAt(actionTree, 0);
    assertTrue(position(actionTree, "Job1") > 0);
    return activity;
  }

  private static Cfg cfg(Activity activity) {
    // Null until the editor's UI model holds a configuration, which is why openAutomation waits on
    // it.
    return ((EditAutomationDelegate) ((DefaultActivity) activity).getDialogController().getDelegate()).getUiModel().getCfg();
  }

  private static EditAutomationDelegate delegate(Activity activity) {
    return (EditAutomationDelegate) ((DefaultActivity) activity).getDialogController().getDelegate();
  }

  /** Adds an action of kind (its text in the popup add_action) to the item jobs; returns the new action. */
  private static Action addAction(Activity activity, String kind, QName relation) {
    ListView actionTree = view(activity, "actionTree");
    // The child count under relation is taken first; it must grow by exactly one.
    int before = cfg(activity).childCount(relation);
    // Selecting the item jobs first makes it the parent of the new action, which the test checks
    // through getItemID.
    clickRow(actionTree, "jobs");
    click(activity, "addActionDlg");
    // The latest alert dialog is taken to be the add_action popup that addActionDlg opened.
    AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    assertTrue("the popup add_action", popup.isShowing());
    clickRow(popup.findViewById(AppTestSupport.id(activity, "action_selection")), kind);
    popup.findViewById(AppTestSupport.id(activity, "addAction")).performClick();
    AppTestSupport.idle();
    assertFalse(kind + ": the popup closes", popup.isShowing());
    assertEquals(kind, before + 1, cfg(activity).childCount(relation));
    // The new action is read from the tree's selected node, so the editor must select it after
    // adding, and it must be the same object the Cfg holds under its id.
    Action added = (Action) delegate(activity).getActionTree().getSelectedNode().getNodeModel();
    assertSame(added, cfg(activity).get(relation, added.getId()));
    assertTrue(added.getId() + " in the tree", position(actionTree, added.getId().getName()) > 0);
    return added;
  }

  /** Renames the action selected in the tree through the input box of renameAction. */
  private static void rename(Activity activity, String name) {
    click(activity, "renameAction");
    AlertDialog input = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    ((EditText) shadowOf(input).getView()).setText(name);
    input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppTestSupport.idle();
  }

  @Test
  public void addTriggerEnumTimerSensorRange() throws Exception {
    Activity activity = openAutomation();
    // Each row holds the popup text, the relation's id name and the prefix of the generated id;
    // e.g. Timer is stored under timer with an id starting with jobs-tim.
    String[][] kinds = {{"Trigger", "trigger", "jobs-trg"}, {"Funktion", "func", "jobs-fkt"}, {"Timer", "timer", "jobs-tim"},
        {"Sensor", "sensor", "jobs-sen"}, {"Wert-Regler", "range", "jobs-rng"}};
    for (String[] kind : kinds) {
      Action added = addAction(activity, kind[0], id(kind[1]));
      assertTrue(added.getId().getName(), added.getId().getName().startsWith(kind[2]));
      assertEquals(id("jobs"), added.getItemID());
    }
  }

  @Test
  public void renameActionWithEmptyAndDuplicateName() throws Exception {
    Activity activity = openAutomation();
    Cfg cfg = cfg(activity);
    ListView actionTree = view(activity, "actionTree");
    clickRow(actionTree, "Job1");
    // An empty name is refused, so Job1 keeps its id.
    rename(activity, "");
    assertNotNull("an empty name keeps Job1", cfg.getFunc(id("Job1")));
    // The item already uses jobs, so the action becomes jobs-1 and the item keeps its name.
    rename(activity, "jobs");
    assertNull(cfg.getFunc(id("Job1")));
    assertNotNull("the item jobs keeps its name", cfg.getItemConn(id("jobs")));
    assertNotNull("the duplicate name gets a suffix", cfg.getFunc(id("jobs-1")));
    // Renaming again replaces jobs-1, so the old id no longer resolves.
    rename(activity, "Pendelzug");
    assertNotNull(cfg.getFunc(id("Pendelzug")));
    assertNull(cfg.getFunc(id("jobs-1")));
    assertTrue(position(actionTree, "Pendelzug") > 0);
  }

  @Test
  public void uploadPutsNewTrackCfgOnDevice() throws Exception {
    Activity activity = openAutomation();
    addAction(activity, "Trigger", id("trigger"));
    rename(activity, "Weckruf");
    assertNotNull(cfg(activity).getTrigger(id("Weckruf")));
    click(activity, "automationCfgUpload");
    // The upload counts as done once a box titled Aktualisiert appears.
    waitUntil("the upload's message", 15000, () -> (ShadowAlertDialog.getLatestAlertDialog() != null)
        && "Aktualisiert".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
    String trackCfg = AppTestSupport.httpGet("http://" + RailTestSupport.SWITCHBOX_IP + "/trackCfg.xml");
    // (\\w+:)? allows namespace prefixes; the file must hold Weckruf as a trigger inside
    // actionCfg, keep Job1, and still contain panel1 and DCC3.
    assertTrue(trackCfg, trackCfg.matches("(?s).*<actionCfg .*<(\\w+:)?trigger id=\"(\\w+:)?Weckruf\".*</actionCfg>.*")
        && trackCfg.matches("(?s).*id=\"(\\w+:)?Job1\".*") && trackCfg.contains("panel1") && trackCfg.contains("DCC3"));
  }
}
