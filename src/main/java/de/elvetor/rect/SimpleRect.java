/*
 * A rectangle whose position and size live in four fields. Each setter stores the new values
 * before notifying: moves go through firePosChanged with the old coordinates, and resizes go
 * through fireSizeChanged, which stays silent without an event sender or when neither width nor
 * height differs.
 */
package de.elvetor.rect;

/**
 * A rectangle that stores its position and size in instance variables.
 */
public class SimpleRect extends AbstractRect
{
  private double x;
  private double y;
  private double width;
  private double height;

  public SimpleRect( double x, double y, double width, double height )
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  @Override
  public double getX()
  {
    return x;
  }

  @Override
  public double getY()
  {
    return y;
  }

  @Override
  public double getWidth()
  {
    return width;
  }

  @Override
  public double getHeight()
  {
    return height;
  }

  @Override
  public void setX( double x )
  {
    double oldX = this.x;
    this.x = x;
    firePosChanged( oldX, this.y );
  }

  @Override
  public void setY( double y )
  {
    double oldY = this.y;
    this.y = y;
    firePosChanged( this.x, oldY );
  }

  @Override
  public void setPos( double x, double y )
  {
    double oldX = this.x;
    double oldY = this.y;
    this.x = x;
    this.y = y;
    // Both coordinates are updated before a single notification, so listeners see one move instead
    // of two partial ones.
    firePosChanged( oldX, oldY );
  }

  @Override
  public void setWidth( double width )
  {
    double oldWidth = this.width;
    this.width = width;
    // Example: setWidth(50) on a rect that is already 50 wide fires nothing, since fireSizeChanged
    // compares the old width with getWidth().
    fireSizeChanged( oldWidth, this.height );
  }

  @Override
  public void setHeight( double height )
  {
    double oldHeight = this.height;
    this.height = height;
    fireSizeChanged( this.width, oldHeight );
  }

  @Override
  public void setSize( double width, double height )
  {
    double oldWidth = this.width;
    double oldHeight = this.height;
    this.width = width;
    this.height = height;
    fireSizeChanged( oldWidth, oldHeight );
  }
}
