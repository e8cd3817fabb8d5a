package de.elvetor.rect;

/**
 * A simple rectangle that also stores its rotation.
 */
public class SimpleRectDir extends SimpleRect implements RectDir
{
  private Rotation rotation;

  public SimpleRectDir( double x, double y, double width, double height, Rotation rotation )
  {
    super( x, y, width, height );
    this.rotation = rotation;
  }

  /**
   * Returns this rectangle's rotation
   * @return rotation
   */
  @Override
  public Rotation getRotation()
  {
    return rotation;
  }
}
