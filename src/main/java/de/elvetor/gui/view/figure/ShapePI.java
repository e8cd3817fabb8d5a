package de.elvetor.gui.view.figure;

import de.elvetor.gui.view.base.PaintViewPI;
import de.elvetor.rect.Rect;

/**
 * One drawable part of an AbstractFigure. Bounds are in the coordinates of the paint view; they
 * may carry a rotation (RectDir).
 */
public abstract class ShapePI {

  private final AbstractFigure figure;
  private final Rect bounds;
  private final ShapeStyle shapeStyle;

  protected ShapePI(AbstractFigure figure, Rect bounds, ShapeStyle shapeStyle) {
    this.figure = figure;
    this.bounds = bounds;
    this.shapeStyle = shapeStyle;
  }

  public AbstractFigure getFigure() {
    return figure;
  }

  public Rect getBounds() {
    return bounds;
  }

  public ShapeStyle getShapeStyle() {
    return shapeStyle;
  }

  /**
   * Tells the paint view showing this shape's figure that the shape must be drawn again.
   */
  protected void fireShapeModified() {
    if (figure != null) {
      PaintViewPI paintView = figure.getPaintView();
      if (paintView != null) {
        paintView.figureModified(figure, this);
      }
    }
  }
}
