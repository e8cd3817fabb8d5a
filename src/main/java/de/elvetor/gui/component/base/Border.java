package de.elvetor.gui.component.base;

/**
 * Interface for objects able to draw a border around something
 */
public interface Border {

  /**
   * Returns left border width
   * @return left border width
   */
  short getLeft ();

  /**
   * Returns right border width
   * @return right border width
   */
  short getRight ();

  /**
   * Returns top border width
   * @return top border width
   */
  short getTop ();

  /**
   * Returns bottom border width
   * @return bottom border width
   */
  short getBottom ();

  /**
   * Returns the space occupied by this border either horizontally or vertically.
   * @param direction dimension for which the occupied space is to be returned
   * @return occupied space
   */
  short get2BorderSize(Direction direction);

  /**
   * Returns the offset of the child within the container
   * @param direction dimension for which the offset is returned
   * @return offset of the child in the container
   */
  short getOffset(Direction direction);

  /**
   * Paints the border
   * @param g Graphics for painting
   * @param totalWidth width of the total component, content and border
   * @param totalHeight height of the total component, content and border
   */
  void doPaint(ComponentGraphics g, int totalWidth, int totalHeight);

}
