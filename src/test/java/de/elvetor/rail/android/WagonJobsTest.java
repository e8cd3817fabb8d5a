/*
 * Drives wagon editing in the depot and loco control screens, and the switchbox settings reached
 * from the turnouts list, then checks the results in the railway model and in files SB1 serves
 * over HTTP. Before each test it starts a new main activity and clears both the started-activity
 * queue and Robolectric's record of alert dialogs, so openedDialog and latestBox see only what
 * that test opens. Dialog screens are DefaultActivity instances fetched by name with openedDialog.
 * Messages are compared with the localized texts SystemManager returns for their keys. Private
 * helpers click list rows, fetch files from SB1 and find the list inside a file chooser box.
 */
package de.elvetor.rail.android;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.elvetor.gui.android.activity.DefaultActivity;
import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.models.tree.Model;
import de.elvetor.rail.RailTestSupport;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.Wagon;
import de.elvetor.system.base.SystemManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

import static de.elvetor.rail.RailTestSupport.loco;
import static de.elvetor.rail.RailTestSupport.railway;
import static de.elvetor.rail.android.AppTestSupport.click;
import static de.elvetor.rail.android.AppTestSupport.idle;
import static de.elvetor.rail.android.AppTestSupport.latestBox;
import static de.elvetor.rail.android.AppTestSupport.openedDialog;
import static de.elvetor.rail.android.AppTestSupport.row;
import static de.elvetor.rail.android.AppTestSupport.text;
import static de.elvetor.rail.android.AppTestSupport.view;
import static de.elvetor.rail.android.AppTestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wagon jobs and the switchbox settings opened from the turnouts tab, from the start against the device
 * stand-in: SB1 holds depot Depot1 (Wagon1, Wagon2) and reads the RFID tag of Wagon3, which stands on block B4.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WagonJobsTest {

  private ActivityController<PIRailActivity> app;
  private PIRailActivity activity;

  @Before
  public void startApp() throws Exception {
    app = AppTestSupport.startApp(300);
    activity = app.get();
    // Both records are cleared so that screens and boxes from start-up never count as this test's.
    shadowOf(activity).clearNextStartedActivities();
    ShadowAlertDialog.reset();
  }

  @After
  public void stopApp() {
    app.pause().stop().destroy();
  }

  @Test
  public void addReadWagonToDepot() throws Exception {
    click(activity, "depotFragment");
    ListView wagons = view(activity, "wagonTable");
    waitUntil("Depot1's wagons", 10000, () -> row(wagons, "wagonId", "Wagon1") != null);
    // Wagon3 is in no depot, so it shows up among the model's unassigned wagons once SB1's reading
    // arrives; the selection dialog offers it from there.
    waitUntil("SB1's RFID reader read Wagon3", 10000, () -> railway().getUnassignedWagons().wagonCount() > 0);

    click(activity, "depotAddWagon");
    DefaultActivity select = openedDialog(activity, "select_wagon");
    ListView choice = view(select, "wagonList");
    // A null row for Wagon1 shows that the selection list leaves out wagons already in a depot.
    assertNull("wagons of a depot are not offered", row(choice, "selectWagonId", "Wagon1"));
    clickRow(choice, "selectWagonId", "Wagon3");
    click(select, "ok");
    // After ok the selection screen finishes, and an edit_wagon screen opens for the chosen wagon.
    assertTrue(select.isFinishing());

    DefaultActivity editor = openedDialog(activity, "edit_wagon");
    assertEquals("Wagon3", text(editor, "wagonCfgId"));
    ((TextView) view(editor, "wagonCfgName")).setText("Kuehlwagen");
    ((TextView) view(editor, "wagonCfgLen")).setText("180");
    click(editor, "ok");
    // (?s) lets .* span lines; Wagon3's wagonCfg must carry the new name and length in that order,
    // with any prefix allowed before Wagon3, and Wagon1 must still be in the file, so the wagon
    // was added and nothing was replaced.
    waitUntil("depot.xml on SB1 holds Wagon3", 10000, () -> depotXml().matches("(?s).*<wagonCfg id=\"[^\"]*Wagon3\" name=\"Kuehlwagen\" len=\"180\".*")
        && depotXml().contains("id=\"Wagon1\""));
    waitUntil("Wagon3 listed in the depot", 10000, () -> row(wagons, "wagonId", "Wagon3") != null);
  }

  @Test
  public void uploadWagonPicture() throws Exception {
    // The picture goes into the downloads storage, where the file chooser is later searched for
    // wagon1.png.
    File picture = new File(SystemManager.getInstance().getStorage(SystemManager.STORAGE_DOWNLOADS, ".").getPath("wagon1.png"));
    picture.getParentFile().mkdirs();
    // An 8x8 bitmap filled with one colour is saved as PNG; the bytes are later compared with what
    // SB1 serves.
    Bitmap green = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    green.eraseColor(0xff20a040);
    try (OutputStream out = new FileOutputStream(picture)) {
      green.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    click(activity, "depotFragment");
    ListView wagons = view(activity, "wagonTable");
    waitUntil("Depot1's wagons", 10000, () -> row(wagons, "wagonId", "Wagon1") != null);
    clickRow(wagons, "wagonId", "Wagon1");
    DefaultActivity editor = openedDialog(activity, "edit_wagon");

    click(editor, "uploadPic");
    // With no picture chosen yet, uploadPic only shows a box whose title is the no-image message.
    assertEquals(message("editWagonIconUploadNoImage_H"), shadowOf(latestBox("the no-picture message")).getTitle().toString());
    // The dialog record is reset so that the chooser opened by changePic becomes the latest box.
    ShadowAlertDialog.reset();
    click(editor, "changePic");
    chooseInFileChooser("wagon1.png");
    // The chosen file's absolute path is shown in PicText, and after a successful upload it holds
    // just the file name.
    assertEquals(picture.getAbsolutePath(), text(editor, "PicText"));
    click(editor, "uploadPic");
    AlertDialog done = latestBox("the upload message");
    assertEquals(message("editWagonIconUploadSuccess_H"), shadowOf(done).getTitle().toString());
    // Byte equality between the local file and /wagon1.png on SB1 shows that the upload stored it
    // unchanged.
    assertArrayEquals("SB1 stored the picture", Files.readAllBytes(picture.toPath()), httpBytes("/wagon1.png"));
    assertEquals("wagon1.png", text(editor, "PicText"));
    click(editor, "ok");
    // The two patterns accept id and icon in either order, and [^>]* keeps both in the same tag.
    waitUntil("depot.xml names the picture", 10000, () -> depotXml().matches("(?s).*id=\"Wagon1\"[^>]*icon=\"[^\"]*wagon1.png\".*")
        || depotXml().matches("(?s).*icon=\"[^\"]*wagon1.png\"[^>]*id=\"Wagon1\".*"));
  }

  @Test
  public void coupleWagonToLocoAndRemoveIt() throws Exception {
    Locomotive lok1 = loco("Lok1");
    click(activity, "locoListFragment");
    ListView locos = view(activity, "locoTable");
    waitUntil("Lok1 listed", 10000, () -> row(locos, "locoName", "Lok1") != null);
    clickRow(locos, "locoName", "Lok1");
    // Clicking the row makes Lok1 the loco shown on the control tab.
    assertEquals("Lok1", text(activity, "controlLocoName"));
    // The add dialog offers wagons from depots, so a depot must be known before coupling.
    waitUntil("Depot1 known", 10000, () -> railway().depotCount() > 0);

    coupleWagon2();
    waitUntil("Wagon2 coupled to Lok1", 5000, () -> (lok1.wagonCount() == 1) && lok1.getWagonList().get(0).getId().getName().equals("Wagon2"));

    // A second try with Wagon2, already in Lok1's train, must be refused with a box and must leave
    // the dialog open.
    DefaultActivity again = coupleWagon2();
    assertEquals("a wagon of the train is refused", message("addWaggonDialogDelegateError_H"),
        shadowOf(latestBox("the refusal")).getTitle().toString());
    assertFalse(again.isFinishing());
    // Cancel closes the refused dialog, and the train still holds Wagon2 alone.
    click(again, "cancel");
    assertEquals(1, lok1.wagonCount());

    // The wagon is kept before removal so its parent can be checked afterwards.
    Wagon wagon2 = lok1.getWagonList().get(0);
    click(activity, "removeWagon");
    assertEquals("uncoupled", 0, lok1.wagonCount());
    // The parent check shows the wagon was detached from the loco, not only dropped from the
    // count.
    assertFalse(wagon2.getParent(false) instanceof Locomotive);
    // A second removeWagon on an empty train must keep the count at 0.
    click(activity, "removeWagon");
    assertEquals(0, lok1.wagonCount());
  }

  @Test
  public void turnoutRowOpensItsSwitchbox() throws Exception {
    click(activity, "turnoutFragment");
    ListView table = view(activity, "turnoutTable");
    waitUntil("W1 listed", 10000, () -> row(table, "turnoutLabel", "W1") != null);
    clickRow(table, "turnoutLabel", "W1");
    DefaultActivity settings = openedDialog(activity, "edit_switchbox");
    // assertSame shows the settings dialog edits the model's own SB1 object.
    assertSame(RailTestSupport.switchBox("SB1"), settings.getDialogController().getModel());
    assertEquals("SB1", text(settings, "deviceName"));
  }

  /** Opens add_wagon from the control tab, picks Wagon2 and presses OK. */
  private DefaultActivity coupleWagon2() throws Exception {
    // The reset means the caller's latestBox finds only a box raised by this OK.
    ShadowAlertDialog.reset();
    click(activity, "addWagon");
    DefaultActivity dialog = openedDialog(activity, "add_wagon");
    ListView table = view(dialog, "wagonTable");
    waitUntil("Wagon2 offered", 5000, () -> row(table, "wagonId", "Wagon2") != null);
    // the list shows checked the wagon its controller holds as selected
    Model held = ((TableController) dialog.getDialogController().getController(GuiBuilder.NAMESPACE.getQName("wagonTable"))).getSelectedRow(0);
    assertNotNull(held);
    assertSame(held, table.getItemAtPosition(table.getCheckedItemPosition()));
    clickRow(table, "wagonId", "Wagon2");
    click(dialog, "ok");
    return dialog;
  }

  /**
   * Fails with a message if no row of list has text in cell cellID; otherwise clicks that row at
   * its adapter position and lets posted work run.
   */
  private static void clickRow(ListView list, String cellID, String text) {
    View row = row(list, cellID, text);
    assertNotNull(text + " listed", row);
    list.performItemClick(row, list.getPositionForView(row), 0);
    idle();
  }

  private static String message(String key) {
    // Both extra arguments are null; the result is the text compared with dialog titles.
    return SystemManager.getInstance().getLocalizedMessage(key, null, null);
  }

  /**
   * Reads the whole file at path from SB1's HTTP server; unlike depotXml, any IOException reaches
   * the test.
   */
  private static byte[] httpBytes(String path) throws IOException {
    try (InputStream in = new URL("http://" + RailTestSupport.SWITCHBOX_IP + path).openStream()) {
      return in.readAllBytes();
    }
  }

  private static String depotXml() {
    try {
      // An I/O failure yields an empty string, so polling conditions read false rather than
      // throwing.
      return new String(httpBytes("/depot.xml"), "UTF-8");
    } catch (IOException ex) {
      return "";
    }
  }

  /** Picks file entry in the file chooser box shown last. */
  private static void chooseInFileChooser(String entry) throws Exception {
    AlertDialog chooser = latestBox("the file chooser");
    ListView list = findList(chooser.getWindow().getDecorView());
    int pos = -1;
    // Adapter items are compared with entry using equals; if several match, the last index wins.
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (entry.equals(list.getAdapter().getItem(i))) pos = i;
    }
    assertTrue(entry + " offered", pos >= 0);
    // The reset comes before the click so that a box opened by the choice, not the chooser, is the
    // latest.
    ShadowAlertDialog.reset();
    // A null view is passed; the click picks the entry by its position alone.
    list.performItemClick(null, pos, 0);
    idle();
  }

  /**
   * Depth-first search of the view tree for the first ListView; returns null when there is none.
   */
  private static ListView findList(View view) {
    if (view instanceof ListView) return (ListView) view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        ListView found = findList(((ViewGroup) view).getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }
}
