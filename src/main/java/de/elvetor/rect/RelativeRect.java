package de.elvetor.rect;

/**
 * Rectangle of fixed size offset from a base position; it follows the base's moves and takes its
 * rotation from the base, like RelativePos.
 */
public class RelativeRect extends AbstractRect implements RectDir, PosSizeEventListener
{
  private Pos basePos;
  private double deltaX;
  private double deltaY;
  private double width;
  private double height;
  private double deltaAngle;

  public RelativeRect( Pos base, double dx, double dy, double width, double height, double dAngle )
  {
    this.basePos = base;
    this.deltaX = dx;
    this.deltaY = dy;
    this.width = width;
    this.height = height;
    this.deltaAngle = dAngle;
    basePos.getEventSender().addListener( this );
  }

  public Pos getBasePos()
  {
    return basePos;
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

  @Override
  public double getX()
  {
    return basePos.getX() + deltaX;
  }

  @Override
  public double getY()
  {
    return basePos.getY() + deltaY;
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
  public Rotation getRotation()
  {
    if (basePos instanceof PosDir) {
      return ((PosDir) basePos).getRotation();
    }
    else {
      return Rotation.NONE;
    }
  }

  /**
   * Sets the x value by adjusting the offset, so the rect keeps following the base.
   */
  @Override
  public void setX( double x )
  {
    double oldX = getX();
    double oldY = getY();
    deltaX = x - basePos.getX();
    firePosChanged( oldX, oldY );
  }

  @Override
  public void setY( double y )
  {
    double oldX = getX();
    double oldY = getY();
    deltaY = y - basePos.getY();
    firePosChanged( oldX, oldY );
  }

  @Override
  public void setPos( double x, double y )
  {
    double oldX = getX();
    double oldY = getY();
    deltaX = x - basePos.getX();
    deltaY = y - basePos.getY();
    firePosChanged( oldX, oldY );
  }

  @Override
  public void setWidth( double width )
  {
    double oldWidth = this.width;
    this.width = width;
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

  /**
   * The old position is the base's old position plus the unchanged offsets.
   */
  @Override
  public void posChanged( Pos source, double oldX, double oldY )
  {
    firePosChanged( oldX + deltaX, oldY + deltaY );
  }

  /**
   * The size does not depend on the base.
   */
  @Override
  public void sizeChanged( Rect source, double oldWidth, double oldHeight )
  {
  }

  @Override
  public void rotationChanged( PosDir source, Rotation oldRotation )
  {
    fireRotationChanged( oldRotation );
  }
}
