package de.elvetor.rect;

/**
 * Adds rotation-change notification to the lazy event support of AbstractPos.
 */
public abstract class AbstractPosDir extends AbstractPos implements PosDir
{
  /**
   * Notify registered listeners that the rotation has changed and passes the old rotation value.
   *
   * @param rotation old rotation
   */
  protected void fireRotationChanged( Rotation rotation )
  {
    // Skipped when nothing listens or the passed old rotation equals the current one.
    if ((this.eventSender != null) && (!rotation.equals(this.getRotation()))) {
      this.eventSender.fireRotationChanged( rotation );
    }
  }

}
