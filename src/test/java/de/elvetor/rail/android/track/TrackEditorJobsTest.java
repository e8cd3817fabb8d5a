/*
 * Opens SB1's timetable, switch grid and railroad editors as separate DefaultActivity instances,
 * each started from the intent the main app's dialog controller emits. The tests work them through
 * taps, button clicks and answers to the alert boxes they raise. Box titles are compared against
 * localized messages from SystemManager. Each test ends by uploading and reading back the file SB1
 * holds, checking it against the edits. The static helpers are package-visible so other tests can
 * reuse startEditor, answer, tap and the upload reader.
 */
package de.elvetor.rail.android.track;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import de.elvetor.gui.android.component.AndroidPaintView;
import de.elvetor.gui.view.figure.BitmapPI;
import de.elvetor.gui.view.figure.ShapePI;
import de.elvetor.rail.RailTestSupport;
import de.elvetor.rail.client.railroad.EditRailRoadDelegate;
import de.elvetor.rail.client.swgrid.EditSwitchGridDelegate;
import de.elvetor.rail.client.swgrid.ToolboxFigure;
import de.elvetor.rail.client.uiModels.EditTrackUI;
import de.elvetor.rail.track.PanelCfg;
import de.elvetor.rail.track.PanelRow;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import de.elvetor.gui.android.activity.DefaultActivity;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.qnames.QName;
import de.elvetor.rail.android.AppTestSupport;
import de.elvetor.rail.android.PIRailActivity;
import de.elvetor.rail.client.editTimetable.AddSchedule;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.client.editTimetable.EditTimetableDelegate;
import de.elvetor.rail.client.editiocfg.ActionPickerParamList;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.SwitchBox;
import de.elvetor.rail.track.Schedule;
import de.elvetor.rail.track.Timetable;
import de.elvetor.rail.track.TrackCfg;
import de.elvetor.system.base.SystemManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static de.elvetor.rail.RailTestSupport.id;
import static de.elvetor.rail.RailTestSupport.switchBox;
import static de.elvetor.rail.android.AppTestSupport.click;
import static de.elvetor.rail.android.AppTestSupport.idle;
import static de.elvetor.rail.android.AppTestSupport.row;
import static de.elvetor.rail.android.AppTestSupport.view;
import static de.elvetor.rail.android.AppTestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs in the track editors of the stand-in's switchbox SB1, opened from the started app the way the
 * switchbox hub's openers do it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackEditorJobsTest {

  private ActivityController<PIRailActivity> app;
  /**
   * Null until openEditor runs; stopApp destroys the editor before the app that opened it.
   */
  private ActivityController<DefaultActivity> editor;

  @Before
  public void startApp() throws Exception {
    app = AppTestSupport.startApp(300);
  }

  @After
  public void stopApp() {
    if (editor != null) editor.pause().stop().destroy();
    app.pause().stop().destroy();
  }

  /** Opens dialog for SB1 from the main dialog as the switchbox hub's openers do, and starts the editor's activity. */
  private DefaultActivity openEditor(String dialog) {
    // Keeps the controller so stopApp can tear the editor down.
    editor = startEditor(app, dialog);
    return editor.get();
  }

  static ActivityController<DefaultActivity> startEditor(ActivityController<PIRailActivity> app, String dialog) {
    DialogController main = app.get().getDialogController();
    SwitchBox sb1 = switchBox("SB1");
    // The child dialog gets SB1's ID, display name, inet address and the kind "SwitchBox", which
    // is what an editor needs to load that box's config.
    main.openChildDialog(GuiOperation.NAMESPACE.getQName(dialog), dialog, new EditCfgParamList(sb1.getId(), sb1.getDisplayName(), sb1.getAddress().getInetAddress(), "SwitchBox"));
    idle();
    // Robolectric does not start the activity by itself; getNextStartedActivity returns the
    // recorded intent, whose action must be the dialog name.
    Intent intent = shadowOf(app.get()).getNextStartedActivity();
    assertNotNull("the editor's activity is started", intent);
    assertEquals(dialog, intent.getAction());
    // setup runs create, start and resume, so the editor is fully shown when returned.
    return Robolectric.buildActivity(DefaultActivity.class, intent).setup();
  }

  /** Answers the box shown last: enters input (unless null) and presses OK / yes; returns its title. */
  static String answer(String input) {
    idle();
    // Takes the most recent dialog; a refusal box shown after an answer is therefore the next one
    // answered.
    AlertDialog box = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertNotNull("a box is shown", box);
    String title = shadowOf(box).getTitle().toString();
    // With input given, the box's custom view must be an EditText, or the cast fails.
    if (input != null) ((EditText) shadowOf(box).getView()).setText(input);
    assertTrue(box.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
    // Idles so any follow-up box or list update is processed before the caller checks it.
    idle();
    return title;
  }

  static String msg(String key) {
    return SystemManager.getInstance().getLocalizedMessage(key, null, null);
  }

  @Test
  public void timetableWithTwoSchedules() throws Exception {
    DefaultActivity activity = openEditor("edit_timetable");
    ListView timetables = view(activity, "timetableList");
    waitUntil("SB1's timetable Werktag listed", 20000, () -> row(timetables, "timetableName", "Werktag") != null);
    DialogController dlg = activity.getDialogController();
    EditTimetableDelegate delegate = (EditTimetableDelegate) dlg.getDelegate();

    click(activity, "addTimetable");
    // "Sonn tag" contains a space and is refused; the refusal box is then answered with null
    // input.
    assertEquals(msg("addTimetableName_H"), answer("Sonn tag"));
    assertEquals("the name is refused", msg("addTimetableInvalidName_H"), answer(null));
    click(activity, "addTimetable");
    assertEquals(msg("addTimetableName_H"), answer("Sonntag"));
    waitUntil("Sonntag listed", 5000, () -> row(timetables, "timetableName", "Sonntag") != null);
    // The new timetable becomes the selected row, so it is read back from the list selection.
    Timetable sonntag = (Timetable) delegate.getTimetableList().getSelectedRow(0);
    assertEquals(id("Sonntag"), sonntag.getId());

    // the job picker (action_script_picker) hands back job Job1 with its state script "run"
    for (int i = 0; i < 2; i++) {
      // Calls dialogClosed directly with a picker result as if the job picker had closed with OK;
      // two rounds add two schedules to Sonntag.
      new AddSchedule().dialogClosed(dlg, true, new ActionPickerParamList(null, ModelRailway.GROUP_FAHRAUFTRAG, id("run"), id("Job1")));
      idle();
    }
    assertEquals(2, sonntag.scheduleCount());
    ListView schedules = view(activity, "timetable");
    waitUntil("two schedules shown", 5000, () -> AppTestSupport.rows(schedules).size() == 2);

    // The schedule selected after the adds is the one edited and then deleted.
    Schedule second = (Schedule) delegate.getTimetableCtrl().getSelectedRow(0);
    click(activity, "editSchedule");
    assertEquals(msg("editScheduleTime_H"), answer("09:30"));
    assertEquals("09:30", second.getDeparture());
    waitUntil("09:30 shown", 5000, () -> row(schedules, "scheduleDeparture", "09:30") != null);

    click(activity, "deleteSchedule");
    assertEquals(msg("deleteScheduleConfirm_H"), answer(null));
    assertEquals(1, sonntag.scheduleCount());
    waitUntil("one schedule left", 5000, () -> AppTestSupport.rows(schedules).size() == 1);
    // After deleting the 09:30 schedule, the one left keeps its departure of 00:00.
    assertNotNull(row(schedules, "scheduleDeparture", "00:00"));

    click(activity, "timetableCfgUpload");
    // Polls until the box titled "Aktualisiert" appears, then closes it before reading the file.
    waitUntil("the upload's message", 20000, () -> (ShadowAlertDialog.getLatestAlertDialog() != null)
        && "Aktualisiert".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
    answer(null);
    String xml = uploaded();
    // The pattern allows optional namespace prefixes and requires Sonntag to hold exactly one
    // self-closing schedule at 00:00, while Werktag must still be present.
    assertTrue(xml, xml.matches("(?s).*<(\\w+:)?timetable id=\"(\\w+:)?Sonntag\">\\s*<(\\w+:)?schedule [^>]*departure=\"00:00\"[^>]*/>\\s*</(\\w+:)?timetable>.*")
        && xml.contains("Werktag"));

    TrackCfg trackCfg = (TrackCfg) sonntag.getParent(false);
    // The count before deleting lets the test check that exactly one timetable goes.
    int count = trackCfg.timetableCount();
    // Sonntag is selected again so deleteTimetable acts on it.
    delegate.getTimetableList().selectRow(sonntag);
    click(activity, "deleteTimetable");
    answer(null);
    assertEquals(count - 1, trackCfg.timetableCount());
    waitUntil("Sonntag gone", 5000, () -> row(timetables, "timetableName", "Sonntag") == null);
  }

  /** Taps shape of the figure shown in paint view idName. */
  static void tap(DefaultActivity activity, String idName, ShapePI shape) {
    View view = view(activity, idName);
    float x = (float) (shape.getBounds().getX() + shape.getBounds().getWidth() / 2);
    float y = (float) (shape.getBounds().getY() + shape.getBounds().getHeight() / 2);
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    // The up follows 50 ms after the down, a plain tap with no long press.
    view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    idle();
  }

  @Test
  public void drawNewPanelAndUpload() throws Exception {
    DefaultActivity activity = openEditor("edit_switchgrid");
    EditSwitchGridDelegate delegate = (EditSwitchGridDelegate) activity.getDialogController().getDelegate();
    waitUntil("SB1's panel1 shown", 20000, () -> delegate.getSwitchGridFigure() != null);
    assertEquals("panel1", delegate.getPanelCfg().getId().getName());

    // After deleting panel1 the track config has no panel; the new panel Gleis2 starts with 10
    // rows.
    click(activity, "panelCfgDelete");
    assertEquals(msg("panelCfgDelete_H"), answer(null));
    EditTrackUI ui = (EditTrackUI) activity.getDialogController().getModel();
    assertNull(ui.getTrackCfg().getPanelCfg());
    click(activity, "panelCfgNeu");
    assertEquals(msg("panelCfgNeuName_H"), answer("Gleis2"));
    PanelCfg panel = ui.getTrackCfg().getPanelCfg();
    assertEquals("Gleis2", panel.getId().getName());
    assertEquals(10, panel.panelRowCount());

    // a straight part in cell (0,0) and (0,1), the second one turned by 90 degrees; a right turnout in (1,2)
    ToolboxFigure toolbox = (ToolboxFigure) ((AndroidPaintView) view(activity, "gridToolbox")).getPaintViewPI().getFigures().get(0);
    // A toolbox tap picks a tool and the next grid tap applies it to that cell.
    tap(activity, "gridToolbox", toolbox.getShape(1));
    tap(activity, "switchGrid", delegate.getSwitchGridFigure().getShapeAt(0, 0));
    tap(activity, "gridToolbox", toolbox.getShape(1 + 11 + 3 + 2));
    tap(activity, "switchGrid", delegate.getSwitchGridFigure().getShapeAt(0, 1));
    tap(activity, "gridToolbox", toolbox.getShape(1 + 3));
    tap(activity, "gridToolbox", toolbox.getShape(1 + 11 + 3));
    tap(activity, "switchGrid", delegate.getSwitchGridFigure().getShapeAt(1, 2));
    assertEquals(90, delegate.getSwitchGridFigure().getShapeAt(0, 1).getAngle());
    // each tool of the toolbox and each part drawn shows its image
    for (int i = 1; i < toolbox.shapeCount(); i++) assertNotNull("toolbox shape " + i, ((BitmapPI) toolbox.getShape(i)).getBitmap());
    // col / 2 maps columns 0, 1 and 2 to rows 0, 0 and 1, checking cells (0,0), (0,1) and (1,2).
    for (int col = 0; col < 3; col++) assertNotNull("cell " + col, delegate.getSwitchGridFigure().getShapeAt(col / 2, col).getBitmap());
    // Each row's cols string holds one character per cell, so differing characters at (0,0) and
    // (0,1) show the turn is stored, and (1,2) is non-blank where (0,2) is blank.
    String row0 = ((PanelRow) panel.getPanelRowList().get(0)).getCols();
    String row1 = ((PanelRow) panel.getPanelRowList().get(1)).getCols();
    assertNotEquals(row0.charAt(0), row0.charAt(1));
    assertEquals(' ', row0.charAt(2));
    assertNotEquals(' ', row1.charAt(2));
    // One more column and one row fewer: 10 rows become 9 and the columns reach 11.
    click(activity, "panelColInc");
    click(activity, "panelRowDec");
    assertEquals(9, panel.panelRowCount());
    assertEquals(11, panel.panelColCount());

    // the cell's position ID: an invalid one is refused
    tap(activity, "gridToolbox", toolbox.getShowTool());
    tap(activity, "switchGrid", delegate.getSwitchGridFigure().getShapeAt(0, 0));
    click(activity, "editPosIDBtn");
    // "P 1" is refused, its refusal box is answered, and the position ID stays null.
    assertEquals(msg("editPosIDValue_H"), answer("P 1"));
    assertEquals(msg("editPosIDInvalid_H"), answer(null));
    assertNull(delegate.getEditTrackPos().getPosID());
    click(activity, "editPosIDBtn");
    assertEquals(msg("editPosIDValue_H"), answer("P01"));
    assertEquals("P01", delegate.getEditTrackPos().getPosID().getName());

    click(activity, "swGridCfgUpload");
    // Polls the uploaded file until the new panel's name appears.
    waitUntil("the stand-in holds the new trackCfg.xml", 20000, () -> uploaded().contains("Gleis2"));
    String xml = uploaded();
    assertFalse("panel1 is gone", xml.contains("cols=\"--Y-Ac--\""));
    // Each uploaded row ends with one blank more, the column added by panelColInc.
    assertTrue(xml, xml.contains("cols=\"" + row0 + " \""));
    assertTrue(xml, xml.contains("cols=\"" + row1 + " \""));
    assertTrue(xml.contains("Werktag"));
  }

  /** At a phone's size the panel buttons show their words; the toolbox's last tool and the panel's last cell scroll into sight. */
  @Test
  @Config(qualifiers = "w411dp-h731dp")
  public void phoneScreenReachesEveryTool() throws Exception {
    DefaultActivity activity = openEditor("edit_switchgrid");
    EditSwitchGridDelegate delegate = (EditSwitchGridDelegate) activity.getDialogController().getDelegate();
    View grid = view(activity, "switchGrid");
    waitUntil("SB1's panel1 laid out", 20000, () -> (delegate.getSwitchGridFigure() != null) && (grid.getWidth() > 0));
    Button save = view(activity, "swGridCfgUpload");
    // The save button's words fit on a single line.
    assertEquals(1, save.getLineCount());
    assertScrollsIntoSight(save, new Rect(0, 0, save.getWidth(), save.getHeight()));
    ToolboxFigure toolbox = (ToolboxFigure) ((AndroidPaintView) view(activity, "gridToolbox")).getPaintViewPI().getFigures().get(0);
    // Toolbox shape 11 and cell (1,7) must each scroll fully into view.
    assertScrollsIntoSight(view(activity, "gridToolbox"), rect(toolbox.getShape(11)));
    assertScrollsIntoSight(grid, rect(delegate.getSwitchGridFigure().getShapeAt(1, 7)));
  }

  static Rect rect(ShapePI shape) {
    de.elvetor.rect.Rect bounds = shape.getBounds();
    // The int casts truncate the fractional bounds toward zero.
    return new Rect((int) bounds.getX(), (int) bounds.getY(), (int) bounds.getRight(), (int) bounds.getBottom());
  }

  /** Scrolls rect of view into sight as Android does for a focused part; all of it shows. */
  static void assertScrollsIntoSight(View view, Rect rect) {
    // A copy is passed so rect keeps the view's own coordinates for the check after scrolling.
    view.requestRectangleOnScreen(new Rect(rect), true);
    Rect shown = new Rect();
    // getLocalVisibleRect is false when no part shows; otherwise the shown part must contain all
    // of rect.
    assertTrue(rect + " of " + view + " shows", view.getLocalVisibleRect(shown) && shown.contains(rect));
  }

  static String uploaded() {
    return uploaded("trackCfg.xml");
  }

  /** The file SB1 holds in the stand-in's work folder. */
  static String uploaded(String file) {
    try {
      // Resolves SB1's file below the directory that RailTestSupport.startStandIn returns.
      return new String(Files.readAllBytes(new File(RailTestSupport.startStandIn(300), "target/device-standin-test/SB1/" + file).toPath()), StandardCharsets.UTF_8);
    } catch (IOException ex) {
      // Returns the exception text instead of throwing, so contains checks fail and waitUntil
      // keeps polling until the file exists.
      return ex.toString();
    }
  }

  @Test
  public void sectionsCreateRenameDeleteAndUpload() throws Exception {
    DefaultActivity activity = openEditor("edit_railroad");
    ListView sections = view(activity, "sectionCfgName");
    waitUntil("SB1's section Bahnhof listed", 20000, () -> row(sections, "sectionName", "Bahnhof") != null);
    EditRailRoadDelegate delegate = (EditRailRoadDelegate) activity.getDialogController().getDelegate();

    click(activity, "sectionCfgNeu");
    // "Neu 1" contains a space and is refused, like the timetable name.
    assertEquals(msg("sectionCfgNeuName_H"), answer("Neu 1"));
    assertEquals("the name is refused", msg("sectionCfgInvalidName_H"), answer(null));
    click(activity, "sectionCfgNeu");
    answer("Abstellgleis");
    waitUntil("Abstellgleis listed", 5000, () -> row(sections, "sectionName", "Abstellgleis") != null);
    assertEquals("Abstellgleis", delegate.getCurrentSection().getName());

    click(activity, "sectionCfgRename");
    assertEquals(msg("sectionCfgRename_H"), answer("Depot"));
    waitUntil("renamed", 5000, () -> row(sections, "sectionName", "Depot") != null);
    click(activity, "sectionCfgNeu");
    answer("Weg");
    // Deletes the section just created, Weg, leaving Bahnhof and Depot: two in all.
    click(activity, "sectionCfgDelete");
    assertEquals(msg("sectionCfgDelete_H"), answer(null));
    assertEquals(2, delegate.getRailroadCfg().sectionCfgCount());

    click(activity, "railroadCfgUpload");
    // Waits for the renamed section in the upload, then checks that Bahnhof remains and Weg is
    // absent.
    waitUntil("the stand-in holds the sections", 20000, () -> uploaded().contains("name=\"Depot\""));
    assertTrue(uploaded().contains("name=\"Bahnhof\""));
    assertFalse(uploaded().contains("name=\"Weg\""));
  }
}
