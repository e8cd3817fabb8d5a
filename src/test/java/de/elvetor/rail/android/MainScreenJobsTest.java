/*
 * Exercises the app's main activity. Covered are its plain start, action bar and menu, tab
 * switching, the loco list with its WLAN icon, the control tab, the emergency-stop menu item and
 * leaving with back. startApp runs before and stopApp after each test. stopApp also releases
 * Lok1's lock if this app still holds it, so a failing test does not leave the loco locked.
 * pickLoco, clickFunction and expectMotor wrap the list click, the function-row click and the wait
 * for the motor's target state that pickAndDriveLoco repeats step by step.
 */
package de.elvetor.rail.android;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toolbar;
import android.widget.ViewFlipper;

import de.elvetor.gui.android.activity.PiMobileActivity;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.MotorState;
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
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Arrays;

import static de.elvetor.rail.RailTestSupport.function;
import static de.elvetor.rail.RailTestSupport.loco;
import static de.elvetor.rail.android.AppTestSupport.click;
import static de.elvetor.rail.android.AppTestSupport.idle;
import static de.elvetor.rail.android.AppTestSupport.row;
import static de.elvetor.rail.android.AppTestSupport.text;
import static de.elvetor.rail.android.AppTestSupport.view;
import static de.elvetor.rail.android.AppTestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs on the main screen, from the start as the launcher does it, against the device stand-in (loco
 * Lok1 with a Light, Sound and coupler function, the DCC loco DCC3).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenJobsTest {

  /**
   * Main activity controller, created per test in startApp.
   */
  private ActivityController<PIRailActivity> app;
  /**
   * The running main activity taken from app.
   */
  private PIRailActivity activity;

  @Before
  public void startApp() throws Exception {
    app = AppTestSupport.startApp(300);
    activity = app.get();
  }

  @After
  public void stopApp() {
    Locomotive lok1 = loco("Lok1");
    // Only releases the lock when this app holds it, so the teardown leaves a lock held by another
    // ID untouched.
    if (lok1.isLocker(PiRail.getInstance().getMyLockID())) lok1.setLock(false);
    app.pause().stop().destroy();
  }

  @Test
  public void startShowsMainScreenWithActionBarAndMenu() throws Exception {
    // assertSame checks identity, so it passes only if getQName returns the same QName object the
    // dialog controller holds.
    assertSame(PiMobileActivity.NAMESPACE.getQName("mobile_main"), activity.getDialogController().getDialogID());
    ActionBar actionBar = activity.getActionBar();
    assertEquals("PI-Rail", actionBar.getTitle().toString());
    assertTrue(actionBar.isShowing());
    // Masks the logo bit out of the display options; nonzero means the logo is used.
    assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_USE_LOGO) != 0);
    // action_bar and action_bar_container are platform ids, so they are looked up by name in the
    // android package.
    Toolbar toolbar = activity.getWindow().getDecorView().findViewById(activity.getResources().getIdentifier("action_bar", "id", "android"));
    assertNotNull("the logo", toolbar.getLogo());
    View barContainer = activity.getWindow().getDecorView().findViewById(activity.getResources().getIdentifier("action_bar_container", "id", "android"));
    // Math.max(1, …) keeps createBitmap from getting a zero size, which it rejects, should the
    // container have no layout size.
    Bitmap bar = Bitmap.createBitmap(Math.max(1, barContainer.getWidth()), Math.max(1, barContainer.getHeight()), Bitmap.Config.ARGB_8888);
    barContainer.draw(new Canvas(bar));
    // Compares the top-left pixel drawn from the bar with an exact ARGB value.
    assertEquals("dark action bar", 0xff090d13, bar.getPixel(0, 0));

    Menu menu = toolbar.getMenu();
    // Each of the five ids must exist in the toolbar menu and be visible.
    for (String item : new String[] {"emergencyStopAll", "startZ21Central", "configurator", "statistics", "exit"}) {
      assertTrue(item + " in the menu", menu.findItem(AppTestSupport.id(activity, item)).isVisible());
    }
    // the tab host with the loco list shown first
    ViewFlipper tabs = view(activity, "tabPaneController");
    assertEquals(0, tabs.getDisplayedChild());
    // Both tab labels must be visible texts in the window.
    assertTrue(AppTestSupport.visibleTexts(activity.getWindow().getDecorView()).containsAll(Arrays.asList("Loks", "Fahren")));
    click(activity, "locoControlFragment");
    // Child 0 of the flipper is the loco list and child 1 the control tab.
    assertEquals(1, tabs.getDisplayedChild());
    click(activity, "locoListFragment");
    assertEquals(0, tabs.getDisplayedChild());
  }

  @Test
  public void startWithoutActionShowsMainScreen() {
    // an explicit start without action, e.g. "am start -n"
    ActivityController<PIRailActivity> started = Robolectric.buildActivity(PIRailActivity.class, new Intent(activity, PIRailActivity.class)).setup();
    assertSame(PiMobileActivity.NAMESPACE.getQName("mobile_main"), started.get().getDialogController().getDialogID());
    started.pause().stop().destroy();
  }

  @Test
  public void standInLocoIsListedWithItsWlanState() throws Exception {
    ListView locoList = view(activity, "locoTable");
    waitUntil("Lok1 in the loco list", 10000, () -> row(locoList, "locoName", "Lok1") != null);
    Locomotive lok1 = loco("Lok1");
    // The WLAN icon is set once the loco's WLAN state arrives, so the test waits for it before
    // reading.
    waitUntil("Lok1's WLAN state", 5000, () -> lok1.getWlanIcon() != null);
    QName wlanIcon = lok1.getWlanIcon();
    assertTrue(wlanIcon.getName(), wlanIcon.getName().startsWith("icons/wifi/wifi_green"));
    View row = row(locoList, "locoName", "Lok1");
    Drawable shown = ((ImageView) row.findViewById(AppTestSupport.id(activity, "locoWlan"))).getDrawable();
    assertTrue("the WLAN icon is shown", shown instanceof BitmapDrawable);
    // Opens the asset the icon QName names under gui/ and compares pixels with sameAs, so the row
    // must show exactly that image; try-with-resources closes the stream.
    try (InputStream in = activity.getAssets().open("gui/" + wlanIcon.getName())) {
      assertTrue("the icon of the loco's WLAN state", BitmapFactory.decodeStream(in).sameAs(((BitmapDrawable) shown).getBitmap()));
    }
  }

  @Test
  public void pickAndDriveLoco() throws Exception {
    Locomotive lok1 = loco("Lok1");
    QName me = PiRail.getInstance().getMyLockID();
    pickLoco("Lok1");
    assertEquals("Lok1", text(activity, "controlLocoName"));

    click(activity, "lockLoco");
    waitUntil("the app holds Lok1's lock", 5000, () -> lok1.isLocker(me));
    click(activity, "LocoForward");
    while (lok1.getTargetSpeedPercent().intValue() > 0) click(activity, "speedDecLarge");
    expectMotor(lok1, '+', 0);
    click(activity, "speedIncLarge");
    // One large step is 10 %: the motor reports 100 because its target is in permille, and
    // controlSpeed shows 10.
    expectMotor(lok1, '+', 100);
    assertEquals("10", text(activity, "controlSpeed"));
    click(activity, "speedIncSmall");
    // One small step is 1 %: 100 + 10 = 110 permille.
    expectMotor(lok1, '+', 110);
    click(activity, "speedDecSmall");
    click(activity, "speedDecSmall");
    // Two small decrements from 110 give 90.
    expectMotor(lok1, '+', 90);
    click(activity, "speedDecLarge");
    click(activity, "speedDecLarge");
    // From 9 %, two large decrements would give -11 %; the target stops at 0 and a further small
    // decrement keeps it there.
    assertEquals("clamped at 0", 0, lok1.getTargetSpeedPercent().intValue());
    click(activity, "speedDecSmall");
    assertEquals(0, lok1.getTargetSpeedPercent().intValue());
    for (int i = 0; i < 11; i++) click(activity, "speedIncLarge");
    // Eleven large steps from 0 would give 110 %; the target stops at 100.
    assertEquals("clamped at 100", 100, lok1.getTargetSpeedPercent().intValue());
    click(activity, "speedIncSmall");
    // A small increment at 100 % leaves the motor target at 1000.
    expectMotor(lok1, '+', 1000);
    while (lok1.getTargetSpeedPercent().intValue() > 30) click(activity, "speedDecLarge");
    // Large decrements from 100 % stop at 30 %, reported as 300.
    expectMotor(lok1, '+', 300);

    click(activity, "LocoBackward");
    // Changing direction keeps the 300 target and flips the reported direction to '-'.
    expectMotor(lok1, '-', 300);
    assertEquals("-", text(activity, "controlDir"));
    click(activity, "LocoPlayPauseController");
    assertTrue(lok1.getStopped());
    // Pause sets the stopped flag and a zero target; the second click restores 300 in the same
    // direction.
    expectMotor(lok1, '-', 0);
    click(activity, "LocoPlayPauseController");
    expectMotor(lok1, '-', 300);
    click(activity, "LocoForward");
    expectMotor(lok1, '+', 300);
    click(activity, "emergencyStop");
    assertEquals(0, lok1.getTargetSpeedPercent().intValue());
    // The emergency stop zeroes the target percent at once; the wait needs both the motor target
    // and the current speed at 0.
    waitUntil("Lok1 stands", 5000, () -> (motor(lok1).getTgtInt() == 0) && (lok1.getCurrentSpeed() == 0));

    // light and the other functions: the rows of the function list, state buttons 1 and 2
    RailFunction light = function("Lok1", "Light");
    RailFunction sound = function("Lok1", "Sound");
    // State button 2 turns a function on (state '1') and button 1 off (state '0').
    clickFunction("Light", 2);
    waitUntil("light on", 5000, () -> light.getStateChar() == '1');
    clickFunction("Light", 1);
    waitUntil("light off", 5000, () -> light.getStateChar() == '0');
    clickFunction("Sound", 2);
    waitUntil("sound on", 5000, () -> sound.getStateChar() == '1');
    clickFunction("Sound", 1);
    waitUntil("sound off", 5000, () -> sound.getStateChar() == '0');

    RailFunction coupler = function("Lok1", "Coupler");
    click(activity, "disconnectFront");
    // Opening the front coupler reports '+', the back one '-'.
    waitUntil("front coupler open", 5000, () -> coupler.getStateChar() == '+');
    click(activity, "disconnectBack");
    waitUntil("back coupler open", 5000, () -> coupler.getStateChar() == '-');

    // The toggle is checked against the start value, so the test works whichever way Lok1 starts.
    boolean auto = lok1.isAutoDrive();
    click(activity, "autoDrive");
    waitUntil("auto-drive switched", 5000, () -> lok1.isAutoDrive() != auto);
    click(activity, "autoDrive");
    waitUntil("auto-drive switched back", 5000, () -> lok1.isAutoDrive() == auto);

    char clockDir = lok1.getClockDir();
    click(activity, "clockDir");
    // clockDir flips at once; starting from '+' the first click gives '-' and the second brings
    // back '+'.
    assertEquals((clockDir == '+') ? '-' : '+', lok1.getClockDir());
    click(activity, "clockDir");
    assertEquals((clockDir == '+') ? '+' : '-', lok1.getClockDir());

    click(activity, "lockLoco");
    // After the second lockLoco click no locker is recorded on Lok1.
    waitUntil("lock released", 5000, () -> lok1.getState().getLocker() == null);

    click(activity, "nextLoco");
    // The control tab steps through the listed locos; from DCC3 the next wraps to Lok1, and
    // previous from Lok1 wraps to DCC3.
    assertEquals("DCC3", text(activity, "controlLocoName"));
    click(activity, "nextLoco");
    assertEquals("wraps to the first", "Lok1", text(activity, "controlLocoName"));
    click(activity, "previousLoco");
    assertEquals("wraps to the last", "DCC3", text(activity, "controlLocoName"));
    click(activity, "previousLoco");
    assertEquals("Lok1", text(activity, "controlLocoName"));
  }

  @Test
  public void menuStopsAllLocos() throws Exception {
    Locomotive lok1 = loco("Lok1");
    Locomotive dcc3 = loco("DCC3");
    pickLoco("Lok1");
    click(activity, "lockLoco");
    waitUntil("the app holds Lok1's lock", 5000, () -> lok1.isLocker(PiRail.getInstance().getMyLockID()));
    click(activity, "LocoForward");
    while (lok1.getTargetSpeedPercent().intValue() < 20) click(activity, "speedIncLarge");
    waitUntil("Lok1 drives", 5000, () -> lok1.getCurrentSpeed() > 0);
    click(activity, "nextLoco");
    click(activity, "speedIncLarge");
    assertTrue(dcc3.getTargetSpeedPercent().intValue() > 0);

    // The menu item must be handled, and afterwards both locos must have a zero target.
    assertTrue(shadowOf(activity).clickMenuItem(AppTestSupport.id(activity, "emergencyStopAll")));
    idle();
    assertEquals(0, lok1.getTargetSpeedPercent().intValue());
    assertEquals(0, dcc3.getTargetSpeedPercent().intValue());
    // Lok1's motor target and current speed must also reach 0, not only the target percent.
    waitUntil("Lok1 stopped at once", 5000, () -> (motor(lok1).getTgtInt() == 0) && (lok1.getCurrentSpeed() == 0));
  }

  @Test
  public void backTwiceLeavesTheApp() throws Exception {
    activity.onBackPressed();
    idle();
    // The first back only shows the toast and keeps the activity.
    assertEquals("Nochmaliges Tippen beendet die App.", ShadowToast.getTextOfLatestToast());
    assertFalse(activity.isFinishing());
    activity.onBackPressed();
    idle();
    // A second back finishes the activity and closes its dialog controller.
    assertTrue(activity.isFinishing());
    assertTrue(activity.getDialogController().isClosed());
  }

  /** Picks loco name in the loco list; the loco control tab shows it. */
  private void pickLoco(String name) throws Exception {
    ListView locoList = view(activity, "locoTable");
    waitUntil(name + " in the loco list", 10000, () -> row(locoList, "locoName", name) != null);
    View row = row(locoList, "locoName", name);
    assertTrue(locoList.performItemClick(row, locoList.getPositionForView(row), 0));
    idle();
    // Picking a row switches the flipper to child 1, the control tab.
    assertEquals(1, ((ViewFlipper) view(activity, "tabPaneController")).getDisplayedChild());
    assertEquals(name, text(activity, "controlLocoName"));
  }

  /** Clicks state button state (1, 2) of the function shown as label in the function list. */
  private void clickFunction(String label, int state) throws Exception {
    ListView functions = view(activity, "functionTable");
    waitUntil("function " + label + " listed", 5000, () -> row(functions, "functionLabel", label) != null);
    // The button id is built from the state number, for example functionState2 for on.
    View button = row(functions, "functionLabel", label).findViewById(AppTestSupport.id(activity, "functionState" + state));
    assertTrue(button.performClick());
    idle();
  }

  private static MotorState motor(Locomotive loco) {
    // Returns the state entry for the loco's main motor, where target and current values are
    // reported.
    return loco.getState().getSp(loco.getMainMotor().getId());
  }

  /** Waits until the loco reports target direction dir and target speed (permille). */
  private static void expectMotor(Locomotive loco, char dir, int speed) throws InterruptedException {
    // Passes only when direction and permille value both match, for example dir '+' and speed 300
    // at 30 % forward.
    waitUntil(loco.getDisplayName() + " target " + dir + speed, 5000, () -> (motor(loco).getTgtChar() == dir) && (motor(loco).getTgtInt() == speed));
  }
}
