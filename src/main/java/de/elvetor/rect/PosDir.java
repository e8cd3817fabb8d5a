package de.elvetor.rect;

/**
 * PosDir extends Pos by adding a rotation member.
 */
public interface PosDir extends Pos
{

  /**
   * Returns this direction rotation
   * @return direction rotation
   */
	Rotation getRotation();

}
