/*
 * Opens SB1's IO configuration editor (edit_cfg) from the started app and checks its trees and
 * basic jobs: connecting pins, testing an output, deleting items, and adding and renaming actions.
 * Its static helpers are shared by the other test classes of this package. startEditCfg opens and
 * waits for the editor, cfg reads the live Cfg, clickRow, clickAt and position find and click list
 * rows by their text, and msg and answerBox check and answer message boxes. Each test starts a
 * fresh app, and stopApp destroys the editor before the app.
 */
package de.elvetor.rail.android.iocfg;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import de.elvetor.gui.android.activity.DefaultActivity;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.rail.android.AppTestSupport;
import de.elvetor.rail.android.PIRailActivity;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.client.editiocfg.EditIoCfgDelegate;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.railway.SwitchBox;

import android.content.DialogInterface;

import de.elvetor.rail.RailTestSupport;
import de.elvetor.rail.model.OutPin;
import org.robolectric.shadows.ShadowAlertDialog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static de.elvetor.rail.RailTestSupport.switchBox;
import static de.elvetor.rail.android.AppTestSupport.click;
import static de.elvetor.rail.android.AppTestSupport.row;
import static de.elvetor.rail.android.AppTestSupport.view;
import static de.elvetor.rail.android.AppTestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs in the IO configuration of the stand-in's switchbox SB1, opened from the started app as
 * EditSwitchboxCfg opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class IoCfgJobsTest {

  private ActivityController<PIRailActivity> app;
  /**
   * Null until openEditCfg runs, so stopApp only destroys it when a test opened it.
   */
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

  /** Opens edit_cfg for SB1 from the started app as EditSwitchboxCfg does, and waits until both of its files are shown. */
  static ActivityController<DefaultActivity> startEditCfg(ActivityController<PIRailActivity> app) throws Exception {
    // SB1 comes from the railway the app loaded, and its id, name and address are passed to the
    // editor.
    SwitchBox sb1 = switchBox("SB1");
    // openChildDialog only queues an intent on the app activity. The test takes it from the shadow
    // and builds the DefaultActivity itself.
    app.get().getDialogController().openChildDialog(ControllerBuilder.NAMESPACE.getQName("edit_cfg"), "IO-Config",
        new EditCfgParamList(sb1.getId(), sb1.getDisplayName(), sb1.getAddress().getInetAddress(), "SwitchBox"));
    Intent intent = shadowOf(app.get()).getNextStartedActivity();
    // The intent's action names the dialog, so a wrong dialog fails here before it is built.
    assertEquals("edit_cfg", intent.getAction());
    // setup drives the new activity through create, start and resume so its views exist.
    ActivityController<DefaultActivity> editCfg = Robolectric.buildActivity(DefaultActivity.class, intent).setup();
    Activity activity = editCfg.get();
    // Waits up to 15000 ms: cfg returns null until the editor has loaded SB1's files, and the
    // turnout1 row shows that the item list is filled.
    waitUntil("SB1's cfg.xml in edit_cfg", 15000, () -> (cfg(activity) != null)
        && (row(view(activity, "itemConnTable"), "itemConnName", "turnout1") != null));
    return editCfg;
  }

  private Activity openEditCfg() throws Exception {
    editCfg = startEditCfg(app);
    return editCfg.get();
  }

  static Cfg cfg(Activity activity) {
    // Walks from the DefaultActivity to its dialog controller's EditIoCfgDelegate and then to its
    // UI model. The result is null while the editor is still loading, which is what the wait in
    // startEditCfg tests.
    return ((EditIoCfgDelegate) ((DefaultActivity) activity).getDialogController().getDelegate()).getUiModel().getCfg();
  }

  /** Clicks the row of list showing text (a tree node opens with its first click). */
  static void clickRow(ListView list, String text) {
    // position returns -1 when no row matches, so the assertion fails with the text in the
    // message.
    int pos = position(list, text);
    assertTrue(text + " in the list", pos >= 0);
    clickAt(list, pos);
  }

  static void clickAt(ListView list, int pos) {
    // The returned rows are discarded. The call is made before getChildAt, which only returns
    // views the list has already created.
    AppTestSupport.rows(list);
    // getChildAt counts from the first visible row, so pos matches an adapter position only while
    // the list is scrolled to the top.
    list.performItemClick(list.getChildAt(pos), pos, list.getItemIdAtPosition(pos));
    // Idles the looper so the click's handlers and any list refresh have run when the caller
    // continues.
    AppTestSupport.idle();
  }

  /**
   * Returns the index of the first row with a shown text equal to text, or ending in a blank
   * followed by text, after trimming. Tree rows like "- W1" or "+ branch" therefore match "W1" or
   * "branch". The result is -1 when nothing matches.
   */
  static int position(ListView list, String text) {
    java.util.List<View> rows = AppTestSupport.rows(list);
    for (int i = 0; i < rows.size(); i++) {
      for (String shown : AppTestSupport.visibleTexts(rows.get(i))) {
        if (shown.trim().endsWith(" " + text) || shown.trim().equals(text)) return i;
      }
    }
    return -1;
  }

  @Test
  public void openSwitchboxIoConfig() throws Exception {
    Activity activity = openEditCfg();
    Cfg cfg = cfg(activity);
    // SB1's configuration holds five item connections, each listed by name below.
    assertEquals(5, cfg.itemConnCount());
    ListView itemConns = view(activity, "itemConnTable");
    for (String item : new String[] {"turnout1", "turnout2", "signal1", "gate", "detector"}) {
      assertNotNull(item, row(itemConns, "itemConnName", item));
    }
    // the IO tree: the ioCfg node opens to SB1's slots
    ListView ioTree = view(activity, "ioCfgTree");
    // Before it is opened, the IO tree shows only its root node.
    assertEquals(1, AppTestSupport.rows(ioTree).size());
    clickAt(ioTree, 0);
    for (String slot : new String[] {"out1", "out4", "servo2", "in1"}) {
      // Row 0 is the root, so each slot must be at a later row.
      assertTrue(slot, position(ioTree, slot) > 0);
    }
    // back from a child dialog (the editor paused and resumed) the opened tree stays
    editCfg.pause().resume();
    assertTrue(position(view(activity, "ioCfgTree"), "out1") > 0);
    // a slot's node shows its product's pin
    clickRow(ioTree, "out3");
    // Selecting the slot out3 selects the pin red of signal1, which is connected to it, in the
    // item pin table.
    waitUntil("signal1's pin red selected", 5000, () -> row(view(activity, "itemPinTable"), "pinName", "red") != null);
    View red = row(view(activity, "itemPinTable"), "pinName", "red");
    // The pin row's pinIO column shows the slot the pin is connected to.
    assertEquals("out3", ((android.widget.TextView) red.findViewById(AppTestSupport.id(activity, "pinIO"))).getText().toString());
    // the action tree: the Cfg with products and actions
    ListView actionTree = view(activity, "actionTree");
    clickAt(actionTree, 0);
    for (String node : new String[] {"turnout1", "W1", "S1", "gateServo", "sensor1"}) {
      assertTrue(node, position(actionTree, node) > 0);
    }
  }

  static String msg(String key) {
    // Resolves a message key to the text the app shows, passing null for the remaining arguments.
    // Tests compare box titles against this text.
    return de.elvetor.system.base.SystemManager.getInstance().getLocalizedMessage(key, null, null);
  }

  /** The latest box shown: checks its title and presses button (DialogInterface.BUTTON_*). */
  static void answerBox(String title, int button) {
    // The dialog shown last must still be open, with the expected title, before the given button
    // is clicked and the looper idled.
    android.app.AlertDialog box = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    assertNotNull("a box " + title, box);
    assertTrue("box shown: " + title, box.isShowing());
    assertEquals(title, shadowOf(box).getTitle().toString());
    box.getButton(button).performClick();
    AppTestSupport.idle();
  }

  @Test
  public void connectPinTestOutputDeleteItem() throws Exception {
    Activity activity = openEditCfg();
    Cfg cfg = cfg(activity);
    ListView ioTree = view(activity, "ioCfgTree");
    clickAt(ioTree, 0);
    // test an output: the stand-in gets the test command for the slot
    clickRow(ioTree, "out1");
    click(activity, "testAction");
    // Testing a selected output sends a tst command for that slot. The test waits up to 5000 ms
    // for that line in the switchbox's output.
    waitUntil("the stand-in sees the test of out1", 5000, () -> RailTestSupport.standInOutput().contains("SB1 <- tst id=outCfg varID=out1"));

    // disconnect signal1's pin red from out3, then connect it again
    OutPin red = cfg.getItemConn(RailTestSupport.id("signal1")).getOutPin(RailTestSupport.id("red"));
    // With out3 selected, its connected pin red is selected too, so connectItemPin now removes
    // red's connection.
    clickRow(ioTree, "out3");
    click(activity, "connectItemPin");
    assertNull(red.getIoID());
    // mistake: green is connected to out4 already
    clickRow(view(activity, "itemPinTable"), "green");
    click(activity, "connectItemPin");
    answerBox(msg("connectItemPinAlreadyConn_H"), DialogInterface.BUTTON_POSITIVE);
    // After the refusal, green keeps out4 and red stays unconnected.
    assertEquals("out4", cfg.getItemConn(RailTestSupport.id("signal1")).getOutPin(RailTestSupport.id("green")).getIoID().getName());
    assertNull(red.getIoID());
    clickRow(view(activity, "itemPinTable"), "red");
    click(activity, "connectItemPin");
    assertEquals("out3", red.getIoID().getName());

    // delete an item: without a selection nothing happens, with gate selected after the question
    ListView itemConns = view(activity, "itemConnTable");
    // With no item selected, deleting does nothing and the count stays five.
    click(activity, "deleteItemCfg");
    assertEquals(5, cfg.itemConnCount());
    clickRow(itemConns, "gate");
    click(activity, "deleteItemCfg");
    answerBox(msg("deleteItemCfgConfirm_H"), DialogInterface.BUTTON_POSITIVE);
    waitUntil("gate deleted", 5000, () -> row(itemConns, "itemConnName", "gate") == null);
    assertEquals(4, cfg.itemConnCount());
    // The range action gateServo belongs to gate and is removed with it.
    assertNull("its range action goes with it", cfg.getRange(RailTestSupport.id("gateServo")));
  }

  @Test
  public void addActionsOfEachKindAndRenameOne() throws Exception {
    Activity activity = openEditCfg();
    Cfg cfg = cfg(activity);
    ListView actionTree = view(activity, "actionTree");
    clickAt(actionTree, 0);
    // Each row holds the label in the add_action popup, the Cfg type id, and the id the new action
    // gets. For example "Timer" must add an action findable as cfg.get(id("timer"),
    // id("signal1-tim")).
    String[][] kinds = {{"Trigger", "trigger", "signal1-trg"}, {"Funktion", "func", "signal1-fkt"}, {"Timer", "timer", "signal1-tim"},
        {"Sensor", "sensor", "signal1-sen"}, {"Wert-Regler", "range", "signal1-rng"}};
    for (String[] kind : kinds) {
      // signal1 is selected again on each pass, so every kind is added to the same item.
      clickRow(actionTree, "signal1");
      click(activity, "addActionDlg");
      android.app.AlertDialog popup = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
      assertTrue("the popup add_action", popup.isShowing());
      ListView kindList = popup.findViewById(AppTestSupport.id(activity, "action_selection"));
      if ("Trigger".equals(kind[0])) {
        // no kind picked: nothing checked, nothing added
        assertEquals(ListView.INVALID_POSITION, kindList.getCheckedItemPosition());
        popup.findViewById(AppTestSupport.id(activity, "addAction")).performClick();
        AppTestSupport.idle();
        android.app.AlertDialog box = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The missing-selection box is closed with dismiss, not a button, and the popup stays open
        // for a choice.
        assertEquals("Fehlende Auswahl", shadowOf(box).getTitle().toString());
        box.dismiss();
        assertTrue("the popup stays", popup.isShowing());
      }
      clickRow(kindList, kind[0]);
      // kind[0] is the failure message; the checked position must be the clicked row.
      assertEquals(kind[0], position(kindList, kind[0]), kindList.getCheckedItemPosition());
      popup.findViewById(AppTestSupport.id(activity, "addAction")).performClick();
      AppTestSupport.idle();
      assertFalse(kind[0] + ": the popup closes", popup.isShowing());
      assertNotNull(kind[2], cfg.get(RailTestSupport.id(kind[1]), RailTestSupport.id(kind[2])));
      assertTrue(kind[2] + " in the tree", position(actionTree, kind[2]) > 0);
    }

    // rename S1: an empty name keeps it, then it is renamed
    clickRow(actionTree, "S1");
    // For the empty name, the check looks S1 up again. For Signal1, it looks up the renamed
    // action.
    for (String name : new String[] {"", "Signal1"}) {
      click(activity, "renameAction");
      android.app.AlertDialog input = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
      ((android.widget.EditText) shadowOf(input).getView()).setText(name);
      input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      AppTestSupport.idle();
      assertNotNull(cfg.get(Cfg.ID_FUNC, RailTestSupport.id(name.isEmpty() ? "S1" : "Signal1")));
    }
    // After the rename, no function action is left under S1.
    assertNull(cfg.get(Cfg.ID_FUNC, RailTestSupport.id("S1")));
    assertTrue(position(actionTree, "Signal1") > 0);
  }
}
