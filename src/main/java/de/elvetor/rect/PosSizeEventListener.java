package de.elvetor.rect;

/**
 * Receives change events; every value passed is the old value, and the new one is read from
 * source.
 */
public interface PosSizeEventListener
{

  /**
   * Called by a registered listener if posable object changed posX and/or posY.
   * This method determines whether the position of this point was moved by the parameter.
   * If moved is true the invoke movedEvent for all registered listeners.
   *
   * @param source The posable object that moved by the parameters.
   * @param oldX The x value of posable object before move.
   * @param oldY The y value of posable object before move.
   */
  public void posChanged( Pos source, double oldX, double oldY);

  /**
   * Called by the source object, if this object moved by this objects moved method.
   * @param width old width value of source object
   * @param height old height value of source object
   */
  public void sizeChanged(Rect source, double width, double height);

  /**
   * Called by the source object, if this object rotation has changed.
   * @param rotation old rotation value of source object
   */
  public void rotationChanged(PosDir source, Rotation rotation);

}
