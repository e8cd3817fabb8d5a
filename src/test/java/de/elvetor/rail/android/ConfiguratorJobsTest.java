package de.elvetor.rail.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import de.elvetor.gui.android.activity.DefaultActivity;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.system.base.SystemManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.StandardCopyOption;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import static de.elvetor.rail.RailTestSupport.loco;
import static de.elvetor.rail.RailTestSupport.switchBox;
import static de.elvetor.rail.android.AppTestSupport.clickInRow;
import static de.elvetor.rail.android.AppTestSupport.openedDialog;
import static de.elvetor.rail.android.AppTestSupport.text;
import static de.elvetor.rail.android.AppTestSupport.view;
import static de.elvetor.rail.android.AppTestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Configurator jobs: the configurator opened from the main menu and the device settings dialogs, against the device
 * stand-in (loco Lok1, switchbox SB1, the unconfigured device ESP-Neu).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfiguratorJobsTest {

  /**
   * Controller for the main activity, kept so teardown can pause, stop and destroy it.
   */
  private ActivityController<PIRailActivity> app;
  /**
   * The configurator dialog activity opened in setup; every test starts from it.
   */
  private DefaultActivity configurator;

  @Before
  public void openConfigurator() throws Exception {
    app = AppTestSupport.startApp(300);
    PIRailActivity main = app.get();
    // clickMenuItem returns false if no handler took the item, so the assertion catches a missing
    // menu entry.
    assertTrue(shadowOf(main).clickMenuItem(AppTestSupport.id(main, "configurator")));
    configurator = openedDialog(main, "configurator");
  }

  @After
  public void stopApp() throws Exception {
    // Runs after every test, not just the Z21 one, because the singleton PiRail outlives the
    // destroyed activity.
    stopZ21Central();
    app.pause().stop().destroy();
  }

  @Test
  public void listsEveryDeviceAndOpensItsSettings() throws Exception {
    ListView locos = view(configurator, "cfgLocoTable");
    ListView boxes = view(configurator, "cfgSwitchBoxTable");
    ListView unknown = view(configurator, "cfgUnknownTable");
    // Devices are reported asynchronously, so the test waits until all four rows exist before
    // clicking any of them.
    waitUntil("the stand-in's devices listed", 10000, () -> (AppTestSupport.row(locos, "deviceName", "Lok1") != null)
        && (AppTestSupport.row(locos, "deviceName", "DCC3") != null) && (AppTestSupport.row(boxes, "deviceName", "SB1") != null)
        && (AppTestSupport.row(unknown, "deviceName", "ESP-Neu") != null));

    clickInRow(locos, "deviceName", "Lok1", "EditDeviceBtn");
    Activity editLoco = openedDialog(configurator, "edit_loco");
    // The dialog's model must be the railway's own Locomotive instance, not a copy.
    assertSame(loco("Lok1"), ((DefaultActivity) editLoco).getDialogController().getModel());
    assertEquals("Lok1", text(editLoco, "deviceName"));

    clickInRow(boxes, "deviceName", "SB1", "EditDeviceBtn");
    Activity editBox = openedDialog(configurator, "edit_switchbox");
    assertSame(switchBox("SB1"), ((DefaultActivity) editBox).getDialogController().getModel());
    assertEquals("SB1", text(editBox, "deviceName"));

    clickInRow(unknown, "deviceName", "ESP-Neu", "EditDeviceBtn");
    Activity init = openedDialog(configurator, "init_device");
    assertEquals("ESP-Neu", text(init, "deviceName"));
    // The unconfigured device is registered under its address, 127.0.0.5.
    assertNotNull(PiRail.getInstance().getModelRailway().getUnknownDevice(java.net.InetAddress.getByName("127.0.0.5")));
  }

  @Test
  public void showsNameAndWlanConfig() throws Exception {
    Activity editLoco = openSettings("cfgLocoTable", "Lok1", "edit_loco");
    AppTestSupport.click(editLoco, "editName");
    Activity editName = openedDialog(editLoco, "edit_name");
    // The name is read from the device's cfg.xml after the dialog opens, so the test polls for it.
    waitUntil("the name from Lok1's cfg.xml", 10000, () -> "Lok1".equals(text(editName, "deviceName")));
    assertEquals("127.0.0.2", text(editName, "deviceAddress"));

    AppTestSupport.click(editLoco, "edit_wificfg");
    Activity wifi = openedDialog(editLoco, "edit_wificfg");
    ListView aps = view(wifi, "wifiTable");
    waitUntil("the access point of Lok1's netCfg.xml", 10000, () -> AppTestSupport.row(aps, "wifiSsid", "PI-Rail") != null);
    android.view.View row = AppTestSupport.row(aps, "wifiSsid", "PI-Rail");
    assertEquals("6", ((android.widget.TextView) row.findViewById(AppTestSupport.id(wifi, "wifiCh"))).getText().toString());
    assertEquals("-80", ((android.widget.TextView) row.findViewById(AppTestSupport.id(wifi, "wifiMinDB"))).getText().toString());

    Activity editBox = openSettings("cfgSwitchBoxTable", "SB1", "edit_switchbox");
    AppTestSupport.click(editBox, "editSwitchboxNetCfg");
    Activity boxWifi = openedDialog(editBox, "edit_wificfg");
    assertEquals("SB1", text(boxWifi, "deviceName"));
    ListView boxAps = view(boxWifi, "wifiTable");
    waitUntil("the access point of SB1's netCfg.xml", 10000, () -> AppTestSupport.row(boxAps, "wifiSsid", "PI-Rail") != null);

    AppTestSupport.click(editBox, "editSwitchboxCfg");
    DefaultActivity boxCfg = openedDialog(editBox, "edit_cfg");
    // The configuration editor is opened with the switchbox's device type as a parameter.
    assertEquals("SwitchBox", ((EditCfgParamList) boxCfg.getDialogController().getParameters()).getDeviceType());
  }

  @Test
  public void opensDeviceWebPage() throws Exception {
    clickInRow(view(configurator, "cfgLocoTable"), "deviceName", "Lok1", "OpenBrowserBtn");
    Intent browser = shadowOf(configurator).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals("http://127.0.0.2/index.html", browser.getDataString());
    Activity editBox = openSettings("cfgSwitchBoxTable", "SB1", "edit_switchbox");
    AppTestSupport.click(editBox, "openBrowser");
    assertEquals("http://127.0.0.3/index.html", shadowOf(editBox).getNextStartedActivity().getDataString());
  }

  @Test
  public void startsZ21CentralOnceThenSaysItRuns() throws Exception {
    AppTestSupport.click(configurator, "startZ21Central");
    assertEquals(message("startZ21CentralSuccess_TXT", null), latestMessage(message("startZ21CentralSuccess_H", null)));
    // Clears the first box so latestMessage below cannot match it again and must see the new one.
    ShadowAlertDialog.reset();
    AppTestSupport.click(configurator, "startZ21Central");
    assertEquals(message("startZ21CentralRunning_TXT", null), latestMessage(message("startZ21CentralRunning_H", null)));
  }

  @Test
  public void restoresBackupFolderToLoco() throws Exception {
    SystemManager sys = SystemManager.getInstance();
    // The backup folder is placed in app data under the program name, where the file chooser
    // looks.
    File backup = new File(sys.getStorage(SystemManager.STORAGE_APPDATA).getPath(sys.getProgramName()), "Lok1-backup");
    backup.mkdirs();
    File root = de.elvetor.rail.RailTestSupport.startStandIn(300);
    Files.copy(new File(root, "stubs/device/Lok1/cfg.xml").toPath(), new File(backup, "cfg.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
    Files.write(new File(backup, "notes.txt").toPath(), "Sicherung von Lok1".getBytes(StandardCharsets.UTF_8));
    File received = new File(root, "target/device-standin-test/Lok1/notes.txt");
    // Deletes any earlier upload so the final content check cannot pass on a stale file.
    received.delete();

    Activity editLoco = openSettings("cfgLocoTable", "Lok1", "edit_loco");
    AppTestSupport.click(editLoco, "restoreCfg");
    // Folder entries end with "/" and are confirmed with OK.
    chooseInFileChooser("Lok1-backup/", true);
    // This wait relies on chooseInFileChooser having reset the latest dialog, so only the question
    // opened afterwards counts.
    waitUntil("the restore question", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
    AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(message("restoreCfgAskRestore_H", null), shadowOf(question).getTitle().toString());
    question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Upload progress is written to updaterOutput, which is polled first for the cfg.xml line and
    // then for the end of the restore.
    waitUntil("cfg.xml uploaded", 10000, () -> text(editLoco, "updaterOutput").contains("cfg.xml - OK"));
    waitUntil("the restore finished", 25000, () -> text(editLoco, "updaterOutput").contains("Finished config restore"));
    assertTrue(text(editLoco, "updaterOutput").contains("notes.txt - OK"));
    assertEquals("Sicherung von Lok1", new String(Files.readAllBytes(received.toPath()), StandardCharsets.UTF_8));
  }

  @Test
  public void changesLocoIcon() throws Exception {
    // The picture is written to the downloads storage, which the file chooser offers.
    File picture = new File(SystemManager.getInstance().getStorage(SystemManager.STORAGE_DOWNLOADS, ".").getPath("lok1-icon.png"));
    picture.getParentFile().mkdirs();
    Bitmap blue = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    blue.eraseColor(0xff2040c0);
    try (OutputStream out = new FileOutputStream(picture)) {
      blue.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    File received = new File(de.elvetor.rail.RailTestSupport.startStandIn(300), "target/device-standin-test/Lok1/icon.jpg");
    // Removes any earlier upload so the byte comparison below tests this run.
    received.delete();

    Activity editLoco = openSettings("cfgLocoTable", "Lok1", "edit_loco");
    AppTestSupport.click(editLoco, "edit_icon");
    Activity editIcon = openedDialog(editLoco, "edit_icon");
    assertEquals("icon.jpg", text(editIcon, "PicText"));
    AppTestSupport.click(editIcon, "changePic");
    chooseInFileChooser("lok1-icon.png", false);
    // After choosing, PicText shows the chosen file's absolute path instead of the device's
    // current icon name.
    assertEquals(picture.getAbsolutePath(), text(editIcon, "PicText"));
    AppTestSupport.click(editIcon, "editIconUpload");
    // The dialog is closing, so the upload has already finished here.
    assertTrue(editIcon.isFinishing());
    assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(received.toPath()));

    ListView locos = view(configurator, "cfgLocoTable");
    waitUntil("the new icon in the list", 5000, () -> {
      ImageView icon = AppTestSupport.row(locos, "deviceName", "Lok1").findViewById(AppTestSupport.id(configurator, "deviceIcon"));
      // Pixel (4,4) is the centre of the 8x8 picture. It must carry the exact colour written
      // above; PNG is lossless, so it does.
      return (icon.getDrawable() instanceof BitmapDrawable) && (((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(4, 4) == 0xff2040c0);
    });
  }

  /** Picks entry in the file chooser box shown last; folders are chosen with OK. */
  private static void chooseInFileChooser(String entry, boolean folder) throws Exception {
    waitUntil("the file chooser", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
    AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
    ListView list = findList(chooser.getWindow().getDecorView());
    // -1 means not found. If the entry occurs more than once, the last match wins, since the loop
    // does not break.
    int pos = -1;
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (entry.equals(list.getAdapter().getItem(i))) pos = i;
    }
    assertTrue(entry + " offered", pos >= 0);
    // Reset before the click so later waits see only boxes opened by this choice.
    ShadowAlertDialog.reset();
    // Clicks by position with no row view and id 0. The chooser is assumed to react to the
    // position alone.
    list.performItemClick(null, pos, 0);
    if (folder) chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    AppTestSupport.idle();
  }

  private static ListView findList(android.view.View view) {
    // Depth-first search in child order that returns the first ListView found, or null if there is
    // none.
    if (view instanceof ListView) return (ListView) view;
    if (view instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
        ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }

  /** Opens the settings of device name listed in table. */
  private Activity openSettings(String table, String name, String dialog) throws Exception {
    clickInRow(view(configurator, table), "deviceName", name, "EditDeviceBtn");
    return openedDialog(configurator, dialog);
  }

  private static String message(String key, Properties props) {
    // Looks the key up in the app's language files; null props means no placeholders are filled
    // in.
    return SystemManager.getInstance().getLocalizedMessage(key, null, props);
  }

  /** The message of the latest message box, which must have title. */
  private static String latestMessage(String title) throws Exception {
    // The box is shown from an app thread, so the test waits for it. The title check then guards
    // against picking up an unrelated box.
    waitUntil("message box " + title, 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
    AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(title, shadowOf(box).getTitle().toString());
    return shadowOf(box).getMessage().toString();
  }

  /** The app's Z21 central keeps its port while the JVM runs (PiRail has no stop for it); the Z21 tests need it. */
  private static void stopZ21Central() throws Exception {
    // The private field is looked up by name, so renaming it in PiRail makes this throw
    // NoSuchFieldException at teardown.
    Field field = PiRail.class.getDeclaredField("z21Processor");
    field.setAccessible(true);
    Object processor = field.get(PiRail.getInstance());
    // Null means the central was never started in this JVM or was already stopped by an earlier
    // teardown.
    if (processor != null) {
      processor.getClass().getMethod("stop").invoke(processor);
      // Clears the reference so later teardowns skip the stopped processor.
      field.set(PiRail.getInstance(), null);
    }
  }
}
