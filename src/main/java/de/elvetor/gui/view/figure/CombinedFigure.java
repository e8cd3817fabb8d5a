/*
 * Collects shapes in one list and widens the figure's own bounds rect on each addShape to enclose
 * every shape added. Shapes can only be added, and every method locks the figure, so counting and
 * indexing see the same list.
 */
package de.elvetor.gui.view.figure;

import de.elvetor.rect.Rect;
import de.elvetor.rect.SimpleRect;

import java.util.ArrayList;
import java.util.List;

/**
 * A figure made of the shapes added to it; its bounds grow to enclose them.
 */
public class CombinedFigure extends AbstractFigure {

  private final List<ShapePI> shapes = new ArrayList<ShapePI>();

  public CombinedFigure() {
    super(new SimpleRect(0, 0, 0, 0));
  }

  /**
   * A shape's bounds are read only here; moving the shape later does not change the figure's
   * bounds.
   */
  public synchronized void addShape(ShapePI shape) {
    Rect shapeBounds = shape.getBounds();
    Rect bounds = getBounds();
    // The first shape sets the bounds outright; otherwise the 0,0 starting rect would be part of
    // the union and pull in the origin.
    if (shapes.isEmpty()) {
      bounds.setPos(shapeBounds.getX(), shapeBounds.getY());
      bounds.setSize(shapeBounds.getWidth(), shapeBounds.getHeight());
    }
    else {
      // Example: bounds at 10,10 size 20x20 plus a shape at 5,25 size 10x10 give left 5, top 10,
      // right 30, bottom 35, so position 5,10 and size 25x25.
      double left = Math.min(bounds.getX(), shapeBounds.getX());
      double top = Math.min(bounds.getY(), shapeBounds.getY());
      double right = Math.max(bounds.getRight(), shapeBounds.getRight());
      double bottom = Math.max(bounds.getBottom(), shapeBounds.getBottom());
      bounds.setPos(left, top);
      bounds.setSize(right - left, bottom - top);
    }
    shapes.add(shape);
  }

  @Override
  public synchronized int shapeCount() {
    return shapes.size();
  }

  @Override
  public synchronized ShapePI getShape(int index) {
    // An index outside the list gives null instead of an exception.
    if ((index >= 0) && (index < shapes.size())) {
      return shapes.get(index);
    }
    return null;
  }
}
