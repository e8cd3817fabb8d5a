package de.elvetor.gui.view.figure;

import de.elvetor.gui.view.base.PaintViewPI;
import de.elvetor.rect.Rect;

/**
 * A group of shapes shown on a PaintViewPI. Subclasses list their shapes through shapeCount and
 * getShape and may react to pointer events on them.
 */
public abstract class AbstractFigure {

  private final Rect bounds;
  private PaintViewPI paintView;
  private boolean modifiable = true;

  public AbstractFigure(Rect bounds) {
    this.bounds = bounds;
  }

  /**
   * The bounds object given to the constructor; changing it moves the figure.
   */
  public Rect getBounds() {
    return bounds;
  }

  /**
   * Returns null while the figure is not shown.
   */
  public PaintViewPI getPaintView() {
    return paintView;
  }

  /**
   * Called by the paint view when the figure is added (its view) or removed (null).
   */
  public void setPaintView(PaintViewPI paintView) {
    this.paintView = paintView;
  }

  /**
   * Whether the user may move or resize the figure in the paint view.
   */
  public boolean isModifiable() {
    return modifiable;
  }

  public void setModifiable(boolean modifiable) {
    this.modifiable = modifiable;
  }

  public abstract int shapeCount();

  /**
   * Returns null for an index without a shape.
   */
  public abstract ShapePI getShape(int index);

  /**
   * Pointer pressed at x, y (paint view coordinates) on shape, which is null if no shape was hit.
   */
  public void onMousePressed(int buttonNum, double x, double y, ShapePI shape) {
  }

  /**
   * Pointer moved to x, y while pressed; shape is the one hit when it was pressed.
   */
  public void onMouseDragging(int buttonNum, double x, double y, ShapePI shape) {
  }
}
