/*
 * A movable point whose coordinates live in two fields; each setter first stores the new value and
 * then reports the previous coordinates through firePosChanged.
 */
package de.elvetor.rect;

/**
 * A simple posable object that stores its position in instance variables.
 */
public class SimplePos extends AbstractPos
{
  private double x;
  private double y;

  public SimplePos( double x, double y )
  {
    this.x = x;
    this.y = y;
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
  public void setX( double x )
  {
    double oldX = this.x;
    this.x = x;
    // Pairs the old x with the current, unchanged y so listeners get the complete previous
    // position.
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
    firePosChanged( oldX, oldY );
  }
}
