package de.elvetor.rect;

/**
 * A position with a size; right and bottom are derived edges.
 */
public interface Rect extends Pos
{

  /**
   * Returns the width of this rectangle
   * @return the width of this rectangle
   */
  public double getWidth();

  /**
   * Returns the height of this rectangle
   * @return the height of this rectangle
   */
  public double getHeight();

  /**
   * Returns the x value of the rectangle's right edge
   * @return the x value of the rectangle's right edge
   */
  public double getRight();

  /**
   * Returns the y value of the rectangle's bottom edge
   * @return the y value of the rectangle's bottom edge
   */
  public double getBottom();

  /**
   * Sets the width of this rectangle
   * @param width the new width
   */
  void setWidth( double width );

  /**
   * Sets the height of this rectangle
   * @param height the new height
   */
  void setHeight( double height );

  /**
   * Sets the width and height of this rectangle
   * @param width the new width
   * @param height the new height
   */
  void setSize( double width, double height );

}
