package de.elvetor.geometry;

/**
 * An immutable 2D vector.
 */
public class Vector {

  protected final double x;
  protected final double y;

  public Vector(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public Vector add(Vector v) {
    return new Vector(x + v.getX(), y + v.getY());
  }

  /**
   * Returns this vector turned by 90 degrees, e.g. (1,0) gives (0,1).
   */
  public Vector getOrthogonal() {
    return new Vector(-y, x);
  }

  @Override
  public String toString() {
    return "(" + x + "," + y + ")";
  }
}
