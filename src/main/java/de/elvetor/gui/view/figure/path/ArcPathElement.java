package de.elvetor.gui.view.figure.path;

import de.elvetor.rect.Pos;
import de.elvetor.rect.Rect;
import de.elvetor.rect.SimplePos;

/**
 * Path segment drawn as part of the ellipse inscribed in bounds. Angles are in degrees, zero
 * pointing up and growing clockwise; the sweep is counted from the start angle.
 */
public class ArcPathElement extends PathElement {

  private Rect bounds;
  private double startAngle;
  private double sweepAngle;

  public ArcPathElement(Rect bounds, double startAngle, double sweepAngle) {
    super(PathElementType.arc);
    this.bounds = bounds;
    this.startAngle = startAngle;
    this.sweepAngle = sweepAngle;
  }

  public Rect getBounds() {
    return bounds;
  }

  public double getStartAngle() {
    return startAngle;
  }

  public double getSweepAngle() {
    return sweepAngle;
  }

  /**
   * The end point of the arc, where the next element continues. Example: bounds 0,0,100,100,
   * start 0 and sweep 90 end at 100,50.
   */
  @Override
  public Pos getPos() {
    double radiusX = bounds.getWidth() / 2;
    double radiusY = bounds.getHeight() / 2;
    double angle = Math.toRadians(startAngle + sweepAngle - 90);
    double x = bounds.getX() + radiusX + radiusX * Math.cos(angle);
    double y = bounds.getY() + radiusY + radiusY * Math.sin(angle);
    return new SimplePos(x, y);
  }
}
