package de.elvetor.rect;

/**
 * Rotation by an angle in degrees around a center position. The center is a live Pos, so the
 * rotation follows it when it moves.
 */
public class Rotation implements Transformation
{
  public static final Rotation NONE = new Rotation( null, 0, null );

  private Object owner;
  private double angle;
  private Pos center;

  public Rotation( Object owner, double angle, Pos center )
  {
    this.owner = owner;
    this.angle = angle;
    this.center = center;
  }

  @Override
  public Object getOwner()
  {
    return owner;
  }

  /**
   * Returns the rotation angle in degrees
   * @return the rotation angle in degrees
   */
  public double getAngle()
  {
    return angle;
  }

  /**
   * Returns the center of the rotation, null for NONE
   * @return the center of the rotation
   */
  public Pos getCenter()
  {
    return center;
  }

  /**
   * Equal if angle and center position are equal; centers are compared by their current
   * coordinates, the owner is not compared.
   */
  @Override
  public boolean equals( Object obj )
  {
    if (this == obj) return true;
    if (!(obj instanceof Rotation)) return false;
    Rotation other = (Rotation) obj;
    if (angle != other.angle) return false;
    if ((center == null) || (other.center == null)) return (center == other.center);
    return (center == other.center) || ((center.getX() == other.center.getX()) && (center.getY() == other.center.getY()));
  }

  /**
   * Uses only the angle, because the center may move.
   */
  @Override
  public int hashCode()
  {
    return Double.valueOf( angle ).hashCode();
  }

  @Override
  public String toString()
  {
    return "Rotation[" + angle + " around " + center + "]";
  }
}
