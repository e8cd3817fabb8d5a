package de.elvetor.gui.component.base;

/**
 * Holds fixed insets per side; painting is left to subclasses through Border.doPaint.
 */
public abstract class AbstractBorder implements Border {

  protected short top;
  protected short left;
  protected short right;
  protected short bottom;

  /** Keinen Rand vorgeben */
  public AbstractBorder() {
  }

  /**
   * Rand vorgeben
   */
  public AbstractBorder(short top, short left, short right, short bottom) {
    this.top = top;
    this.left = left;
    this.right = right;
    this.bottom = bottom;
  }

  @Override
  public short getTop() {
    return top;
  }

  @Override
  public short getLeft() {
    return left;
  }

  @Override
  public short getRight() {
    return right;
  }

  @Override
  public short getBottom() {
    return bottom;
  }

  /**
   * Liefert die durch Rahmen belegte Breite bzw H&ouml;he im L&auml;ngsausma&szlig; von d.
   *
   * @param d Ausma&szlig;richtung, f&uuml;r die die belegte Breite bzw. H&ouml;he zur&uuml;ckgeliefert wird
   * @return Breite bzw. H&ouml;he, die durch den Rahmen belegt wird
   */
  @Override
  public short get2BorderSize(Direction d) {
    // Example: left 2 and right 3 give 5 for X; any direction other than X is treated as Y.
    short p1;
    short p2;
    if (d == Direction.X) {
      p1 = left;
      p2 = right;
    }
    else {
      p1 = top;
      p2 = bottom;
    }
    // The sum is narrowed to short, so insets adding up past Short.MAX_VALUE wrap around to a
    // negative value.
    return (short) (p1 + p2);
  }

  /**
   * Liefert den Abstand des Kindes bzgl. des Containers, d.h. den linken bzw. oberen Rand.
   *
   * @param d Ausma&szlig;richtung, f&uuml;r die der Abstand zur&uuml;ckgeliefert wird
   * @return Abstand des Kindes bzgl. des Containers
   */
  @Override
  public short getOffset(Direction d) {
    if (d == Direction.X) {
      return left;
    }
    else {
      return top;
    }
  }

}
