/*
 * Checks catalog, parameter and group jobs in SB1's IO configuration editor under Robolectric,
 * asserting both what the editor's lists show and the Cfg model behind them. Each test opens
 * edit_cfg through IoCfgJobsTest.startEditCfg and fetches the live Cfg from the editor's delegate.
 * It then clicks rows and buttons and answers boxes and child dialogs through the helpers of
 * AppTestSupport and IoCfgJobsTest. Child dialogs come up as activities started by the editor, so
 * they are taken with openedDialog once the start is queued. Both activity controllers are fields
 * so stopApp can destroy whatever a test built.
 */
package de.elvetor.rail.android.iocfg;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.elvetor.gui.android.activity.DefaultActivity;
import de.elvetor.gui.controller.base.ListController;
import de.elvetor.rail.android.AppTestSupport;
import de.elvetor.rail.android.PIRailActivity;
import de.elvetor.rail.client.editiocfg.EditIoCfgDelegate;
import de.elvetor.rail.client.editiocfg.SelectGroupDelegate;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.ItemConn;
import de.elvetor.rail.model.OutCfg;
import de.elvetor.rail.model.OutPin;
import de.elvetor.rail.model.Param;
import de.elvetor.rail.railway.ActionGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static de.elvetor.rail.RailTestSupport.id;
import static de.elvetor.rail.RailTestSupport.railway;
import static de.elvetor.rail.android.AppTestSupport.answerInput;
import static de.elvetor.rail.android.AppTestSupport.click;
import static de.elvetor.rail.android.AppTestSupport.openedDialog;
import static de.elvetor.rail.android.AppTestSupport.row;
import static de.elvetor.rail.android.AppTestSupport.view;
import static de.elvetor.rail.android.AppTestSupport.waitUntil;
import static de.elvetor.rail.android.iocfg.IoCfgJobsTest.answerBox;
import static de.elvetor.rail.android.iocfg.IoCfgJobsTest.cfg;
import static de.elvetor.rail.android.iocfg.IoCfgJobsTest.clickAt;
import static de.elvetor.rail.android.iocfg.IoCfgJobsTest.clickRow;
import static de.elvetor.rail.android.iocfg.IoCfgJobsTest.msg;
import static de.elvetor.rail.android.iocfg.IoCfgJobsTest.position;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Catalog, parameter and group jobs in the IO configuration of the stand-in's switchbox SB1: a product of
 * the catalog assets added on SB1's free outputs, an item renamed, parameters added, edited and removed, an action put
 * into a new group.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogJobsTest {

  /**
   * The app controller, rebuilt by startApp before each test and destroyed by stopApp after it.
   */
  private ActivityController<PIRailActivity> app;
  /**
   * Stays null until openEditCfg runs, which is why stopApp checks it before destroying the
   * editor.
   */
  private ActivityController<DefaultActivity> editCfg;

  @Before
  public void startApp() throws Exception {
    app = AppTestSupport.startApp(300);
    // Clears Robolectric's record of shown alert dialogs, so answerBox and inputShown, which read
    // the latest dialog, cannot pick up a box left over from an earlier test.
    ShadowAlertDialog.reset();
  }

  @After
  public void stopApp() {
    // The editor is torn down before the app that opened it, each controller going through pause,
    // stop and destroy in lifecycle order.
    if (editCfg != null) editCfg.pause().stop().destroy();
    app.pause().stop().destroy();
  }

  /**
   * Stores the controller in the field so stopApp can destroy it, and hands back the running
   * edit_cfg activity.
   */
  private Activity openEditCfg() throws Exception {
    editCfg = IoCfgJobsTest.startEditCfg(app);
    return editCfg.get();
  }

  /** The child dialog that opener starts once the UI followed, built and shown. */
  private static DefaultActivity opened(Activity opener, String dialogName) throws InterruptedException {
    // Polls for up to 5000 ms until the opener has queued a started activity. Peeking leaves the
    // intent in place, so openedDialog can still take it.
    waitUntil(dialogName + " started", 5000, () -> shadowOf(opener).peekNextStartedActivity() != null);
    return openedDialog(opener, dialogName);
  }

  /**
   * Sets the text and then idles the main looper, so anything the field posts has run before the
   * next click reads it.
   */
  private static void typeInto(Activity activity, String idName, String text) {
    ((EditText) view(activity, idName)).setText(text);
    AppTestSupport.idle();
  }

  /** The input box shown last: its prefilled text. */
  private static String inputShown() throws InterruptedException {
    // Reads the custom view of the latest box as an EditText, so this only fits boxes built around
    // an input field, such as the prefilled name or value prompts.
    return ((EditText) shadowOf(AppTestSupport.latestBox("an input box")).getView()).getText().toString();
  }

  @Test
  public void addProductFromCatalogOnFreePins() throws Exception {
    Activity activity = openEditCfg();
    Cfg cfg = cfg(activity);
    click(activity, "addItemCfg");
    Activity files = opened(activity, "select_asset_file");
    ListView fileList = view(files, "filesList");
    // Starts at -1 so the assertion below fails when no row shows switchbox.xml; if several rows
    // matched, the last one would win.
    int pos = -1;
    for (View fileRow : AppTestSupport.rows(fileList)) {
      if ("switchbox.xml".equals(((TextView) fileRow).getText().toString())) pos = fileList.getPositionForView(fileRow);
    }
    assertTrue("the catalog switchbox.xml offered", pos >= 0);
    // Selects the catalog file row by its position. The file dialog's OK then accepts it, and
    // isFinishing confirms the dialog closed.
    fileList.performItemClick(fileList.getChildAt(pos), pos, 0);
    click(files, "ok");
    assertTrue(files.isFinishing());

    // The product dialog is started by the edit_cfg activity, not by the file dialog, so the wait
    // is on activity.
    Activity select = opened(activity, "select_product");
    ListView products = view(select, "productTable");
    // All five catalog products must be listed before one of them is picked.
    for (String product : new String[] {"Weiche mit Doppelspule", "Weiche mit Servo", "Lichtsignal rot/grün", "Servo", "Gleiskontakt"}) {
      assertNotNull(product, row(products, "productName", product));
    }
    clickRow(products, "Lichtsignal rot/grün");
    clickRow(view(select, "productCfgTable"), "Halt/Fahrt");
    // mistake: S1 is the name of SB1's signal already
    typeInto(select, "productItemName", "S1");
    // Because the name is taken, the dialog shows a box. After it is confirmed, select stays open
    // for a second try.
    click(select, "selectProduct");
    answerBox(msg("selectProductDupName_H"), DialogInterface.BUTTON_POSITIVE);
    assertFalse(select.isFinishing());
    typeInto(select, "productItemName", "signal2");
    click(select, "selectProduct");
    assertTrue(select.isFinishing());

    ListView itemConns = view(activity, "itemConnTable");
    // The new item is added asynchronously. Its connection takes the typed name plus "-conn", so
    // "signal2" yields the connection signal2-conn and a function action named signal2.
    waitUntil("signal2 added", 5000, () -> row(itemConns, "itemConnName", "signal2-conn") != null);
    ItemConn signal2 = cfg.getItemConn(id("signal2-conn"));
    assertEquals(id("LightSignal"), signal2.getProduct());
    EnumAction func = (EnumAction) cfg.get(Cfg.ID_FUNC, id("signal2"));
    assertEquals(id("signal2-conn"), func.getItemID());
    // The chosen configuration gives the function two on-states.
    assertEquals(2, func.onStateCount());

    // its pins go on SB1's free outputs out5 and out6
    clickRow(itemConns, "signal2-conn");
    ListView ioTree = view(activity, "ioCfgTree");
    // Row 0 is the tree's root node; opening it lists SB1's slots, so out5 and out6 can be found.
    clickAt(ioTree, 0);
    // Pairs of pin name and output slot. Each pass selects the slot first, then the pin, and only
    // then connects them.
    String[][] pins = {{"red", "out5"}, {"green", "out6"}};
    for (String[] pin : pins) {
      clickRow(ioTree, pin[1]);
      clickRow(view(activity, "itemPinTable"), pin[0]);
      click(activity, "connectItemPin");
      OutPin outPin = signal2.getOutPin(id(pin[0]));
      assertEquals(pin[1], outPin.getIoID().getName());
      // assertSame checks that the editor's UI model holds the very OutPin object on that slot,
      // not an equal copy.
      assertSame(outPin, cfgOut(activity, pin[1]).getConnectedPin());
    }
  }

  /**
   * Looks up a slot's OutCfg in the editor delegate's UI model, so activity must be the edit_cfg
   * activity.
   */
  private static OutCfg cfgOut(Activity activity, String slot) {
    return ((EditIoCfgDelegate) ((DefaultActivity) activity).getDialogController().getDelegate()).getUiModel().findOutCfg(id(slot));
  }

  @Test
  public void renameItem() throws Exception {
    Activity activity = openEditCfg();
    Cfg cfg = cfg(activity);
    ItemConn turnout1 = cfg.getItemConn(id("turnout1"));
    ListView itemConns = view(activity, "itemConnTable");
    clickRow(itemConns, "turnout1");
    // mistake: an empty name keeps the item
    click(activity, "editItemCfg");
    // The rename prompt is prefilled with the item's current name.
    assertEquals("turnout1", inputShown());
    answerInput("");
    // The same object is still stored under turnout1, so nothing was renamed or replaced.
    assertSame(turnout1, cfg.getItemConn(id("turnout1")));

    click(activity, "editItemCfg");
    answerInput("weiche1");
    // Renaming to weiche1 gives the connection id weiche1-conn, and the old turnout1 entry
    // disappears from the Cfg and from the list.
    waitUntil("weiche1-conn listed", 5000, () -> row(itemConns, "itemConnName", "weiche1-conn") != null);
    assertNull(cfg.getItemConn(id("turnout1")));
    ItemConn weiche1 = cfg.getItemConn(id("weiche1-conn"));
    assertEquals("its action W1 goes with it", id("weiche1-conn"), cfg.getFunc(id("W1")).getItemID());
    // coilL was connected on out1 before the rename and still is, now as a pin of weiche1-conn.
    assertSame("and its outputs", weiche1.getOutPin(id("coilL")), cfgOut(activity, "out1").getConnectedPin());
    assertNull(row(itemConns, "itemConnName", "turnout1"));
  }

  @Test
  public void addEditAndDeleteParameters() throws Exception {
    Activity activity = openEditCfg();
    Cfg cfg = cfg(activity);
    ItemConn gate = cfg.getItemConn(id("gate"));
    ListView actionTree = view(activity, "actionTree");
    // Opens the action tree's root so the item node gate can be selected as the target of the
    // parameter buttons.
    clickAt(actionTree, 0);
    clickRow(actionTree, "gate");
    // Each add button prompts for a name. A new int parameter starts at 0 and a new char parameter
    // at a blank, as asserted below.
    click(activity, "addIntParamBtn");
    answerInput("speed");
    click(activity, "addCharParamBtn");
    answerInput("mode");
    Param speed = gate.getParam(id("speed"));
    assertEquals(0, speed.getInt());
    assertEquals(' ', gate.getParam(id("mode")).getChar());

    // the value of speed, in the pins of the item ...
    clickRow(view(activity, "itemConnTable"), "gate");
    clickRow(view(activity, "itemPinTable"), "speed");
    click(activity, "editParam");
    // The value prompt is prefilled with the current value as text, here "0".
    assertEquals("0", inputShown());
    answerInput("40");
    assertEquals(40, speed.getInt());
    // ... and in the pins and parameters of the action tree's item
    ListView params = view(activity, "itemPinTableActions");
    clickRow(params, "speed");
    click(activity, "editParamAction");
    assertEquals("40", inputShown());
    // Hex input is accepted: "0x20" is stored as 32.
    answerInput("0x20");
    assertEquals(32, speed.getInt());
    // hex with the top bit set, as an rgb value with alpha is written, keeps its bits
    click(activity, "editParamAction");
    answerInput("0xff00ff00");
    // As a Java int literal, 0xff00ff00 is negative (-16711936). Comparing against that literal
    // checks that all 32 bits are stored unchanged.
    assertEquals(0xff00ff00, speed.getInt());

    // remove mode: cancelled first, then confirmed
    clickRow(params, "mode");
    // Deleting asks first. The negative button keeps mode, and the positive button removes it from
    // gate.
    click(activity, "deleteParam");
    answerBox(msg("deleteParamConfirm_H"), DialogInterface.BUTTON_NEGATIVE);
    assertNotNull(gate.getParam(id("mode")));
    click(activity, "deleteParam");
    answerBox(msg("deleteParamConfirm_H"), DialogInterface.BUTTON_POSITIVE);
    assertNull(gate.getParam(id("mode")));
    // The list refreshes asynchronously; position returns -1 once no row shows mode.
    waitUntil("mode no longer listed", 5000, () -> position(params, "mode") < 0);
    // Only speed is left of the two added parameters.
    assertEquals(1, gate.paramCount());
  }

  @Test
  public void putActionIntoNewGroup() throws Exception {
    Activity activity = openEditCfg();
    // S1 is fetched before the group change, so its group can be polled at the end.
    EnumAction s1 = cfg(activity).getFunc(id("S1"));
    ListView actionTree = view(activity, "actionTree");
    clickAt(actionTree, 0);
    clickRow(actionTree, "S1");
    click(activity, "selectGroup");
    DefaultActivity select = opened(activity, "select_group");
    // The groups list controller is used to read which group the dialog has selected after each
    // create.
    ListController groups = (ListController) select.getDialogController().getController(SelectGroupDelegate.GROUPS_LIST);
    // The railway's group count and the name of its first group, taken before any create, are the
    // baselines for the mistake checks.
    int groupCount = railway().actionGroupCount();
    String existing = railway().actionGroupIter().next().getId().getName();
    assertEquals("the railway's groups listed", groupCount, AppTestSupport.rows(view(select, "groupsList")).size());

    // mistakes: an empty name creates nothing, a taken name selects that group
    click(select, "createActionGroup");
    answerInput("");
    assertEquals(groupCount, railway().actionGroupCount());
    click(select, "createActionGroup");
    answerInput(existing);
    assertEquals(groupCount, railway().actionGroupCount());
    // Typing a taken name creates nothing but makes that existing group the selected row.
    assertEquals(existing, ((ActionGroup) groups.getSelectedRow(0)).getId().getName());

    click(select, "createActionGroup");
    answerInput("Bahnhof");
    assertEquals(groupCount + 1, railway().actionGroupCount());
    ActionGroup bahnhof = railway().getActionGroup(id("Bahnhof"));
    // The new group is added to the railway, listed, and selected in one step.
    assertSame(bahnhof, groups.getSelectedRow(0));
    assertEquals(groupCount + 1, AppTestSupport.rows(view(select, "groupsList")).size());
    click(select, "ok");
    assertTrue(select.isFinishing());
    // Ids are compared with ==, which relies on id returning the same object for the same name.
    // The group is assigned after OK closes the dialog, hence the wait.
    waitUntil("S1 in group Bahnhof", 5000, () -> s1.getGroup() == id("Bahnhof"));
  }
}
