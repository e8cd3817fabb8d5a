package de.elvetor.rect;

/**
 * Rectangle of fixed size anchored in a base rect like RectRelatedPos:
 *   x = baseRect.x + baseRect.width * factorX + deltaX
 *   y = baseRect.y + baseRect.height * factorY + deltaY
 * It follows the base rect's moves and resizes by listening to its events. A null rotation
 * follows the base rect's rotation.
 */
public class RectRelatedRect extends AbstractRect implements RectDir, PosSizeEventListener
{
  private Rect baseRect;
  private double factorX;
  private double deltaX;
  private double factorY;
  private double deltaY;
  private double width;
  private double height;
  private Rotation rotation;

  public RectRelatedRect( Rect baseRect, double factorX, double deltaX, double factorY, double deltaY,
                          double width, double height, Rotation rotation )
  {
    this.baseRect = baseRect;
    this.factorX = factorX;
    this.deltaX = deltaX;
    this.factorY = factorY;
    this.deltaY = deltaY;
    this.width = width;
    this.height = height;
    this.rotation = rotation;
    this.baseRect.getEventSender().addListener( this );
  }

  @Override
  public double getX()
  {
    return baseRect.getX() + baseRect.getWidth() * factorX + deltaX;
  }

  @Override
  public double getY()
  {
    return baseRect.getY() + baseRect.getHeight() * factorY + deltaY;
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
    if (rotation == null) {
      if (baseRect instanceof RectDir) {
        return ((RectDir) baseRect).getRotation();
      }
      else return Rotation.NONE;
    }
    return rotation;
  }

  /**
   * Sets the x value by adjusting deltaX; the factor is kept, so the rect still follows resizes
   * of the base.
   */
  @Override
  public void setX( double x )
  {
    double oldX = getX();
    double oldY = getY();
    deltaX = x - (baseRect.getX() + baseRect.getWidth() * factorX);
    firePosChanged( oldX, oldY );
  }

  @Override
  public void setY( double y )
  {
    double oldX = getX();
    double oldY = getY();
    deltaY = y - (baseRect.getY() + baseRect.getHeight() * factorY);
    firePosChanged( oldX, oldY );
  }

  @Override
  public void setPos( double x, double y )
  {
    double oldX = getX();
    double oldY = getY();
    deltaX = x - (baseRect.getX() + baseRect.getWidth() * factorX);
    deltaY = y - (baseRect.getY() + baseRect.getHeight() * factorY);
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
   * Rebuilds this rect's old position from the base's old position.
   */
  @Override
  public void posChanged( Pos source, double oldX, double oldY )
  {
    firePosChanged(
        oldX + baseRect.getWidth() * factorX + deltaX,
        oldY + baseRect.getHeight() * factorY + deltaY );
  }

  /**
   * A resize of the base moves this rect (by the factors) but does not change its size.
   */
  @Override
  public void sizeChanged( Rect source, double oldWidth, double oldHeight )
  {
    firePosChanged(
        baseRect.getX() + oldWidth * factorX + deltaX,
        baseRect.getY() + oldHeight * factorY + deltaY );
  }

  /**
   * An own rotation masks rotation changes of the base.
   */
  @Override
  public void rotationChanged( PosDir source, Rotation oldRotation )
  {
    if (rotation == null) {
      fireRotationChanged( oldRotation );
    }
  }
}
