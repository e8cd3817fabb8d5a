package de.elvetor.rect;

/**
 * Point offset from a base position; it always takes its rotation from the base, and deltaAngle is
 * stored but only read back through its getter.
 */
public class RelativePos extends AbstractPosDir implements  PosSizeEventListener
{
  /**
   * Never set to true here, so base moves are always forwarded.
   */
  private boolean ignoreEvents = false;
  private Pos basePos;
  private double deltaX;
  private double deltaY;
  private double deltaAngle;

  public RelativePos( Pos base, double dx, double dy, double dAngle )
  {
    this.basePos = base;
    this.deltaX = dx;
    this.deltaY = dy;
    this.deltaAngle = dAngle;
    // The base must not be null; registration dereferences it even though the getters check for
    // null.
    basePos.getEventSender().addListener( this );
  }

  public RelativePos( Pos base, double dx, double dy )
  {
    this( base, dx, dy, 0 );
  }

  /**
   * Return base pos
   * @return base pos
   */
  public Pos getBasePos()
  {
    return basePos;
  }

  /**
   * Returns the absolute x value of this position
   * @return the x value of this position
   */
  public double getX()
  {
    if (basePos == null) {
      return deltaX;
    }
    else {
      return basePos.getX()+deltaX;
    }
  }


  /**
   * Returns the absolute y value of this position
   * @return the y value of this position
   */
  public double getY()
  {
    if (basePos == null) {
      return deltaY;
    }
    else {
      return basePos.getY()+deltaY;
    }
  }

  /**
   * Sets the x value of this position
   * @param x the new value
   */
  @Override
  public void setX( double x )
  {
    double oldX = getX();
    double oldY = getY();
    // Stored as an offset so the point follows later moves of the base.
    deltaX = x - basePos.getX();
    firePosChanged( oldX, oldY );
  }

  /**
   * Sets the y value of this position
   * @param y the new value
   */
  @Override
  public void setY( double y )
  {
    double oldX = getX();
    double oldY = getY();
    deltaY = y - basePos.getY();
    firePosChanged( oldX, oldY );
  }

  /**
   * Sets the x and y value of this position
   * @param x the new x value
   * @param y the new y value
   */
  @Override
  public void setPos( double x, double y )
  {
    double oldX = getX();
    double oldY = getY();
    deltaX = x - basePos.getX();
    deltaY = y - basePos.getY();
    firePosChanged( oldX, oldY );
  }

  /**
   * Returns this direction rotation
   * @return direction rotation
   */
  public Rotation getRotation()
  {
    if (basePos instanceof PosDir) {
      return ((PosDir)basePos).getRotation();
    }
    else {
      return Rotation.NONE;
    }
  }

  public double getDeltaX()
  {
    return deltaX;
  }

  public double getDeltaY()
  {
    return deltaY;
  }

  public double getDeltaAngle()
  {
    return deltaAngle;
  }

  /**
   * Called by a registered listener if posable object changed posX and/or posY.
   * This method determines whether the position of this point was moved by the parameter.
   * If moved is true the invoke movedEvent for all registered listeners.
   *
   * @param source The posable object that moved by the parameters.
   * @param oldX The x value of posable object before move.
   * @param oldY The y value of posable object before move.
   */
  public void posChanged( Pos source, double oldX, double oldY )
  {
    if (!ignoreEvents) {
      // The old absolute position is the base's old position plus the unchanged offsets.
      firePosChanged( oldX + this.getDeltaX(), oldY + this.getDeltaY() );
    }
  }

  /**
   * Called by the source object, if this object moved by this objects moved method.
   *
   * @param source
   * @param oldWidth old width value of source object
   * @param oldHeight old height value of source object
   */
  @Override
  public void sizeChanged( Rect source, double oldWidth, double oldHeight )
  {

  }

  @Override
  public void rotationChanged( PosDir source, Rotation rotation )
  {
    fireRotationChanged( rotation );
  }

}
