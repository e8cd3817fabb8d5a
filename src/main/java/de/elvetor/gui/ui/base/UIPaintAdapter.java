package de.elvetor.gui.ui.base;

import de.elvetor.gui.view.figure.AbstractFigure;
import de.elvetor.gui.view.figure.ShapePI;
import de.elvetor.rect.Rect;

/**
 * Drawing surface of a PaintViewPI. It draws the view's figures (PaintViewPI.getFigures) and
 * passes pointer events to the figure and shape hit.
 */
public interface UIPaintAdapter extends UIAdapter {

  public void figureAdded(AbstractFigure figure);

  public void figureRemoved(AbstractFigure figure);

  public void figureModified(AbstractFigure figure, ShapePI shape);

  public void shapeRemoved(AbstractFigure figure, ShapePI shape);

  /**
   * @return the size of the drawing surface, null while unknown
   */
  public Rect getBounds();
}
