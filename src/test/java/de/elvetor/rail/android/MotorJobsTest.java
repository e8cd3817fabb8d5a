/*
 * Tests three loco dialogs for Lok1, each opened by open as a child of the main activity with
 * Lok1's id, name, address and the type "Loco". The dialogs are motor_setup, wifi_monitor and
 * motor_calibration. Results are checked in the cfg.xml fetched from the loco over HTTP, in the
 * series of the dialogs' ChartViewPI, in motor data rows caught by a DataListener, and in CSV
 * files under the app's PI_AppData storage. Each test destroys its child controller itself;
 * stopApp then destroys the main activity.
 */
package de.elvetor.rail.android;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import de.elvetor.gui.android.activity.DefaultActivity;
import de.elvetor.gui.android.activity.PiMobileActivity;
import de.elvetor.gui.android.component.AndroidChartView;
import de.elvetor.gui.chart.ChartController;
import de.elvetor.gui.chart.ChartViewPI;
import de.elvetor.system.base.SystemManager;
import de.elvetor.rail.RailTestSupport;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.comm.WifiState;
import de.elvetor.rail.model.Csv;
import de.elvetor.rail.model.CsvType;
import de.elvetor.rail.model.MotorAction;
import de.elvetor.rail.model.State;
import de.elvetor.rail.railway.DataListener;
import de.elvetor.rail.railway.Locomotive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static de.elvetor.rail.RailTestSupport.loco;
import static de.elvetor.rail.android.AppTestSupport.click;
import static de.elvetor.rail.android.AppTestSupport.httpGet;
import static de.elvetor.rail.android.AppTestSupport.text;
import static de.elvetor.rail.android.AppTestSupport.view;
import static de.elvetor.rail.android.AppTestSupport.waitUntil;
import static org.junit.Assert.*;

/**
 * The loco dialogs against the stand-in's loco Lok1, opened with the loco as their opener in edit_loco
 * would: motor setup (motor_setup), WLAN monitor (wifi_monitor) and motor calibration (motor_calibration).
 */
@RunWith(RobolectricTestRunner.class)
public class MotorJobsTest {

  /**
   * Main activity controller, started anew before each test.
   */
  private ActivityController<PIRailActivity> app;
  /**
   * Lok1 from the railway model, looked up once the app is up.
   */
  private Locomotive lok1;

  @Before
  public void startApp() throws Exception {
    app = AppTestSupport.startApp(300);
    lok1 = loco("Lok1");
  }

  @After
  public void stopApp() {
    app.pause().stop().destroy();
  }

  private ActivityController<DefaultActivity> open(String dialog) {
    // Opens dialog as a child of the main activity, with Lok1's id, display name, address and the
    // type "Loco" as parameters.
    return AppTestSupport.openChild(app.get(), dialog,
        new EditCfgParamList(lok1.getId(), lok1.getDisplayName(), lok1.getAddress().getInetAddress(), "Loco"));
  }

  @Test
  public void motorParameterLiveAndSaveSetup() throws Exception {
    ActivityController<DefaultActivity> child = open("motor_setup");
    DefaultActivity setup = child.get();
    assertEquals("Lok1", text(setup, "motorLocoName"));
    // mode N of the main motor
    assertEquals("40", text(setup, "editKP"));
    assertEquals("10", text(setup, "editKI"));
    assertEquals("1000", text(setup, "editMax"));
    assertEquals("50", text(setup, "editAccel"));

    // the device streams its motor data, in which kP shows
    final String[] lastRow = {null};
    lok1.setDataListener(new DataListener() {
      public void processData(Csv data) {
        // Keeps only moData rows, each overwriting the last, so lastRow[0] is always the newest.
        if (data.getT() == CsvType.moData) lastRow[0] = data.getDat();
      }
      public void processState(State state) {
      }
      public void processWifiState(WifiState wifiState) {
      }
    });
    // Asks the main motor to stream CSV motor data, which reaches the listener above.
    PiRail.getInstance().sendSetCmd(lok1, lok1.getMainMotor().getId(), MotorAction.ID_SENDCSV, 1);
    // Field 4 of the semicolon-separated row is kP, the fifth column in the Motor CSV header
    // Time;Out;Sensor;SetPt;kP.
    waitUntil("motor data with kP 40", 5000, () -> (lastRow[0] != null) && lastRow[0].split(";")[4].equals("40"));
    ((EditText) view(setup, "editKP")).setText("55");
    click(setup, "setKP");
    // The previous wait already saw a row, so no null check is needed; setKP applies 55 live and
    // the streamed kP follows.
    waitUntil("motor data with the new kP 55", 5000, () -> lastRow[0].split(";")[4].equals("55"));
    // Removing the listener stops later rows from reaching lastRow.
    lok1.setDataListener(null);

    // The saved file must carry this version plus one.
    int version = lok1.getConfig().getVersion();
    ((EditText) view(setup, "editAccel")).setText("70");
    click(setup, "saveMotorSetup");
    waitUntil("motor setup saved and closed", 10000, setup::isFinishing);
    String cfg = httpGet("http://" + RailTestSupport.LOCO_IP + "/cfg.xml");
    // [^>]* keeps the match inside a single tag, so the first mode element with value N is
    // captured whole.
    Matcher normal = Pattern.compile("<mode [^>]*value=\"N\"[^>]*>").matcher(cfg);
    assertTrue(cfg, normal.find());
    assertTrue(normal.group(), normal.group().contains("kP=\"55\"") && normal.group().contains("accel=\"70\"") && normal.group().contains("kI=\"10\""));
    assertTrue(cfg, cfg.contains("version=\"" + (version + 1) + "\""));
    child.pause().stop().destroy();
  }

  @Test
  public void wifiChartFillsAndItsCsvGrows() throws Exception {
    ActivityController<DefaultActivity> child = open("wifi_monitor");
    DefaultActivity monitor = child.get();
    // Fetches the chart controller by its QName and takes its view to read the series.
    ChartViewPI chart = (ChartViewPI) ((ChartController) monitor.getDialogController().getController(
        PiMobileActivity.NAMESPACE.getQName("wifiChart"))).getView();
    assertNotNull("the chart is shown", chart.getUIAdapter());
    assertTrue(view(monitor, "wifiChart") instanceof AndroidChartView);
    String ap = "02:00:00:00:00:01";
    // Series for the signal limits are keyed by localized glossary strings, so the same strings
    // are looked up here.
    String low = SystemManager.getInstance().getGlossaryString("wifiLow");
    waitUntil("the access point's signal charted", 10000, () -> chart.getData(ap).size() >= 2);
    assertEquals(-55, chart.getData(ap).get(0).getY());
    // lastY gives 0 for an empty series, so the wait keeps polling until the low line holds -80.
    waitUntil("the loco's minimum from netCfg.xml", 10000, () -> lastY(chart, low) == -80);
    assertEquals(-67, lastY(chart, SystemManager.getInstance().getGlossaryString("wifiGood")));
    SystemManager sys = SystemManager.getInstance();
    Path csv = Paths.get(sys.getStorage("PI_AppData", sys.getProgramName()).getPath("Wifi-Lok1.csv"));
    // Lines already in the CSV before this run; 0 when the file does not exist yet.
    long before = lines(csv);
    int points = chart.getData(ap).size();
    // Waits for more than two points beyond the snapshot, so the CSV check below can expect at
    // least points + 2 rows.
    waitUntil("the chart grows", 10000, () -> chart.getData(ap).size() > points + 2);
    monitor.onBackPressed();
    AppTestSupport.idle();
    assertTrue(monitor.isFinishing());
    // the CSV (written through on closing) grew by a header and a row per charted point
    List<String> rows = Files.readAllLines(csv);
    // Needs before + 1 header + points + 2 rows; for example 10 old lines and 4 points need at
    // least 17.
    assertTrue(rows.size() + " lines", rows.size() >= before + 1 + points + 2);
    // The first new line, at index before, must be the header.
    assertEquals("Time;Balise;Distance;Signal", rows.get((int) before));
    // At least one new row must end with the first charted signal, -55.
    assertTrue(rows.toString(), rows.subList((int) before + 1, rows.size()).stream().anyMatch(r -> r.endsWith(";-55")));
    child.pause().stop().destroy();
  }

  @Test
  public void calibrateMotorAgainstMeasuringTracksAndSave() throws Exception {
    // drive Lok1 forward at full speed from the loco control tab
    PIRailActivity main = app.get();
    ListView locoList = view(main, "locoTable");
    waitUntil("Lok1 in the loco list", 10000, () -> AppTestSupport.row(locoList, "locoName", "Lok1") != null);
    View row = AppTestSupport.row(locoList, "locoName", "Lok1");
    assertTrue(locoList.performItemClick(row, locoList.getPositionForView(row), 0));
    AppTestSupport.idle();
    click(main, "lockLoco");
    waitUntil("the app holds Lok1's lock", 5000, () -> lok1.isLocker(PiRail.getInstance().getMyLockID()));
    click(main, "LocoForward");
    while (lok1.getTargetSpeedPercent().intValue() < 100) click(main, "speedIncLarge");

    ActivityController<DefaultActivity> child = open("motor_calibration");
    DefaultActivity calibration = child.get();
    // msgIDs must list the measured section between B1 and B2.
    assertTrue(text(calibration, "msgIDs"), text(calibration, "msgIDs").contains("B1 -> B2 (150 cm)"));
    ChartViewPI chart = (ChartViewPI) ((ChartController) calibration.getDialogController().getController(
        PiMobileActivity.NAMESPACE.getQName("sensorChart"))).getView();
    assertNotNull("the chart is shown", chart.getUIAdapter());
    click(calibration, "adjustOneWay");
    // three timed passes at 100 %: 150 cm in about 5 to 8 s is 300 to 190 (1/10 mm/s); then the run ends and the loco stops
    waitUntil("three passes averaged into a point", 120000, () -> chart.getData("POINTS_0").size() == 1);
    // The averaged point comes from exactly three sensor samples.
    assertEquals(3, chart.getData("SENSOR_0").size());
    waitUntil("the run stops the loco", 5000, () -> lok1.getTargetSpeedPercent().intValue() == 0);
    // a second run clears the chart; only its point is saved
    while (lok1.getTargetSpeedPercent().intValue() < 100) click(main, "speedIncLarge");
    click(calibration, "adjustOneWay");
    // Starting the run clears the earlier point at once.
    assertEquals(0, chart.getData("POINTS_0").size());
    waitUntil("the second run's point", 120000, () -> chart.getData("POINTS_0").size() == 1);
    int speed = chart.getData("POINTS_0").get(0).getY();
    // The bounds 120 to 350 are wider than the 190 to 300 estimate above.
    assertTrue("speed " + speed, (speed > 120) && (speed < 350));
    waitUntil("the second run stops the loco", 5000, () -> lok1.getTargetSpeedPercent().intValue() == 0);

    click(calibration, "saveCalibration");
    waitUntil("calibration saved and closed", 10000, calibration::isFinishing);
    String cfg = httpGet("http://" + RailTestSupport.LOCO_IP + "/cfg.xml");
    // Captures the digits of y in the first pt element.
    Matcher pt = Pattern.compile("<pt [^>]*y=\"([0-9]+)\"").matcher(cfg);
    assertTrue(cfg, pt.find());
    assertEquals(speed, Integer.parseInt(pt.group(1)));
    // A second find failing means exactly one pt was saved.
    assertFalse("only the chart's point saved: " + cfg, pt.find());
    child.pause().stop().destroy();
    SystemManager sys = SystemManager.getInstance();
    List<String> csv = Files.readAllLines(Paths.get(sys.getStorage("PI_AppData", sys.getProgramName()).getPath("Motor-Lok1.csv")));
    assertTrue(csv.get(0), csv.get(0).startsWith("Time;Out;Sensor;SetPt;kP"));
    assertTrue("motor data rows: " + csv.size(), csv.size() > 20);
    // split with limit -1 keeps trailing empty fields, so a row whose last columns are empty still
    // counts 23.
    assertEquals(23, csv.get(csv.size() - 1).split(";", -1).length);
    // Releases the lock taken at the start.
    click(main, "lockLoco");
  }

  private static int lastY(ChartViewPI chart, String series) {
    List<ChartViewPI.DataPoint> points = chart.getData(series);
    // Returns the y of the newest point, or 0 for an empty series.
    return points.isEmpty() ? 0 : points.get(points.size() - 1).getY();
  }

  private static long lines(Path file) {
    try {
      return Files.exists(file) ? Files.readAllLines(file).size() : 0;
    } catch (IOException ex) {
      // A read failure is rethrown unchecked.
      throw new UncheckedIOException(ex);
    }
  }

}
