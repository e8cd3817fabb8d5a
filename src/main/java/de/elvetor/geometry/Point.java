package de.elvetor.geometry;

/**
 * An immutable 2D point; as a Vector it is the offset from the origin.
 */
public class Point extends Vector {

  public Point(double x, double y) {
    super(x, y);
  }

  public Point(Vector v) {
    super(v.getX(), v.getY());
  }

  public double getDistance(Point p) {
    double dx = p.getX() - x;
    double dy = p.getY() - y;
    return Math.sqrt(dx * dx + dy * dy);
  }
}
