package de.elvetor.rect;

/**
 * A 2D point with settable coordinates and an event sender for change notification.
 */
public interface Pos
{

  /**
   * Returns the x value of this position
   * @return the x value of this position
   */
  public double getX();

  /**
   * Returns the y value of this position
   * @return the y value of this position
   */
  public double getY();

  /**
   * Sets the x value of this position
   * @param x the new value
   */
  void setX( double x );

  /**
   * Sets the y value of this position
   * @param y the new value
   */
  void setY( double y );

  /**
   * Sets the x and y value of this position
   * @param x the new x value
   * @param y the new y value
   */
  void setPos( double x, double y );

  /**
   * Returns the event sender belonging to this position
   * @return the event sender belonging to this position
   */
  public PosSizeEventSender getEventSender();
}
