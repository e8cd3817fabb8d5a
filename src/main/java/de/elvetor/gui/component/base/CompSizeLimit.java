/*
 * Ties a SizeLimit to one component and direction: after the superclass stores the current size,
 * the owner's paint state for that direction is set to 2 and the owner is laid out again whenever
 * the limit is reported reached or that state has not reached 3.
 */
package de.elvetor.gui.component.base;

public class CompSizeLimit extends SizeLimit {

  private Component owner;
  private Direction direction;

  public CompSizeLimit(Component owner, Direction direction) {
    this.owner = owner;
    this.direction = direction;
  }

  public CompSizeLimit(Component owner, Direction direction, short min, short current, short max) {
    super(min, current, max);
    this.owner = owner;
    this.direction = direction;
  }

  /**
   * Sets the current size and lays out the owner again if needed
   */
  public boolean setCurrent(short current) {
    boolean reached = super.setCurrent(current);
    if (reached || !(owner.getPaintState(direction).hasPaintStateReached(3))) {
      owner.getPaintState(direction).doPaintState(2);
      owner.doLayout(direction);
    }
    return reached;
  }
}
