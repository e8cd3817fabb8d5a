package de.elvetor.rect;

/**
 * Base for rectangles: derived edges and size and rotation events on top of AbstractPos.
 */
public abstract class AbstractRect extends AbstractPos implements Rect
{
  @Override
  public double getRight()
  {
    return getX() + getWidth();
  }

  @Override
  public double getBottom()
  {
    return getY() + getHeight();
  }

  /**
   * Notify registered listeners that the size has changed and passes the old size; silent if
   * the size is unchanged.
   */
  protected void fireSizeChanged( double oldWidth, double oldHeight )
  {
    if ((this.eventSender != null) && ((oldWidth != this.getWidth()) || (oldHeight != this.getHeight()))) {
      this.eventSender.fireSizeChanged( oldWidth, oldHeight );
    }
  }

  /**
   * Notify registered listeners that the rotation has changed; only for rects that are a PosDir.
   */
  protected void fireRotationChanged( Rotation oldRotation )
  {
    if ((this.eventSender != null) && (this instanceof PosDir)) {
      Rotation rotation = ((PosDir) this).getRotation();
      boolean changed = (oldRotation == null) ? (rotation != null) : !oldRotation.equals( rotation );
      if (changed) {
        this.eventSender.fireRotationChanged( oldRotation );
      }
    }
  }

  /**
   * Returns a string representation of this rectangle
   *
   * @return String like "(10.0,20.0;50.0x30.0)"
   */
  @Override
  public String toString()
  {
    return "(" + getX() + "," + getY() + ";" + getWidth() + "x" + getHeight() + ")";
  }
}
