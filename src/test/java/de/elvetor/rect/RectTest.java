/*
 * Checks how the rectangle types derive their geometry from another shape and which change events
 * they send. RectRelatedRect places itself at a factor of the base's size plus a delta from the
 * base's corner, takes the base's rotation unless it is given its own, and forwards the base's
 * rotation events. RelativeRect keeps a fixed offset from a position. A Recorder listener collects
 * the events so each test can compare their order and values.
 */
package de.elvetor.rect;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class RectTest {

  /** Records events as "pos oldX,oldY", "size oldW,oldH" and "rot oldAngle". */
  private static class Recorder implements PosSizeEventListener {
    final List<String> events = new ArrayList<String>();

    public void posChanged(Pos source, double oldX, double oldY) {
      events.add("pos " + oldX + "," + oldY);
    }

    /**
     * The test shows these are the size before the change, not the new one.
     */
    public void sizeChanged(Rect source, double width, double height) {
      events.add("size " + width + "," + height);
    }

    public void rotationChanged(PosDir source, Rotation rotation) {
      events.add("rot " + rotation.getAngle());
    }
  }

  @Test
  public void rectRelatedRectFollowsBaseMovesAndResizes() {
    SimpleRect base = new SimpleRect(10, 20, 100, 50);
    // Arguments as the assertions use them: x factor 0.5 and delta 2, y factor 1 and delta -5,
    // width 8, height 4, no own rotation; so x = 10 + 0.5*100 + 2 = 62 and y = 20 + 1*50 - 5 = 65.
    RectRelatedRect rect = new RectRelatedRect(base, 0.5, 2, 1, -5, 8, 4, null);
    Recorder rec = new Recorder();
    rect.getEventSender().addListener(rec);
    assertEquals(62, rect.getX(), 0);
    assertEquals(65, rect.getY(), 0);
    assertEquals(70, rect.getRight(), 0);
    assertEquals(69, rect.getBottom(), 0);

    base.setPos(0, 0);
    assertEquals(52, rect.getX(), 0);
    assertEquals(45, rect.getY(), 0);
    base.setSize(200, 50);
    assertEquals(102, rect.getX(), 0);
    assertEquals(8, rect.getWidth(), 0);
    base.setSize(200, 50); // unchanged: silent
    // With the factor kept, the delta becomes 0 - 0.5*200 = -100, so moving the base to x 10 gives
    // 10 + 100 - 100 = 10.
    rect.setX(0); // keeps the factor, adjusts the delta
    base.setPos(10, 0);
    assertEquals(10, rect.getX(), 0);
    // Each entry carries the position before the move; the repeated setSize adds none, and no size
    // event appears because the rectangle's own size never changed.
    assertEquals(List.of("pos 62.0,65.0", "pos 52.0,45.0", "pos 102.0,45.0", "pos 0.0,45.0"), rec.events);
  }

  @Test
  public void rotationFollowsBaseUnlessOwnIsSet() {
    SimpleRectDir base = new SimpleRectDir(0, 0, 10, 10, new Rotation(null, 90, new SimplePos(5, 5)));
    RectRelatedRect follows = new RectRelatedRect(base, 0, 1, 0, 1, 2, 2, null);
    Rotation own = new Rotation(null, 45, new SimplePos(1, 1));
    RectRelatedRect fixed = new RectRelatedRect(base, 0, 1, 0, 1, 2, 2, own);
    assertEquals(90, follows.getRotation().getAngle(), 0);
    assertSame(own, fixed.getRotation());
    // A base without rotation yields the shared NONE instance, not a new object.
    assertSame(Rotation.NONE, new RectRelatedRect(new SimpleRect(0, 0, 1, 1), 0, 0, 0, 0, 1, 1, null).getRotation());

    // Equality and hash code depend on both the angle and the centre, so changing either one
    // breaks equality.
    assertEquals(new Rotation(null, 90, new SimplePos(5, 5)), base.getRotation());
    assertEquals(new Rotation(null, 90, new SimplePos(5, 5)).hashCode(), base.getRotation().hashCode());
    assertNotEquals(new Rotation(null, 90, new SimplePos(5, 6)), base.getRotation());
    assertNotEquals(new Rotation(null, 0, new SimplePos(5, 5)), base.getRotation());

    Recorder recFollows = new Recorder();
    Recorder recFixed = new Recorder();
    follows.getEventSender().addListener(recFollows);
    fixed.getEventSender().addListener(recFixed);
    // Only the rectangle without its own rotation forwards the base's event, reporting the new
    // rotation's angle.
    base.getEventSender().fireRotationChanged(Rotation.NONE);
    assertEquals(List.of("rot 0.0"), recFollows.events);
    assertTrue(recFixed.events.isEmpty());
  }

  @Test
  public void relativeRectFollowsBasePos() {
    SimplePos end = new SimplePos(100, 100);
    RelativeRect rect = new RelativeRect(end, -25, -25, 50, 50, 0);
    Recorder rec = new Recorder();
    rect.getEventSender().addListener(rec);
    end.setPos(200, 150);
    // The rectangle keeps its offset of -25 from the position: 200 - 25 = 175, 150 - 25 = 125, and
    // 175 + 50 = 225.
    assertEquals(175, rect.getX(), 0);
    assertEquals(125, rect.getY(), 0);
    assertEquals(225, rect.getRight(), 0);
    rect.setSize(10, 20);
    // Both events report values before the change: the old corner 75,75 and the old size 50,50.
    assertEquals(List.of("pos 75.0,75.0", "size 50.0,50.0"), rec.events);
  }
}
