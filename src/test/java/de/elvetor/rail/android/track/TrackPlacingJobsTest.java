/*
 * Drives SB1's switch-grid and railroad editors under Robolectric and checks what the editors
 * upload. Each test gets a freshly started app from startApp and opens an editor through
 * TrackEditorJobsTest.startEditor. It then works the editor's views by their IDs with the
 * AppTestSupport helpers and polls uploaded(...) until the new cfg.xml or trackCfg.xml text
 * arrives. The editor controller sits in a field, so stopApp can destroy it before the app.
 */
package de.elvetor.rail.android.track;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import de.elvetor.gui.android.component.AndroidPaintView;
import de.elvetor.gui.android.activity.DefaultActivity;
import de.elvetor.gui.view.figure.BitmapPI;
import de.elvetor.rail.android.AppTestSupport;
import de.elvetor.rail.android.PIRailActivity;
import de.elvetor.rail.client.railroad.EditRailRoadDelegate;
import de.elvetor.rail.client.swgrid.EditSwitchGridDelegate;
import de.elvetor.rail.client.swgrid.ToolboxFigure;
import de.elvetor.rail.railway.RailFunction;
import de.elvetor.rail.track.MeasureCfg;
import de.elvetor.rail.track.PanelRef;
import de.elvetor.rail.track.RailroadCfg;
import de.elvetor.system.base.SystemManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static de.elvetor.rail.RailTestSupport.function;
import static de.elvetor.rail.android.AppTestSupport.click;
import static de.elvetor.rail.android.AppTestSupport.clickInRow;
import static de.elvetor.rail.android.AppTestSupport.row;
import static de.elvetor.rail.android.AppTestSupport.view;
import static de.elvetor.rail.android.AppTestSupport.waitUntil;
import static de.elvetor.rail.android.track.TrackEditorJobsTest.answer;
import static de.elvetor.rail.android.track.TrackEditorJobsTest.msg;
import static de.elvetor.rail.android.track.TrackEditorJobsTest.tap;
import static de.elvetor.rail.android.track.TrackEditorJobsTest.uploaded;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs that place things of the railway in SB1's track editors: actions on the panel's cells, a background
 * image, panels in a section, measuring tracks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackPlacingJobsTest {

  /**
   * Started anew before every test and destroyed after it, so no activity state carries over
   * between tests.
   */
  private ActivityController<PIRailActivity> app;
  /**
   * Stays null until a test opens an editor; stopApp checks for null, so a test that fails before
   * opening one still tears down the app.
   */
  private ActivityController<DefaultActivity> editor;

  @Before
  public void startApp() throws Exception {
    app = AppTestSupport.startApp(300);
  }

  @After
  public void stopApp() {
    // The editor goes first, then the app it was started from.
    if (editor != null) editor.pause().stop().destroy();
    app.pause().stop().destroy();
  }

  /**
   * Stores the controller in editor for stopApp. Then waits up to 20 s until the delegate has a
   * switch-grid figure, so callers can use getShapeAt right after this returns.
   */
  private DefaultActivity openSwitchGrid() throws InterruptedException {
    editor = TrackEditorJobsTest.startEditor(app, "edit_switchgrid");
    EditSwitchGridDelegate delegate = (EditSwitchGridDelegate) editor.get().getDialogController().getDelegate();
    waitUntil("SB1's panel1 shown", 20000, () -> delegate.getSwitchGridFigure() != null);
    return editor.get();
  }

  /**
   * The wait is needed because the list is filled asynchronously. The row is looked up again
   * afterwards because the waiting lambda cannot hand it back. The click goes through the list's
   * adapter position, and assertTrue fails the test if no item-click listener handled it.
   */
  private static void clickRow(ListView list, String cellID, String text) throws InterruptedException {
    waitUntil(text + " listed", 10000, () -> row(list, cellID, text) != null);
    View row = row(list, cellID, text);
    assertTrue(list.performItemClick(row, list.getPositionForView(row), 0));
    AppTestSupport.idle();
  }

  /** Picks file name in the file chooser box shown last. */
  private static void chooseFile(String name) throws InterruptedException {
    AlertDialog chooser = AppTestSupport.latestBox("the file chooser");
    ListView list = (ListView) shadowOf(chooser).getView();
    // Only an exact, equals-based match of the adapter item counts, and the first one wins; if the
    // loop ends without a match, the test fails.
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (name.equals(list.getAdapter().getItem(i))) {
        // The click is made by position alone, so no row view is needed.
        list.performItemClick(null, i, 0);
        AppTestSupport.idle();
        return;
      }
    }
    fail(name + " offered");
  }

  @Test
  public void assignActionAndPosIDTestItAndUpload() throws Exception {
    DefaultActivity activity = openSwitchGrid();
    EditSwitchGridDelegate delegate = (EditSwitchGridDelegate) activity.getDialogController().getDelegate();
    ListView actions = view(activity, "actionTable");

    // a chosen action goes to the cell tapped next (W1 moves from (2,0) to (3,1))
    clickRow(actions, "trackActionName", "W1");
    // The toolbox is the first figure of the gridToolbox paint view. After an action row is
    // picked, its assign tool must be the selected one, and that is what makes the next tap on the
    // grid place the action.
    ToolboxFigure toolbox = (ToolboxFigure) ((AndroidPaintView) view(activity, "gridToolbox")).getPaintViewPI().getFigures().get(0);
    assertSame(toolbox.getAssignTool(), toolbox.getSelectedTool());
    // getShapeAt takes the row first, then the column: getShapeAt(1, 3) is the cell written as
    // x="3" y="1" in cfg.xml.
    tap(activity, "switchGrid", delegate.getSwitchGridFigure().getShapeAt(1, 3));
    RailFunction w1 = function("SB1", "W1");
    assertSame(w1, delegate.getSwitchGridFigure().getShapeAt(1, 3).getRailAction());
    // W1's old cell, row 0 and column 2, is empty afterwards, so placing an action moves it rather
    // than copying it.
    assertNull(delegate.getSwitchGridFigure().getShapeAt(0, 2).getRailAction());
    assertEquals("W1", AppTestSupport.text(activity, "editActionID"));

    // the row's test button switches turnout W1 to its next state on the stand-in
    char before = w1.getStateChar();
    // before is read ahead of the click, so the wait detects any state change the test button
    // causes.
    clickInRow(actions, "trackActionName", "W1", "testAction");
    waitUntil("W1 switched", 10000, () -> w1.getStateChar() != before);

    click(activity, "editPosIDBtn");
    // A posID containing a space, "W 1", is refused with editPosIDValue_H. The following
    // answer(null) is expected to bring editPosIDInvalid_H.
    assertEquals(msg("editPosIDValue_H"), answer("W 1"));
    assertEquals(msg("editPosIDInvalid_H"), answer(null));
    // The second attempt uses "B2+", which is accepted and shown in the editPosID field.
    click(activity, "editPosIDBtn");
    answer("B2+");
    assertEquals("B2+", AppTestSupport.text(activity, "editPosID"));

    click(activity, "swGridCfgUpload");
    // The upload runs in the background, so the test polls the received cfg.xml until W1's new
    // coordinates appear.
    waitUntil("the stand-in holds W1's new position", 20000, () -> uploaded("cfg.xml").contains("x=\"3\" y=\"1\""));
    String cfg = uploaded("cfg.xml");
    // W1's part is cut from its id up to W2's id. This relies on W1 coming before W2 in cfg.xml.
    String w1Cfg = cfg.substring(cfg.indexOf("id=\"W1\""), cfg.indexOf("id=\"W2\""));
    assertTrue(w1Cfg, w1Cfg.contains("posID=\"B2+\"") && w1Cfg.contains("x=\"3\" y=\"1\""));
    // The trackCfg text, read through the no-argument uploaded(), must name panel1 as well.
    assertTrue(uploaded().contains("panel1"));
  }

  @Test
  public void partPaintedOverActionUnplacesItAndKeepsItsPosID() throws Exception {
    DefaultActivity activity = openSwitchGrid();
    EditSwitchGridDelegate delegate = (EditSwitchGridDelegate) activity.getDialogController().getDelegate();
    // S1 starts at row 0, column 4, which is cell (4,0) in x,y terms.
    assertSame(function("SB1", "S1"), delegate.getSwitchGridFigure().getShapeAt(0, 4).getRailAction());

    // a straight part painted over signal S1's cell (4,0) takes S1 off the panel
    ToolboxFigure toolbox = (ToolboxFigure) ((AndroidPaintView) view(activity, "gridToolbox")).getPaintViewPI().getFigures().get(0);
    tap(activity, "gridToolbox", toolbox.getShape(1));
    tap(activity, "switchGrid", delegate.getSwitchGridFigure().getShapeAt(0, 4));
    // The cell itself stays on the grid, but it no longer carries a rail action.
    assertNull(delegate.getSwitchGridFigure().getShapeAt(0, 4).getRailAction());

    click(activity, "swGridCfgUpload");
    // The id check comes first and short-circuits the &&, so s1Cfg() only runs once S1 is in
    // cfg.xml. It is still there after unplacing, just without the x="4" y="0" position.
    waitUntil("the stand-in holds S1 off cell (4,0)", 20000, () -> uploaded("cfg.xml").contains("id=\"S1\"") && !s1Cfg().contains("x=\"4\" y=\"0\""));
    // Unplacing keeps the posID that S1 had before.
    assertTrue(s1Cfg(), s1Cfg().contains("posID=\"B1+\""));
  }

  /**
   * Returns S1's entry, from its id attribute up to the first </func> after it.
   */
  private static String s1Cfg() {
    String cfg = uploaded("cfg.xml");
    int start = cfg.indexOf("id=\"S1\"");
    return cfg.substring(start, cfg.indexOf("</func>", start));
  }

  @Test
  public void balisesPlacedAndUploaded() throws Exception {
    DefaultActivity activity = openSwitchGrid();
    EditSwitchGridDelegate delegate = (EditSwitchGridDelegate) activity.getDialogController().getDelegate();
    ListView actions = view(activity, "actionTable");

    // two balise messages of SB1's trackCfg.xml go to cells of panel1
    clickRow(actions, "trackActionName", "msgB1");
    // Row 0, column 0 ends up as x="0" y="0"; the next cell, row 1, column 6, ends up as x="6"
    // y="1".
    tap(activity, "switchGrid", delegate.getSwitchGridFigure().getShapeAt(0, 0));
    clickRow(actions, "trackActionName", "msgB3");
    tap(activity, "switchGrid", delegate.getSwitchGridFigure().getShapeAt(1, 6));
    assertEquals("msgB3", delegate.getSwitchGridFigure().getShapeAt(1, 6).getRailAction().getId().getName());

    click(activity, "swGridCfgUpload");
    waitUntil("the stand-in holds both balises' positions", 20000, () -> uploaded("cfg.xml").contains("msgB3"));
    String cfg = uploaded("cfg.xml");
    // the first-commit code turns each placed message into a balise function of SB1's cfg.xml
    String b1 = cfg.substring(cfg.indexOf("<func id=\"msgB1\""));
    String b3 = cfg.substring(cfg.indexOf("<func id=\"msgB3\""));
    // Each check covers only the text up to the first "</" after the func start, so the
    // coordinates must be attributes of that func itself.
    assertTrue(cfg, b1.substring(0, b1.indexOf("</")).contains("x=\"0\" y=\"0\""));
    assertTrue(cfg, b3.substring(0, b3.indexOf("</")).contains("x=\"6\" y=\"1\""));
    // msgB2 was never placed. (?s) lets . span line breaks, and [^"]* allows any prefix in front
    // of the ID.
    assertTrue("msgB2 stays in trackCfg.xml", uploaded().matches("(?s).*trackMsg id=\"[^\"]*msgB2\".*"));
  }

  /** Writes picture as PNG file name into the downloads folder, where the file chooser starts. */
  private static File download(String name, Bitmap picture) throws IOException {
    // The file goes to the downloads storage of SystemManager. mkdirs creates the folder if it is
    // missing, because FileOutputStream does not create parent folders.
    File file = new File(SystemManager.getInstance().getStorage(SystemManager.STORAGE_DOWNLOADS, ".").getPath(name));
    file.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(file)) {
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }

  @Test
  public void backgroundImageUploaded() throws Exception {
    // A 40×20 picture in one color compresses to a tiny PNG, well under the size limit.
    Bitmap green = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
    green.eraseColor(0xff30a040);
    File picture = download("gleisbild.png", green);
    // a noisy picture over 50 KB is refused
    Bitmap noise = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
    // The fixed seed 1 gives the same noise on every run. Each pixel gets a random color with its
    // alpha forced to opaque, and a 200×200 picture like that barely compresses, so its PNG lands
    // above the limit.
    Random random = new Random(1);
    for (int i = 0; i < 200 * 200; i++) noise.setPixel(i % 200, i / 200, random.nextInt() | 0xff000000);
    download("gross.png", noise);
    DefaultActivity activity = openSwitchGrid();
    EditSwitchGridDelegate delegate = (EditSwitchGridDelegate) activity.getDialogController().getDelegate();

    click(activity, "changeImage");
    chooseFile("gross.png");
    assertEquals(msg("changePicTooBig_H"), answer(null));
    // The refused picture leaves the panel without an image ID.
    assertNull(delegate.getPanelCfg().getImageID());
    click(activity, "changeImage");
    chooseFile("gleisbild.png");
    // The accepted picture is stored under the panel's name, panel1.png, not under the chosen file
    // name. The grid's border shape becomes a bitmap figure.
    assertEquals("panel1.png", delegate.getPanelCfg().getImageID().getName());
    assertTrue(delegate.getSwitchGridFigure().getBorderShape() instanceof BitmapPI);

    click(activity, "swGridCfgUpload");
    waitUntil("the stand-in holds the new trackCfg.xml", 20000, () -> uploaded().contains("panel1.png"));
    // startStandIn(300) supplies the base folder for the received file. The byte comparison shows
    // the PNG arrives unchanged.
    File received = new File(de.elvetor.rail.RailTestSupport.startStandIn(300), "target/device-standin-test/SB1/panel1.png");
    assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(received.toPath()));
  }

  @Test
  public void panelPlacedInSectionAndMoved() throws Exception {
    editor = TrackEditorJobsTest.startEditor(app, "edit_railroad");
    DefaultActivity activity = editor.get();
    EditRailRoadDelegate delegate = (EditRailRoadDelegate) activity.getDialogController().getDelegate();
    ListView sections = view(activity, "sectionCfgName");
    // Waiting for the existing section Bahnhof makes sure SB1's railroad config has loaded before
    // a section is added.
    waitUntil("SB1's section Bahnhof listed", 20000, () -> row(sections, "sectionName", "Bahnhof") != null);

    click(activity, "sectionCfgNeu");
    answer("Depot");
    // The new section Depot must become the current one before a panel can be added to it.
    waitUntil("Depot shown", 5000, () -> (delegate.getCurrentSection() != null) && "Depot".equals(delegate.getCurrentSection().getName()));
    ListView panels = view(activity, "panelCfgTable");
    clickRow(panels, "panelName", "panel1");
    click(activity, "addPanelToSection");
    // panel1's reference is fetched from Depot with getPanelRef(null).
    PanelRef ref = delegate.getCurrentSection().getPanelRef(null);
    assertNotNull("panel1 placed", ref);
    assertSame(ref, delegate.getSelectedPanelRef());

    click(activity, "panelColInc");
    click(activity, "panelColInc");
    click(activity, "panelRowInc");
    click(activity, "panelRowDec");
    click(activity, "panelRowDec");
    // Two column increments give x=2. One row increment and two decrements give y=0, which from a
    // start at (0,0) means the row stops at zero instead of going to -1.
    assertEquals(2, ref.getX().intValue());
    assertEquals(0, ref.getY().intValue());
    assertEquals("2", AppTestSupport.text(activity, "panelPosCol"));

    click(activity, "railroadCfgUpload");
    waitUntil("the stand-in holds the new trackCfg.xml", 20000, () -> uploaded().contains("name=\"Depot\""));
    String xml = uploaded();
    String depot = xml.substring(xml.indexOf("name=\"Depot\""));
    // Only Depot's text up to the first "</" is examined, so panel1's reference must lie inside
    // it, with x and y in exactly that order.
    assertTrue(depot, depot.substring(0, depot.indexOf("</")).matches("(?s).*refID=\"[^\"]*panel1\" x=\"2\" y=\"0\".*"));

    click(activity, "removePanel");
    // Removing the selected panel leaves Depot with no panel reference.
    assertNull(delegate.getCurrentSection().getPanelRef(null));
  }

  /** Picks action in the action_picker opened from activity and presses OK. */
  private static void pick(DefaultActivity activity, String action) throws InterruptedException {
    DefaultActivity picker = AppTestSupport.openedDialog(activity, "action_picker");
    clickRow(view(picker, "actionTable"), "actionName", action);
    click(picker, "ok");
  }

  @Test
  public void measuringTrackDefinedAndUploaded() throws Exception {
    editor = TrackEditorJobsTest.startEditor(app, "edit_railroad");
    DefaultActivity activity = editor.get();
    EditRailRoadDelegate delegate = (EditRailRoadDelegate) activity.getDialogController().getDelegate();
    // The view ID is used exactly as the layout spells it.
    ListView measures = view(activity, "mesasureCfgTable");
    waitUntil("SB1's measuring track B1-B2 listed", 20000, () -> row(measures, "measureName", "B1-B2") != null);

    click(activity, "addMeasureCfg");
    answer("B3-B2");
    clickRow(measures, "measureName", "B3-B2");
    // The newly added measuring track is the last child of type ID_MEASURECFG in the railroad
    // config.
    MeasureCfg measure = (MeasureCfg) delegate.getRailroadCfg().lastChild(RailroadCfg.ID_MEASURECFG);
    assertEquals("B3-B2", measure.getName());
    click(activity, "editStart");
    pick(activity, "msgB3");
    click(activity, "editEnd");
    pick(activity, "msgB2");
    assertEquals("msgB3", measure.getStartMsgID().getName());
    assertEquals("msgB2", measure.getEndMsgID().getName());

    // B3-B1 has to exist already in SB1's loaded config, because it is selected here and then
    // removed.
    clickRow(measures, "measureName", "B3-B1");
    click(activity, "removeMeasureCfg");
    waitUntil("B3-B1 gone", 5000, () -> row(measures, "measureName", "B3-B1") == null);

    click(activity, "railroadCfgUpload");
    waitUntil("the stand-in holds the new trackCfg.xml", 20000, () -> uploaded().contains("name=\"B3-B2\""));
    String xml = uploaded();
    // Start and end message IDs may carry any prefix, but the attribute order must be name,
    // startMsgID, endMsgID.
    assertTrue(xml, xml.matches("(?s).*name=\"B3-B2\" startMsgID=\"[^\"]*msgB3\" endMsgID=\"[^\"]*msgB2\".*"));
    assertFalse(xml.contains("B3-B1"));
  }
}
