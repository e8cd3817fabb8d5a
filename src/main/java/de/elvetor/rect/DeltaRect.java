package de.elvetor.rect;

/**
 * Rectangle stored as deltas on top of an optional base rect; with no base the deltas are the
 * absolute values.
 */
public class DeltaRect extends AbstractRect implements RectDir, PosSizeEventListener
{
  /**
   * Never set to true in this class, so base events are always forwarded.
   */
  private boolean ignoreEvents = false;
  private Rect baseRect;
  private double deltaX=0;
  private double deltaY=0;
  private double deltaWidth=0;
  private double deltaHeight=0;
  
  /**
   * Builds its own base rect from absolute values; deltas start at zero, so the values match the
   * given ones.
   */
  public DeltaRect( double x, double y, double width, double height, Rotation rotation )
  {
    this.baseRect = new SimpleRectDir( x, y, width, height, rotation );
    this.baseRect.getEventSender().addListener( this );
  }

  public DeltaRect( Rect baseRect )
  {
    this.baseRect = baseRect;
    // A null base is allowed; then no listener is registered and all getters return the raw
    // deltas.
    if (baseRect != null) baseRect.getEventSender().addListener( this );
  }

  public DeltaRect( Rect baseRect, double deltaX, double deltaY, double deltaWidth, double deltaHeight )
  {
    this.baseRect = baseRect;
    this.deltaX = deltaX;
    this.deltaY = deltaY;
    this.deltaWidth = deltaWidth;
    this.deltaHeight = deltaHeight;
    if (baseRect != null) baseRect.getEventSender().addListener( this );
  }

  public DeltaRect( double x, double y, double width, double height )
  {
    this( x,y, width, height, Rotation.NONE );
  }

  /**
   * Return base rectangle
   * @return base rectangle
   */
  public Rect getBaseRect()
  {
    return baseRect;
  }

  /**
  * Returns the absolute x value of this position
  *
  * @return the x value of this position
  */
  public double getX()
  {
    if (baseRect == null) {
      return deltaX;
    }
    else {
      return baseRect.getX()+deltaX;
    }
  }

  /**
  * Returns the absolute y value of this position
  *
  * @return the y value of this position
  */
  public double getY()
  {
    if (baseRect == null) {
      return deltaY;
    }
    else {
      return baseRect.getY()+deltaY;
    }
  }

  /**
   * Returns the width of this rectangle
   * @return
   */
  public double getWidth()
  {
    if (baseRect == null) {
      return deltaWidth;
    }
    else {
      return baseRect.getWidth()+deltaWidth;
    }
  }

  /**
   * Returns the height of this rectangle
   * @return
   */
  public double getHeight()
  {
    if (baseRect == null) {
      return deltaHeight;
    }
    else {
      return baseRect.getHeight()+deltaHeight;
    }
  }

  /**
   * Returns the rotation of the rectangle
   * @return
   */
  @Override
  public Rotation getRotation()
  {
    // Rotation always comes from the base; NONE when the base carries no rotation, including a
    // null base.
    if (baseRect instanceof RectDir) {
      return ((RectDir)baseRect).getRotation();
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

  public double getDeltaWidth()
  {
    return deltaWidth;
  }

  public double getDeltaHeight()
  {
    return deltaHeight;
  }

  /**
   * Sets the x value of this rectangle
   * @param x
   */
  @Override
  public void setX( double x )
  {
    double oldX = getX();
    double oldY = getY();
    if (baseRect == null) {
      this.deltaX = x;
    }
    else {
      // Stores the offset from the base, e.g. base x 10 and x 25 give deltaX 15, so later base
      // moves carry this rect along.
      this.deltaX = x - baseRect.getX();
    }
    firePosChanged( oldX, oldY );
  }

  /**
   * Sets the y value of this rectangle
   * @param y
   */
  @Override
  public void setY( double y )
  {
    double oldX = getX();
    double oldY = getY();
    if (baseRect == null) {
      this.deltaY = y;
    }
    else {
      this.deltaY = y - baseRect.getY();
    }
    firePosChanged( oldX, oldY );
  }

  /**
   * Sets the x and y values of this rectangle
   * @param x
   * @param y
   */
  @Override
  public void setPos( double x, double y )
  {
    double oldX = getX();
    double oldY = getY();
    if (baseRect == null) {
      this.deltaX = x;
      this.deltaY = y;
    }
    else {
      // Both deltas are set before one event fires, so listeners see a single change.
      this.deltaY = y - baseRect.getY();
      this.deltaX = x - baseRect.getX();
    }
    firePosChanged( oldX, oldY );
  }

  /**
   * Sets the width of this rectangle
   * @param width
   */
  @Override
  public void setWidth( double width )
  {
    double oldWidth = this.getWidth();
    double oldHeight = this.getHeight();
    // Width is stored as the offset from the base width, e.g. base width 50 and width 20 give
    // deltaWidth -30.
    this.deltaWidth = (baseRect == null) ? width : width - baseRect.getWidth();
    fireSizeChanged( oldWidth, oldHeight );
  }

  /**
   * Sets the height of this rectangle
   * @param height
   */
  @Override
  public void setHeight( double height )
  {
    double oldWidth = this.getWidth();
    double oldHeight = this.getHeight();
    this.deltaHeight = (baseRect == null) ? height : height - baseRect.getHeight();
    fireSizeChanged( oldWidth, oldHeight );
  }

  /**
   * Sets the width and height of this rectangle
   * @param width
   * @param height
   */
  @Override
  public void setSize( double width, double height )
  {
    double oldWidth = this.getWidth();
    double oldHeight = this.getHeight();
    this.deltaWidth = (baseRect == null) ? width : width - baseRect.getWidth();
    this.deltaHeight = (baseRect == null) ? height : height - baseRect.getHeight();
    fireSizeChanged( oldWidth, oldHeight );
  }

  /**
   * Set the x and y deltas of this rectangle
   * @param dx
   * @param dy
   */
  public void setDeltaPos( double dx, double dy )
  {
    // Old absolute values are captured first so the event can report them after the deltas change.
    double oldX = getX();
    double oldY = getY();
    this.deltaX = dx;
    this.deltaY = dy;
    firePosChanged( oldX, oldY );
  }

  /**
   * Set the with and height deltas of this rectangle
   * @param dw
   * @param dh
   */
  public void setDeltaSize( double dw, double dh )
  {
    double oldWidth = this.getWidth();
    double oldHeight = this.getHeight();
    this.deltaWidth = dw;
    this.deltaHeight = dh;
    fireSizeChanged( oldWidth, oldHeight );
  }


  /**
   * Invoke sizeChanged method of all registered listeners
   * @param oldWidth
   */
  protected void fireSizeChanged( double oldWidth, double oldHeight )
  {
    if ((this.eventSender != null) && ((oldWidth != this.getWidth()) || (oldHeight != this.getHeight()))) {
      this.eventSender.fireSizeChanged( oldWidth, oldHeight );
    }
  }

  protected void fireRotationChanged( Rotation rotation )
  {
    if ((this.eventSender != null) && (!rotation.equals(this.getRotation()))) {
      this.eventSender.fireRotationChanged( rotation );
    }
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
    // Translates the base's old position into this rect's old position, e.g. old base x 10 plus
    // deltaX 5 gives 15.
    if (!ignoreEvents) {
      firePosChanged( oldX + this.deltaX, oldY + this.deltaY );
    }
  }

  /**
   * Called by the source object, if this object moved by this objects moved method.
   * @param width old width value of source object
   * @param height old height value of source object
   */
  @Override
  public void sizeChanged( Rect source, double width, double height )
  {
    if (!ignoreEvents) {
      // Old size is the base's old size plus the deltas, matching how getWidth and getHeight
      // combine them.
      fireSizeChanged( width + this.deltaWidth, height + this.deltaHeight );
    }
  }

  /**
   * Passes the old rotation on unchanged; the fire guard compares it with the rotation now read
   * from the base.
   */
  @Override
  public void rotationChanged( PosDir source, Rotation rotation )
  {
    fireRotationChanged( rotation );
  }

}
