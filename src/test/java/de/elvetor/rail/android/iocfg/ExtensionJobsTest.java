/*
 * Checks the extension dialog of SB1's IO configuration: from the started app, edit_cfg is opened
 * and a port is selected in the IO tree, and the select_extension dialog then adds a catalog
 * extension. First the test shows that the dialog does not open for an output slot and that it
 * refuses a missing name or a missing extension. Then it adds one and checks the new ExtCfg and
 * the extension's items in the Cfg.
 */
package de.elvetor.rail.android.iocfg;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import de.elvetor.gui.android.activity.DefaultActivity;
import de.elvetor.rail.android.AppTestSupport;
import de.elvetor.rail.android.PIRailActivity;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.ExtCfg;
import de.elvetor.rail.model.ItemConn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static de.elvetor.rail.RailTestSupport.id;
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
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The select_extension dialog: an extension of the extension catalog added on a port of the stand-in's switchbox SB1,
 * in its IO configuration opened from the started app.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtensionJobsTest {

  private ActivityController<PIRailActivity> app;
  /**
   * Null until openEditCfg runs, so stopApp only destroys the editor when a test opened it.
   */
  private ActivityController<DefaultActivity> editCfg;

  @Before
  public void startApp() throws Exception {
    app = AppTestSupport.startApp(300);
  }

  @After
  public void stopApp() {
    // The editor goes down before the app that started it.
    if (editCfg != null) editCfg.pause().stop().destroy();
    app.pause().stop().destroy();
  }

  private Activity openEditCfg() throws Exception {
    editCfg = IoCfgJobsTest.startEditCfg(app);
    return editCfg.get();
  }

  @Test
  public void addExtensionOnPort() throws Exception {
    Activity activity = openEditCfg();
    Cfg cfg = cfg(activity);
    ListView ioTree = view(activity, "ioCfgTree");
    // Opens the IO tree's root so its slots and ports are listed.
    clickAt(ioTree, 0);
    // no port selected: nothing opens
    clickRow(ioTree, "out1");
    click(activity, "addExtCfg");
    assertNull(shadowOf(activity).getNextStartedActivity());

    clickRow(ioTree, "port1");
    click(activity, "addExtCfg");
    // With port1 selected, the dialog opens and is taken without an extra wait for the start.
    Activity select = openedDialog(activity, "select_extension");
    ListView extensions = view(select, "extensionTable");
    // The catalog is listed asynchronously, so the test waits for its row before clicking
    // anything.
    waitUntil("the catalog's extension listed", 5000, () -> row(extensions, "extensionLabel", "IO-Erweiterung 2 Ausgänge, 1 Eingang") != null);
    // mistakes: no name, then no extension selected
    click(select, "selectExtension");
    answerBox(msg("selectExtensionNameEmpty_H"), DialogInterface.BUTTON_POSITIVE);
    ((EditText) view(select, "extensionName")).setText("ext1");
    click(select, "selectExtension");
    answerBox(msg("selectExtensionSelectExt_H"), DialogInterface.BUTTON_POSITIVE);
    assertFalse(select.isFinishing());
    assertEquals(0, cfg.extCfgCount());

    clickRow(extensions, "IO-Erweiterung 2 Ausgänge, 1 Eingang");
    ((EditText) view(select, "extensionBusAddr")).setText("32");
    click(select, "selectExtension");
    assertTrue("select_extension closes", select.isFinishing());

    // The new ExtCfg is stored under the typed name ext1 and bound to the selected port.
    ExtCfg extCfg = cfg.getExtCfg(id("ext1"));
    assertNotNull("the extension's slots in the Cfg", extCfg);
    assertEquals(id("port1"), extCfg.getPort());
    assertEquals(Integer.valueOf(32), extCfg.getBusAddr());
    ListView itemConns = view(activity, "itemConnTable");
    // The extension's items are named after the extension, ext1-lights and ext1-contact, and are
    // listed asynchronously.
    waitUntil("the extension's items listed", 5000, () -> (row(itemConns, "itemConnName", "ext1-lights") != null)
        && (row(itemConns, "itemConnName", "ext1-contact") != null));
    ItemConn lights = cfg.getItemConn(id("ext1-lights"));
    // Its pins are already connected: lamp2 sits on slot x2, and contact sits on input y1.
    assertSame("its pins sit on the extension's slots", lights.getOutPin(id("lamp2")), extCfg.getOutCfg(id("x2")).getConnectedPin());
    assertSame(cfg.getItemConn(id("ext1-contact")).getInPin(id("contact")), extCfg.getInCfg(id("y1")).getConnectedPin());
    // SB1's five items plus the extension's two make seven.
    assertEquals(7, cfg.itemConnCount());
  }
}
