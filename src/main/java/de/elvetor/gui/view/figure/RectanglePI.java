/*
 * A ShapePI with no state of its own; bounds and style come from the constructor.
 */
package de.elvetor.gui.view.figure;

import de.elvetor.rect.Rect;

/**
 * A rectangle filling its bounds.
 */
public class RectanglePI extends ShapePI {

  public RectanglePI(AbstractFigure figure, Rect bounds, ShapeStyle shapeStyle) {
    super(figure, bounds, shapeStyle);
  }
}
