/*
 * Tests configurator jobs that write device configuration over HTTP: setting up an unknown device
 * from a standard config, saving new WLAN credentials, and renaming a device. Before each test the
 * app is started and the configurator menu item clicked. The opened dialog is kept in
 * configurator, and ShadowAlertDialog.reset clears earlier boxes so latestBox only sees the
 * current test's. openSettings clicks the edit button in a device row of one of the configurator's
 * tables and returns the dialog that opens. message resolves the localized texts the assertions
 * compare against.
 */
package de.elvetor.rail.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import de.elvetor.gui.android.activity.DefaultActivity;
import de.elvetor.rail.model.Cfg;
import de.elvetor.system.base.SystemManager;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import static de.elvetor.rail.android.AppTestSupport.click;
import static de.elvetor.rail.android.AppTestSupport.clickInRow;
import static de.elvetor.rail.android.AppTestSupport.httpGet;
import static de.elvetor.rail.android.AppTestSupport.latestBox;
import static de.elvetor.rail.android.AppTestSupport.openedDialog;
import static de.elvetor.rail.android.AppTestSupport.row;
import static de.elvetor.rail.android.AppTestSupport.text;
import static de.elvetor.rail.android.AppTestSupport.view;
import static de.elvetor.rail.android.AppTestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs from the configurator: a new device configured, a device's WLAN and name saved. They change the
 * stand-in's devices for the rest of the JVM, so they run in name order: the rename of Lok1 (which startApp waits
 * for) last.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeviceSetupJobsTest {

  /**
   * Main activity controller; created in openConfigurator and destroyed in stopApp.
   */
  private ActivityController<PIRailActivity> app;
  /**
   * Configurator dialog opened from the main menu; the device tables and openSettings look up
   * their views in it.
   */
  private DefaultActivity configurator;

  @Before
  public void openConfigurator() throws Exception {
    app = AppTestSupport.startApp(300);
    PIRailActivity main = app.get();
    // clickMenuItem returns whether the activity handled the item, so a missing or disabled
    // configurator entry fails here.
    assertTrue(shadowOf(main).clickMenuItem(AppTestSupport.id(main, "configurator")));
    configurator = openedDialog(main, "configurator");
    // Drops the boxes shown while starting, so latestBox in the tests returns only dialogs the
    // test itself caused.
    ShadowAlertDialog.reset();
  }

  @After
  public void stopApp() {
    app.pause().stop().destroy();
  }

  @Test
  public void givesUnknownDeviceAStandardConfig() throws Exception {
    File uploaded = new File(de.elvetor.rail.RailTestSupport.startStandIn(300), "target/device-standin-test/ESP-Neu/cfg.xml");
    // Deleting the upload target first means the later read can only see content written by this
    // test's upload.
    uploaded.delete();
    Activity init = openSettings("cfgUnknownTable", "ESP-Neu", "init_device");
    click(init, "resetConfig");
    DefaultActivity select = openedDialog(init, "select_asset_file");
    ListView files = view(select, "filesList");
    android.view.View standard = null;
    // Rows of the file list are plain TextViews; the loop keeps the last one whose text is
    // "standard".
    for (android.view.View row : AppTestSupport.rows(files)) {
      if ("standard".equals(((android.widget.TextView) row).getText().toString())) standard = row;
    }
    assertNotNull("the standard config of the device's firmware StandIn", standard);
    assertTrue(files.performItemClick(standard, files.getPositionForView(standard), 0));
    click(select, "ok");
    // Confirming with ok must close the file selector before the upload question appears.
    assertTrue(select.isFinishing());

    AlertDialog question = latestBox("the upload question");
    assertEquals("Cfg hochladen?", shadowOf(question).getTitle().toString());
    assertTrue(shadowOf(question).getMessage().toString().startsWith("Standard-Konfiguration: ein Licht-Ausgang."));
    // Reset before confirming so the next latestBox returns the success box and not the question.
    ShadowAlertDialog.reset();
    question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    assertEquals(message("resetConfigSuccess_H", null), shadowOf(latestBox("the success message")).getTitle().toString());
    String cfg = new String(Files.readAllBytes(uploaded.toPath()), StandardCharsets.UTF_8);
    // The uploaded cfg must name the new device NeuesGeraet and contain a Light output, as the
    // question's message described.
    assertTrue(cfg, cfg.contains("NeuesGeraet") && cfg.contains("Light"));

    // after its reboot the device is the loco its cfg describes
    ListView locos = view(configurator, "cfgLocoTable");
    waitUntil("NeuesGeraet listed with the locos", 15000, () -> row(locos, "deviceName", "NeuesGeraet") != null);
    // The device must also have left the unknown table, not only joined the loco table.
    assertNull(row(view(configurator, "cfgUnknownTable"), "deviceName", "ESP-Neu"));
    Activity hub = openSettings("cfgLocoTable", "NeuesGeraet", "edit_loco");
    assertEquals("NeuesGeraet", text(hub, "deviceName"));
  }

  @Test
  public void savesNewWlanAccessPoint() throws Exception {
    Activity editLoco = openSettings("cfgLocoTable", "Lok1", "edit_loco");
    click(editLoco, "edit_wificfg");
    Activity wifi = openedDialog(editLoco, "edit_wificfg");
    // The PI-Rail row appearing shows Lok1's existing netCfg.xml has been loaded before saving is
    // tried.
    waitUntil("Lok1's netCfg.xml", 10000, () -> row(view(wifi, "wifiTable"), "wifiSsid", "PI-Rail") != null);
    click(wifi, "saveNetCfg");
    // Saving with no new SSID entered must show the localized missing-SSID text.
    assertEquals(message("saveNetCfgNoSsid_TXT", null), shadowOf(latestBox("the missing SSID message")).getMessage().toString());

    ((EditText) view(wifi, "wifiNewSsid")).setText("Bahnnetz");
    ((EditText) view(wifi, "wifiNewPass")).setText("geheim123");
    click(wifi, "saveNetCfg");
    waitUntil("the dialog closed", 10000, wifi::isFinishing);
    String netCfg = httpGet("http://127.0.0.2/netCfg.xml");
    // The saved file must carry the new SSID and password and no longer mention PI-Rail, so the
    // save replaces the old entry instead of adding to it.
    assertTrue(netCfg, netCfg.contains("ssid=\"Bahnnetz\"") && netCfg.contains("pass=\"geheim123\"") && !netCfg.contains("PI-Rail"));
  }

  @Test
  public void takesNewDeviceName() throws Exception {
    Activity editLoco = openSettings("cfgLocoTable", "Lok1", "edit_loco");
    click(editLoco, "editName");
    Activity editName = openedDialog(editLoco, "edit_name");
    // Waits for the name loaded from Lok1's cfg.xml, so the edit below overwrites a filled field.
    waitUntil("the name from Lok1's cfg.xml", 10000, () -> "Lok1".equals(text(editName, "deviceName")));
    ((EditText) view(editName, "deviceName")).setText("Rangierlok 5");
    click(editName, "saveName");
    Properties name = new Properties();
    name.put("name", "Rangierlok 5");
    // The expected text is the localized invalid-name message built with the props entry name, a
    // newline, then what Cfg.checkID reports for the same name. The spaced name is rejected here
    // while the underscore form below is accepted.
    assertEquals(message("saveNameInvalid_TXT", name) + "\n" + Cfg.checkID("Rangierlok 5"),
        shadowOf(latestBox("the invalid name message")).getMessage().toString());
    // A rejected name must leave the dialog open for correction.
    assertFalse(editName.isFinishing());

    ((EditText) view(editName, "deviceName")).setText("Rangierlok_5");
    click(editName, "saveName");
    waitUntil("the dialog closed", 10000, editName::isFinishing);
    // The device's cfg.xml must now carry the new id.
    assertTrue(httpGet("http://127.0.0.2/cfg.xml").contains("id=\"Rangierlok_5\""));
    ListView locos = view(configurator, "cfgLocoTable");
    // Both conditions are needed: the new name listed and the old one gone, so a second listing
    // under Lok1 would fail.
    waitUntil("the loco listed under its new name only", 15000, () -> (row(locos, "deviceName", "Rangierlok_5") != null)
        && (row(locos, "deviceName", "Lok1") == null));
  }

  /** Opens the settings of device name listed in table. */
  private Activity openSettings(String table, String name, String dialog) throws Exception {
    // Finds the row whose deviceName equals name and clicks its EditDeviceBtn.
    clickInRow(view(configurator, table), "deviceName", name, "EditDeviceBtn");
    return openedDialog(configurator, dialog);
  }

  /**
   * Resolves key from SystemManager's localized messages, with props as values for the message;
   * null when none are needed.
   */
  private static String message(String key, Properties props) {
    return SystemManager.getInstance().getLocalizedMessage(key, null, props);
  }
}
