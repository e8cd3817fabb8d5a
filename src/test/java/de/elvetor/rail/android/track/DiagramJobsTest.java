/*
 * Drives the started app through its track diagram tab under Robolectric and checks how the
 * diagram reflects SB1's state. Before each test the app switches to the track tab and waits until
 * the first figure of the switchGrid paint view holds blocks at (0,1) and (1,7). The helpers read
 * cell images by name, find Lok1's marker and send touches to cell centres. drive works the loco
 * list and loco control tabs, and setRoute taps B1 and then B3. Teardown stops Lok1, drops the
 * app's lock on it and clears B3's reservation, so no test inherits a moving loco or a held route.
 */
package de.elvetor.rail.android.track;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.ViewFlipper;

import de.elvetor.gui.android.component.AndroidPaintView;
import de.elvetor.gui.component.base.ComponentColor;
import de.elvetor.gui.component.base.Platform;
import de.elvetor.gui.view.figure.ShapePI;
import de.elvetor.qnames.QName;
import de.elvetor.rail.android.AppTestSupport;
import de.elvetor.rail.android.PIRailActivity;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.RailBlock;
import de.elvetor.rail.railway.RailFunction;
import de.elvetor.rail.client.swgrid.LocoShape;
import de.elvetor.rail.client.swgrid.SwitchGridFigure;
import de.elvetor.rail.client.swgrid.TrackShape;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static de.elvetor.rail.RailTestSupport.function;
import static de.elvetor.rail.RailTestSupport.id;
import static de.elvetor.rail.RailTestSupport.loco;
import static de.elvetor.rail.RailTestSupport.railway;
import static de.elvetor.rail.android.AppTestSupport.click;
import static de.elvetor.rail.android.AppTestSupport.idle;
import static de.elvetor.rail.android.AppTestSupport.latestBox;
import static de.elvetor.rail.android.AppTestSupport.row;
import static de.elvetor.rail.android.AppTestSupport.view;
import static de.elvetor.rail.android.AppTestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs on the track diagram tab (switch_grid), from the start against the device stand-in: SB1's panel1
 * with turnouts W1 (row 0, col 2) and W2 (1, 5), blocks B1 (0, 1) and B3 (1, 7), and the path P1 from B1 to B3
 * switching W2.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiagramJobsTest {

  /**
   * Both are set in startApp; activity is the running PIRailActivity that every view lookup goes
   * through.
   */
  private PIRailActivity activity;
  private ActivityController<PIRailActivity> app;

  @Before
  public void startApp() throws Exception {
    app = AppTestSupport.startApp(300);
    activity = app.get();
    click(activity, "trackFragment");
    // The click must have flipped tabPaneController to its child 7 before the diagram is searched
    // for.
    assertEquals(7, ((ViewFlipper) view(activity, "tabPaneController")).getDisplayedChild());
    // The order of the && terms matters: block() dereferences figure(), so the null check must
    // short-circuit first while the panel is still loading.
    waitUntil("section Bahnhof with panel1 shown", 20000, () -> (figure() != null) && (block(0, 1) != null) && (block(1, 7) != null));
  }

  @After
  public void stopApp() {
    // Stop first, then release the lock only if this app holds it, so a lock taken by another
    // client is left alone.
    Locomotive lok1 = loco("Lok1");
    lok1.emergencyStop();
    if (lok1.isLocker(PiRail.getInstance().getMyLockID())) lok1.setLock(false);
    RailBlock b3 = railway().getOrCreateBlock(id("B3"));
    // A reservation left by setRoute is released by its name and then cleared on the block, so the
    // next test finds B3 free.
    if (b3.getReservedForID() != null) {
      railway().unlock(b3.getReservedForID().getName());
      b3.reserveFor(null, 0);
    }
    app.pause().stop().destroy();
  }

  private SwitchGridFigure figure() {
    AndroidPaintView paintView = view(activity, "switchGrid");
    // Returns null until the paint view has a PI with at least one figure; callers poll through
    // waitUntil instead of failing at once.
    if ((paintView.getPaintViewPI() == null) || paintView.getPaintViewPI().getFigures().isEmpty()) return null;
    return (SwitchGridFigure) paintView.getPaintViewPI().getFigures().get(0);
  }

  private RailBlock block(int row, int col) {
    TrackShape cell = figure().getShapeAt(row, col);
    // Yields null both for an empty cell and for a non-block cell such as turnout W1 at (0,2).
    return ((cell != null) && (cell.getRailAction() instanceof RailBlock)) ? (RailBlock) cell.getRailAction() : null;
  }

  private String image(int row, int col) {
    // Tests match the bitmap name with endsWith, so only the file name's ending is checked.
    return figure().getShapeAt(row, col).getBitmapID().getName();
  }

  /** Lok1's marker, null if it is not on the panel. */
  private LocoShape marker() {
    SwitchGridFigure figure = figure();
    // Linear scan over all shapes; the locomotive is matched by identity against loco("Lok1").
    for (int i = 0; i < figure.shapeCount(); i++) {
      ShapePI shape = figure.getShape(i);
      if ((shape instanceof LocoShape) && ((LocoShape) shape).getLocomotive() == loco("Lok1")) return (LocoShape) shape;
    }
    return null;
  }

  /** Whether Lok1's marker sits just above cell row, col. */
  private boolean markerAt(int row, int col) {
    LocoShape marker = marker();
    ShapePI cell = figure().getShapeAt(row, col);
    // Allows under 2 units of slack: the marker's left edge lines up with the cell's and its
    // bottom touches the cell's top, e.g. cell y=40 and marker bottom 39.5 pass.
    return (marker != null) && (Math.abs(marker.getBounds().getX() - cell.getBounds().getX()) < 2)
        && (Math.abs(marker.getBounds().getBottom() - cell.getBounds().getY()) < 2);
  }

  /** Touches the diagram in the middle of cell row, col: a tap, or a long press. */
  private void touch(int row, int col, boolean longPress) {
    View paintView = view(activity, "switchGrid");
    ShapePI cell = figure().getShapeAt(row, col);
    // Centre of the cell, e.g. x=80 with width 40 gives 100.
    float x = (float) (cell.getBounds().getX() + cell.getBounds().getWidth() / 2);
    float y = (float) (cell.getBounds().getY() + cell.getBounds().getHeight() / 2);
    long down = SystemClock.uptimeMillis();
    paintView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    // Idles the main looper past twice the long-press timeout plus 100 ms before lifting, so the
    // long-press callback fires; a 400 ms timeout gives 900 ms.
    if (longPress) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L + 100));
    // The up event takes a fresh uptime, so its time spans the idled interval since the down.
    paintView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    idle();
  }

  /** Drives Lok1 from the loco control tab in direction (LocoForward, LocoBackward) until it is in block, then stops it. */
  private void drive(String direction, String block) throws Exception {
    Locomotive lok1 = loco("Lok1");
    // Locking happens only once; a second drive call reuses the lock taken by the first.
    if (!lok1.isLocker(PiRail.getInstance().getMyLockID())) {
      click(activity, "locoListFragment");
      ListView locos = view(activity, "locoTable");
      waitUntil("Lok1 listed", 10000, () -> row(locos, "locoName", "Lok1") != null);
      View locoRow = row(locos, "locoName", "Lok1");
      locos.performItemClick(locoRow, locos.getPositionForView(locoRow), 0);
      idle();
      click(activity, "lockLoco");
      waitUntil("the app holds Lok1's lock", 5000, () -> lok1.isLocker(PiRail.getInstance().getMyLockID()));
    }
    click(activity, "locoControlFragment");
    click(activity, direction);
    // Speed is raised by three large steps only when below 30 percent, so repeated drives do not
    // keep adding speed.
    if (lok1.getTargetSpeedPercent().intValue() < 30) {
      for (int i = 0; i < 3; i++) click(activity, "speedIncLarge");
    }
    // Returns to the diagram while waiting, so the marker and block images update on screen.
    click(activity, "trackFragment");
    waitUntil("Lok1 in " + block, 30000, () -> (lok1.getCurrentBlock() != null) && (lok1.getCurrentBlock().getId() == id(block)));
    // Stops immediately on arrival so Lok1 does not run past the target block.
    lok1.emergencyStop();
  }

  @Test
  public void locoSeenInItsBlock() throws Exception {
    Locomotive lok1 = loco("Lok1");
    waitUntil("Lok1 in B1", 10000, () -> block(0, 1).getCurrentLoco() == lok1);
    // Both the marker position and B1's occupied image must hold together, while B3 stays free.
    waitUntil("Lok1's marker at B1 and B1 shown occupied", 10000, () -> markerAt(0, 1) && image(0, 1).endsWith("block_locked_active.png"));
    assertTrue(image(1, 7).endsWith("block_free_active.png"));

    // a long press shows the block: occupied by Lok1
    touch(0, 1, true);
    // latestBox fetches the dialog the long press raised; its message must name the block and its
    // loco.
    AlertDialog info = latestBox("the block's info");
    String text = shadowOf(info).getMessage().toString();
    assertTrue(text, text.contains("B1") && text.contains("Lok1"));
    info.dismiss();

    // Backward to B3 and forward again, so the test ends with Lok1 back in B1.
    drive("LocoBackward", "B3");
    waitUntil("Lok1's marker at B3, B3 occupied, B1 free", 10000, () -> markerAt(1, 7)
        && image(1, 7).endsWith("block_locked_active.png") && image(0, 1).endsWith("block_free_active.png"));
    drive("LocoForward", "B1");
    waitUntil("Lok1's marker back at B1", 10000, () -> markerAt(0, 1) && image(0, 1).endsWith("block_locked_active.png"));
  }

  private static ComponentColor color(QName colorID) {
    // assertSame in setRoute relies on getColor handing back one instance per colour ID.
    return Platform.getInstance().getColor(colorID);
  }

  /** Taps B1, then its path target B3: path P1 reserves B3 and has the stand-in switch W2. */
  private void setRoute() throws Exception {
    // The first tap frames B1 as start and offers B3 as target; the second tap on B3 ends the
    // selection and sets the route.
    touch(0, 1, false);
    assertSame("B1 framed as start", color(ComponentColor.ORANGE), figure().getShapeAt(0, 1).getShapeStyle().getBorderColor());
    assertSame("B3 framed as target", color(ComponentColor.GREEN), figure().getShapeAt(1, 7).getShapeStyle().getBorderColor());
    touch(1, 7, false);
    assertNotSame("selection ended", color(ComponentColor.GREEN), figure().getShapeAt(1, 7).getShapeStyle().getBorderColor());
    RailFunction w2 = function("SB1", "W2");
    // The route is confirmed from the device side: W2 reports '/' and B3 is reserved under the
    // route ID B1~B3.
    waitUntil("the stand-in reports W2 at '/'", 10000, () -> w2.getStateChar() == '/');
    waitUntil("B3 reserved for the route", 5000, () -> (block(1, 7).getReservedForID() == id("B1~B3"))
        && image(1, 7).endsWith("block_reserved_active.png"));
  }

  @Test
  public void routeSwitchesTheStandIn() throws Exception {
    RailFunction w2 = function("SB1", "W2");
    // W2 is first put back to '-' so the route's switch to '/' is an observable change.
    if (w2.getStateChar() != '-') {
      w2.setValue('-', 0, null);
      waitUntil("W2 back at '-'", 10000, () -> w2.getStateChar() == '-');
    }
    setRoute();
  }

  @Test
  public void switchTurnoutByClick() throws Exception {
    RailFunction w1 = function("SB1", "W1");
    char before = w1.getStateChar();
    // The next value's first character must differ from the current one, or the tap could not be
    // seen.
    char next = w1.getNextValue().charAt(0);
    assertNotEquals(before, next);
    touch(0, 2, false);
    waitUntil("the stand-in reports W1 at " + next, 10000, () -> w1.getStateChar() == next);
    // The cell's bitmap ID must be the very image W1 reports for its current state.
    waitUntil("the cell shows W1's state", 5000, () -> figure().getShapeAt(0, 2).getBitmapID() == w1.getCurrentImageID(false));
    // A second tap toggles W1 back, leaving it as the test found it.
    touch(0, 2, false);
    waitUntil("the stand-in reports W1 back at " + before, 10000, () -> w1.getStateChar() == before);
  }

  @Test
  public void unlockReservedBlock() throws Exception {
    setRoute();
    RailFunction w2 = function("SB1", "W2");
    // Waits until W2 is locked under the route's ID before asking to unlock it.
    waitUntil("W2 locked for the route", 10000, () -> w2.getLockID() == id("B1~B3"));
    // A long press on the reserved B3 raises a question naming the route.
    touch(1, 7, true);
    AlertDialog question = latestBox("the unlock question");
    assertTrue(shadowOf(question).getMessage().toString().contains("B1~B3"));
    // performClick returns true only when a click listener ran.
    assertTrue(question.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
    idle();
    waitUntil("B3 free", 5000, () -> (block(1, 7).getReservedForID() == null) && image(1, 7).endsWith("block_free_active.png"));
    // Unlocking the block also has to release W2's lock on the device side.
    waitUntil("the stand-in reports W2 unlocked", 10000, () -> w2.getLockID() == null);
  }
}
