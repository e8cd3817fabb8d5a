package de.elvetor.rect;

/**
 * Point anchored inside a base rect by factors of its size plus offsets, e.g. factor 0.5 on a
 * 100-wide rect at x 0 with delta 4 gives x 54.
 */
public class RectRelatedPos extends AbstractPosDir implements  PosSizeEventListener
{
  private double factorX;
  private double deltaX;
  private double factorY;
  private double deltaY;
  private Rect baseRect;
  /**
   * Null means the rotation follows the base rect; a set value overrides it.
   */
  private Rotation rotation = null;

  /**
   * Creates a position which computes its x and y coords
   * from a base rect and two base factors and base deltas:
   *   absolutePos.x = baseRect.x + baseRect.widht * factorX + deltaX
   *   absolutePos.y = baseRect.y + baseRect.height * factorY + deltaY
   * The position is continously updated by registring for baseRect's change events.
   * @param baseRect
   * @param factorX
   * @param deltaX
   * @param factorY
   * @param deltaY
   */
  public RectRelatedPos(Rect baseRect, double factorX, double deltaX,
                        double factorY, double deltaY)
  {
    this.baseRect = baseRect;
    this.deltaX = deltaX;
    this.factorX = factorX;
    this.deltaY = deltaY;
    this.factorY = factorY;
    // The base must not be null; this registration dereferences it at once.
    this.baseRect.getEventSender().addListener(this);
  }

  /**
   * Creates a position which computes its x and y coords
   * from a base rect and two base factors and base deltas:
   *   absolutePos.x = baseRect.x + baseRect.widht * factorX + deltaX
   *   absolutePos.y = baseRect.y + baseRect.height * factorY + deltaY
   * The position is continously updated by registring for baseRect's change events.
   * @param baseRect
   * @param factorX
   * @param deltaX
   * @param factorY
   * @param deltaY
   */
  public RectRelatedPos(Rect baseRect, double factorX, double deltaX,
                        double factorY, double deltaY, Rotation rotation)
  {
    this.baseRect = baseRect;
    this.deltaX = deltaX;
    this.factorX = factorX;
    this.deltaY = deltaY;
    this.factorY = factorY;
    this.rotation = rotation;
    this.baseRect.getEventSender().addListener(this);
  }

  /**
   * The absolute x value of this position computed from base rect
   * @return the x value of this position
   */
  @Override
  public double getX()
  {
    return baseRect.getX() + baseRect.getWidth() * factorX + deltaX;
  }

  /**
   * The absolute y value of this position computed from base rect
   * @return the y value of this position
   */
  @Override
  public double getY()
  {
    return baseRect.getY() + baseRect.getHeight() * factorY + deltaY;
  }

  /**
   * Returns this position's rotation, falling back to the base rect's rotation.
   * @return
   */
  public Rotation getRotation()
  {
    Rotation rot = rotation;
    // Falls back to the base's rotation, or NONE when the base has none.
    if (rot == null) {
      Rect base = baseRect;
      if (base instanceof RectDir) {
        return ((RectDir) base).getRotation();
      }
      else return Rotation.NONE;
    }
    return rot;
  }

  /**
   * Sets this position's rotation. Fires rotation event if rotation has changed.
   * @param rotation the new rotation
   */
  public void setRotation( Rotation rotation )
  {
    // The old value is the effective rotation, which may follow the base rect.
    Rotation oldRotation = getRotation();
    this.rotation = rotation;
    fireRotationChanged( oldRotation );
  }

  /**
   * Sets the x value of this position by adjusting deltaX
   *
   * @param x the new value
   */
  @Override
  public void setX(double x)
  {
    double oldX = this.getX();
    double oldY = this.getY();
    // Only the delta is changed; the factor is kept, so the point still follows later resizes of
    // the base.
    deltaX = x - (baseRect.getX() + baseRect.getWidth() * factorX);
    firePosChanged(oldX, oldY);
  }

  /**
   * Sets the y value of this position by adjusting deltaY
   *
   * @param y the new value
   */
  @Override
  public void setY(double y)
  {
    double oldX = this.getX();
    double oldY = this.getY();
    deltaY = y - (baseRect.getY() + baseRect.getHeight() * factorY);
    firePosChanged(oldX, oldY);
  }

  /**
   * Sets both the x and y value of this position by adjusting deltaX and deltaY
   *
   * @param x the new value
   * @param y the new value
   */
  @Override
  public void setPos(double x, double y)
  {
    double oldX = this.getX();
    double oldY = this.getY();
    deltaX = x - (baseRect.getX() + baseRect.getWidth() * factorX);
    deltaY = y - (baseRect.getY() + baseRect.getHeight() * factorY);
    firePosChanged(oldX, oldY);
  }

  /**
   * Reset the relation to base rect by setting deltas and factors.
   * This causes a move event to be fired if position changes
   * @param facX
   * @param dX
   * @param facY
   * @param dY
   */
  public void setPosRel(double facX, double dX, double facY, double dY)
  {
    // Old coordinates are taken before the relation changes so one event reports the real move.
    double oldX = this.getX();
    double oldY = this.getY();
    this.factorX = facX;
    this.deltaX = dX;
    this.factorY = facY;
    this.deltaY = dY;
    firePosChanged(oldX, oldY);
  }

  /**
   * Invoke moved method of all registered listeners with this position's old coords
   * computed from the base rect's old position
   * @param oldX
   * @param oldY
   */
  public void posChanged(Pos source, double oldX, double oldY)
  {
    // Rebuilds the old position from the base's old x and y with the current size, factors and
    // deltas.
    firePosChanged(
        oldX + baseRect.getWidth() * factorX + deltaX,
        oldY + baseRect.getHeight() * factorY + deltaY);
  }

  /**
   * Invoke moved method of all registered listeners with this position's old coords
   * computed from the base rect's old size
   * @param oldWidth
   * @param oldHeight
   */
  public void sizeChanged(Rect source, double oldWidth, double oldHeight)
  {
    // The base position is unchanged here; only the old size goes into the factor term.
    firePosChanged(
        baseRect.getX() + oldWidth * factorX + deltaX,
        baseRect.getY() + oldHeight * factorY + deltaY);
  }

  public void rotationChanged( PosDir source, Rotation oldRotation )
  {
    // An own rotation masks base rotation changes, so none are forwarded.
    if (rotation == null) {
      fireRotationChanged( oldRotation );
    }
  }


  /**
   * Return base rectangle of this point
   * @return base rectangle
   */
  public Rect getBaseRect()
  {
    return baseRect;
  }

  /**
   * Returns a RectRelatedPoint which will be anchored at the top right position
   * of the given baseRect
   * @param baseRect the base rectangle
   * @return
   */
  public static RectRelatedPos createTopRight(Rect baseRect)
  {
    // A factor of 1 puts the point on the right edge, and 0 keeps it on the top edge.
    return new RectRelatedPos(baseRect, 1, 0, 0, 0);
  }

  /**
   * Returns a RectRelatedPoint which will be anchored at the bottom left position
   * of the given baseRect
   * @param baseRect the base rectangle
   * @return
   */
  public static RectRelatedPos createBottomLeft(Rect baseRect)
  {
    return new RectRelatedPos(baseRect, 0, 0, 1, 0);
  }

  /**
   * Returns a RectRelatedPoint which will be anchored at the bottom right position
   * of the given baseRect
   * @param baseRect the base rectangle
   * @return
   */
  public static RectRelatedPos createBottomRight(Rect baseRect)
  {
    return new RectRelatedPos(baseRect, 1, 0, 1, 0);
  }

  /**
   * Returns a RectRelatedPoint which will be anchored at the center
   * of the given baseRect
   * @param baseRect the base rectangle
   * @return
   */
  public static RectRelatedPos createCenter(Rect baseRect)
  {
    return new RectRelatedPos(baseRect, 0.5, 0, 0.5, 0);
  }

  /**
   * Returns a RectRelatedPoint which will be anchored at the center x and top y position
   * of the given baseRect
   * @param baseRect the base rectangle
   * @return
   */
  public static RectRelatedPos createCenterTop(Rect baseRect)
  {
    return new RectRelatedPos(baseRect, 0.5, 0, 0, 0);
  }

  /**
   * Returns a RectRelatedPoint which will be anchored at the left x and center y position
   * of the given baseRect
   * @param baseRect the base rectangle
   * @return
   */
  public static RectRelatedPos createCenterLeft(Rect baseRect)
  {
    return new RectRelatedPos(baseRect, 0, 0, 0.5, 0);
  }

  /**
   * Returns a RectRelatedPoint which will be anchored at the right x and center y position
   * of the given baseRect
   * @param baseRect the base rectangle
   * @return
   */
  public static RectRelatedPos createCenterRight(Rect baseRect)
  {
    return new RectRelatedPos(baseRect, 1, 0, 0.5, 0);
  }

  /**
   * Returns a RectRelatedPoint which will be anchored at the center x and bottom y position
   * of the given baseRect
   * @param baseRect the base rectangle
   * @return
   */
  public static RectRelatedPos createCenterBottom(Rect baseRect)
  {
    return new RectRelatedPos(baseRect, 0.5, 0, 1, 0);
  }

}
