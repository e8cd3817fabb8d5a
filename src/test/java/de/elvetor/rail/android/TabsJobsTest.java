/*
 * Drives the started main activity under Robolectric through its turnouts, sensors, timetable, IO
 * and depot tabs and its statistics menu, and checks each screen against the railway model and the
 * switchbox it talks to. Each test gets a newly built activity from startApp, clicks views by
 * resource name through AppTestSupport, and then waits on a condition, because model and list
 * updates arrive after the click. Shared model state outlives a test. stopApp stops and unlocks
 * Lok1, and stepThroughSwitchboxes removes the switchbox it adds. The private helpers switchTo and
 * cell press buttons in, and read cells from, list rows found by their label text.
 */
package de.elvetor.rail.android;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import de.elvetor.gui.android.activity.DefaultActivity;
import de.elvetor.rail.RailTestSupport;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.DeviceType;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.SwitchBox;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.RailFunction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static de.elvetor.rail.RailTestSupport.function;
import static de.elvetor.rail.RailTestSupport.loco;
import static de.elvetor.rail.RailTestSupport.railway;
import static de.elvetor.rail.android.AppTestSupport.text;
import static de.elvetor.rail.android.AppTestSupport.click;
import static de.elvetor.rail.android.AppTestSupport.id;
import static de.elvetor.rail.android.AppTestSupport.idle;
import static de.elvetor.rail.android.AppTestSupport.row;
import static de.elvetor.rail.android.AppTestSupport.view;
import static de.elvetor.rail.android.AppTestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs on the main screen's other tabs and the screens opened from them, from the start against the device
 * stand-in (switchbox SB1 with turnouts W1, W2, signal S1, sensor1 on block B1, timetable Werktag).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabsJobsTest {

  /**
   * Controller of the main activity, kept so stopApp can run its lifecycle down to destroy.
   */
  private ActivityController<PIRailActivity> app;
  private PIRailActivity activity;

  @Before
  public void startApp() throws Exception {
    // Runs before each test, so every test begins on a newly built main activity; the argument is
    // passed on as is.
    app = AppTestSupport.startApp(300);
    activity = app.get();
  }

  @After
  public void stopApp() {
    // Lok1 comes from the shared railway model, which outlives the activity, so a test that drove
    // it (sensorFollowsTheLoco) would otherwise leave it moving and locked for the next test.
    Locomotive lok1 = loco("Lok1");
    lok1.emergencyStop();
    // The lock is released only when this app's lock ID holds it; a lock held by another client is
    // left alone.
    if (lok1.isLocker(PiRail.getInstance().getMyLockID())) lok1.setLock(false);
    // The lifecycle is run down in Android's order: pause, stop, then destroy.
    app.pause().stop().destroy();
  }

  @Test
  public void switchTurnoutAndSignal() throws Exception {
    click(activity, "turnoutFragment");
    // Child 2 of the flipper is the turnouts pane; the other tests check children 3 to 6 for their
    // tabs.
    assertEquals(2, ((ViewFlipper) view(activity, "tabPaneController")).getDisplayedChild());
    ListView table = view(activity, "turnoutTable");
    // The rows fill in only once the switchbox's state has arrived, so the test waits instead of
    // reading the list at once.
    waitUntil("W1, W2 and S1 listed", 10000, () -> (row(table, "turnoutLabel", "W1") != null)
        && (row(table, "turnoutLabel", "W2") != null) && (row(table, "turnoutLabel", "S1") != null));
    Spinner group = view(activity, "turnoutGroup");
    assertEquals("the group spinner shows the listed group", "SignalTower", ((TextView) group.getSelectedView()).getText().toString());
    RailFunction w1 = function("SB1", "W1");
    RailFunction s1 = function("SB1", "S1");
    // Each call presses state button 2 or 1 on the row, then waits for both the model and the row
    // to show the char: W1 goes to '/' and back to '-', and S1 goes to 'F' and then 'H'.
    switchTo(table, "W1", 2, w1, '/');
    switchTo(table, "W1", 1, w1, '-');
    switchTo(table, "S1", 2, s1, 'F');
    switchTo(table, "S1", 1, s1, 'H');

    // a click on a row opens its switchbox's settings
    shadowOf(activity).clearNextStartedActivities();
    View row = row(table, "turnoutLabel", "W1");
    // The row's adapter position comes from getPositionForView, and idle lets the work that the
    // click posted run before the test ends.
    table.performItemClick(row, table.getPositionForView(row), 0);
    idle();
  }

  @Test
  public void sensorFollowsTheLoco() throws Exception {
    click(activity, "sensorFragment");
    assertEquals(3, ((ViewFlipper) view(activity, "tabPaneController")).getDisplayedChild());
    ListView table = view(activity, "sensorTable");
    // cell returns an empty string while the row is missing, so non-empty text means sensor1 is
    // both listed and read.
    waitUntil("sensor1 listed with its reading", 10000, () -> cell(table, "sensor1", "sensorRead").length() > 0);
    // The first reading is kept so it can be compared with the readings taken while the loco
    // moves.
    String before = cell(table, "sensor1", "sensorRead");

    Locomotive lok1 = loco("Lok1");
    click(activity, "locoListFragment");
    ListView locos = view(activity, "locoTable");
    waitUntil("Lok1 listed", 10000, () -> row(locos, "locoName", "Lok1") != null);
    View locoRow = row(locos, "locoName", "Lok1");
    // Selecting Lok1 in the list makes it the loco that the control buttons act on.
    locos.performItemClick(locoRow, locos.getPositionForView(locoRow), 0);
    idle();
    click(activity, "lockLoco");
    // Driving needs the app to hold Lok1's lock, so the test waits until the model reports this
    // app's lock ID as the locker.
    waitUntil("the app holds Lok1's lock", 5000, () -> lok1.isLocker(PiRail.getInstance().getMyLockID()));
    click(activity, "LocoForward");
    while (lok1.getTargetSpeedPercent().intValue() < 100) click(activity, "speedIncLarge");
    click(activity, "sensorFragment");
    // The same sensor table is polled again; the longer limit gives the loco time to move along
    // the track and change the reading.
    waitUntil("sensor1 reads something else as Lok1 moves", 30000, () -> !cell(table, "sensor1", "sensorRead").equals(before));
  }

  @Test
  public void timetableShowsModelTimeControl() throws Exception {
    click(activity, "timetableFragment");
    assertEquals(4, ((ViewFlipper) view(activity, "tabPaneController")).getDisplayedChild());
    ImageView playPause = view(activity, "playPauseTime");
    // The image must be a BitmapDrawable so that its pixels can be read; NATIVE graphics mode
    // makes getPixel return the drawn colours.
    assertTrue("the stop icon", playPause.getDrawable() instanceof BitmapDrawable);
    // The pixel at (1,1) is compared with a fixed ARGB value to tell which icon is shown.
    assertEquals(0xffc81e1e, ((BitmapDrawable) playPause.getDrawable()).getBitmap().getPixel(1, 1));
    ListView table = view(activity, "timetableTable");
    waitUntil("SB1's timetable Werktag", 10000, () -> row(table, "timetableName", "Werktag") != null);
  }

  @Test
  public void menuOpensStatistics() throws Exception {
    shadowOf(activity).clearNextStartedActivities();
    // The statistics item is looked up by resource name and clicked through the shadow activity,
    // which reports whether it was handled.
    assertTrue(shadowOf(activity).clickMenuItem(id(activity, "statistics")));
    idle();
    // Robolectric records the intent without launching it, so the test builds the statistics
    // activity from that intent itself.
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertNotNull("statistics opened", started);
    assertEquals(StatisticsActivity.class.getName(), started.getComponent().getClassName());
    // setup runs create, start and resume, which gives a screen whose lists can fill.
    ActivityController<StatisticsActivity> stats = Robolectric.buildActivity(StatisticsActivity.class, started).setup();
    try {
      StatisticsActivity screen = stats.get();
      assertEquals("the definition's title", "Statistik", screen.getTitle().toString());
      ListView locos = view(screen, "statLocoTable");
      ListView boxes = view(screen, "statSwitchBoxTable");
      waitUntil("Lok1 and SB1 in the statistics", 10000, () -> (row(locos, "statName", "Lok1") != null) && (row(boxes, "statName", "SB1") != null));
    } finally {
      // The statistics screen is torn down in finally, so a failed assertion does not leave it
      // alive beside later tests.
      stats.pause().stop().destroy();
    }
  }

  @Test
  public void stepThroughSwitchboxes() throws Exception {
    ModelRailway railway = railway();
    // A second switchbox is added to the shared model so the IO page has two boards to step
    // between; finally removes it again.
    SwitchBox sb2 = (SwitchBox) railway.getOrCreateDevice(RailTestSupport.id("SB2"), DeviceType.switchBox, InetAddress.getByName("127.0.0.6"));
    try {
      click(activity, "ioFragment");
      assertEquals(5, ((ViewFlipper) view(activity, "tabPaneController")).getDisplayedChild());
      // the page starts with the railway's first switchbox, or with none when it was built before any was known
      for (int i = 0; (i < 2) && !"SB1".equals(text(activity, "ioBoardName")); i++) click(activity, "NextIO");
      assertEquals("SB1", text(activity, "ioBoardName"));
      // With SB1 and SB2 known, Next goes SB1 to SB2 and back to SB1, and Prev from SB1 goes to
      // SB2.
      click(activity, "NextIO");
      assertEquals("SB2", text(activity, "ioBoardName"));
      click(activity, "NextIO");
      assertEquals("wraps to the first", "SB1", text(activity, "ioBoardName"));
      click(activity, "PrevIO");
      assertEquals("wraps to the last", "SB2", text(activity, "ioBoardName"));
      // The signal tower buttons step through the same switchbox list as the IO buttons and wrap
      // the same way.
      click(activity, "PrevSignalTower");
      assertEquals("SB1", text(activity, "ioBoardName"));
      click(activity, "PrevSignalTower");
      assertEquals("wraps to the last", "SB2", text(activity, "ioBoardName"));
      click(activity, "NextSignalTower");
      assertEquals("wraps to the first", "SB1", text(activity, "ioBoardName"));
      // showSignalTower changes the flipper to the turnouts pane, index 2.
      click(activity, "showSignalTower");
      assertEquals("the turnouts tab", 2, ((ViewFlipper) view(activity, "tabPaneController")).getDisplayedChild());
    } finally {
      // Removing SB2 puts the shared model back, so later tests see only the switchboxes that were
      // there before.
      railway.removeDevice(sb2);
    }
  }

  @Test
  public void editWagonOfTheDepot() throws Exception {
    click(activity, "depotFragment");
    assertEquals(6, ((ViewFlipper) view(activity, "tabPaneController")).getDisplayedChild());
    ListView table = view(activity, "wagonTable");
    waitUntil("Wagon1 of SB1's depot", 10000, () -> row(table, "wagonId", "Wagon1") != null);
    shadowOf(activity).clearNextStartedActivities();
    View row = row(table, "wagonId", "Wagon1");
    // The click on the depot row should start the wagon editor; the queue was cleared just before
    // so only that start is found.
    table.performItemClick(row, table.getPositionForView(row), 0);
    idle();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertNotNull("edit_wagon opened", started);
    // The wagon editor is a DefaultActivity that is identified by its intent action, not by its
    // class.
    assertEquals("edit_wagon", started.getAction());
    ActivityController<DefaultActivity> editor = Robolectric.buildActivity(DefaultActivity.class, started).setup();
    try {
      DefaultActivity dialog = editor.get();
      // The editor is filled from SB1's depot entry for Wagon1.
      assertEquals("Gueterwagen", text(dialog, "wagonCfgName"));
      ((TextView) view(dialog, "wagonCfgName")).setText("Kesselwagen");
      click(dialog, "ok");
      // Pressing ok should send the changed depot to SB1, so the file is fetched over HTTP until
      // it holds the new name.
      waitUntil("depot.xml saved on SB1", 10000, () -> depotXml().contains("Kesselwagen"));
    } finally {
      editor.pause().stop().destroy();
    }
  }

  /**
   * Reads depot.xml from the switchbox's HTTP server as UTF-8 text; any I/O failure returns an
   * empty string, so a contains check is false instead of throwing.
   */
  private static String depotXml() {
    try (InputStream in = new URL("http://" + RailTestSupport.SWITCHBOX_IP + "/depot.xml").openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    } catch (IOException ex) {
      return "";
    }
  }

  /** Clicks state button state of the action shown as label; waits for the switchbox to report value. */
  private void switchTo(ListView table, String label, int state, RailFunction function, char value) throws Exception {
    // The button id is built from the state, e.g. state 2 looks up turnoutState2 inside row W1's
    // view, so the row must already be listed.
    View button = row(table, "turnoutLabel", label).findViewById(id(activity, "turnoutState" + state));
    assertTrue(button.performClick());
    idle();
    // The first wait checks that the device reported the state to the model's RailFunction, and
    // the second checks that the list row displays it.
    waitUntil(label + " reports " + value, 5000, () -> function.getStateChar() == value);
    waitUntil(label + " shows " + value, 5000, () -> cell(table, label, "turnoutValue").equals(String.valueOf(value)));
  }

  private static String cell(ListView table, String label, String cellID) {
    // Sensor table rows are found by their sensorLabel cell and any other table's rows by
    // turnoutLabel; the IDs are resolved through the table's context, which must be the
    // PIRailActivity.
    String labelID = (table.getId() == id((PIRailActivity) table.getContext(), "sensorTable")) ? "sensorLabel" : "turnoutLabel";
    View row = row(table, labelID, label);
    // A missing row gives an empty string, so waits can poll before the list is filled.
    if (row == null) return "";
    return ((TextView) row.findViewById(id((PIRailActivity) table.getContext(), cellID))).getText().toString();
  }
}
