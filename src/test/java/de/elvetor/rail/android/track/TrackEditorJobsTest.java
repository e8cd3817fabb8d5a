package de.elvetor.rail.android.track;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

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
 * Issue 10's jobs in the track editors of the stand-in's switchbox SB1, opened from the started app the way the
 * switchbox hub's openers do it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackEditorJobsTest {

  private ActivityController<PIRailActivity> app;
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
    DialogController main = app.get().getDialogController();
    SwitchBox sb1 = switchBox("SB1");
    main.openChildDialog(GuiOperation.NAMESPACE.getQName(dialog), dialog, new EditCfgParamList(sb1.getId(), sb1.getDisplayName(), sb1.getAddress().getInetAddress(), "SwitchBox"));
    idle();
    Intent intent = shadowOf(app.get()).getNextStartedActivity();
    assertNotNull("the editor's activity is started", intent);
    assertEquals(dialog, intent.getAction());
    editor = Robolectric.buildActivity(DefaultActivity.class, intent).setup();
    return editor.get();
  }

  /** Answers the box shown last: enters input (unless null) and presses OK / yes; returns its title. */
  private static String answer(String input) {
    idle();
    AlertDialog box = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertNotNull("a box is shown", box);
    String title = shadowOf(box).getTitle().toString();
    if (input != null) ((EditText) shadowOf(box).getView()).setText(input);
    assertTrue(box.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
    idle();
    return title;
  }

  private static String msg(String key) {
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
    assertEquals(msg("addTimetableName_H"), answer("Sonn tag"));
    assertEquals("the name is refused", msg("addTimetableInvalidName_H"), answer(null));
    click(activity, "addTimetable");
    assertEquals(msg("addTimetableName_H"), answer("Sonntag"));
    waitUntil("Sonntag listed", 5000, () -> row(timetables, "timetableName", "Sonntag") != null);
    Timetable sonntag = (Timetable) delegate.getTimetableList().getSelectedRow(0);
    assertEquals(id("Sonntag"), sonntag.getId());

    // the job picker (action_script_picker) hands back job Job1 with its state script "run"
    for (int i = 0; i < 2; i++) {
      new AddSchedule().dialogClosed(dlg, true, new ActionPickerParamList(null, ModelRailway.GROUP_FAHRAUFTRAG, id("run"), id("Job1")));
      idle();
    }
    assertEquals(2, sonntag.scheduleCount());
    ListView schedules = view(activity, "timetable");
    waitUntil("two schedules shown", 5000, () -> AppTestSupport.rows(schedules).size() == 2);

    Schedule second = (Schedule) delegate.getTimetableCtrl().getSelectedRow(0);
    click(activity, "editSchedule");
    assertEquals(msg("editScheduleTime_H"), answer("09:30"));
    assertEquals("09:30", second.getDeparture());
    waitUntil("09:30 shown", 5000, () -> row(schedules, "scheduleDeparture", "09:30") != null);

    click(activity, "deleteSchedule");
    assertEquals(msg("deleteScheduleConfirm_H"), answer(null));
    assertEquals(1, sonntag.scheduleCount());
    waitUntil("one schedule left", 5000, () -> AppTestSupport.rows(schedules).size() == 1);
    assertNotNull(row(schedules, "scheduleDeparture", "00:00"));

    TrackCfg trackCfg = (TrackCfg) sonntag.getParent(false);
    int count = trackCfg.timetableCount();
    delegate.getTimetableList().selectRow(sonntag);
    click(activity, "deleteTimetable");
    answer(null);
    assertEquals(count - 1, trackCfg.timetableCount());
    waitUntil("Sonntag gone", 5000, () -> row(timetables, "timetableName", "Sonntag") == null);
  }
}
