package de.elvetor.rect;

/**
 * A simple posable object that stores its position and direction in instance
 * variables.
 */
public class SimplePosDir extends SimplePos implements PosDir
{
  private Rotation rotation;

  /**
   * Creates a simple position at the given location and rotation.
   * @param x the x value of this position
   * @param y the y value of this position
   * @param rotation
   */
  public SimplePosDir(  double x, double y, Rotation rotation )
  {
    super( x,y );
    this.rotation = rotation;
  }

  /**
   * Returns this direction rotation
   * @return direction rotation
   */
  public Rotation getRotation()
  {
    return rotation;
  }

  /**
   * Notify registered listeners that the rotation has changed and passes the old rotation value.
   *
   * @param oldRotation old rotation
   */
  protected void fireRotationChanged( Rotation oldRotation )
  {
    // The old rotation must be non-null, or the equals call fails.
    if ((this.eventSender != null) && (!oldRotation.equals(this.getRotation()))) {
      this.eventSender.fireRotationChanged( oldRotation );
    }
  }
}
