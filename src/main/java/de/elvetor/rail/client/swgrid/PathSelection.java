package de.elvetor.rail.client.swgrid;

import de.elvetor.gui.component.base.ComponentColor;
import de.elvetor.gui.component.base.Platform;
import de.elvetor.gui.view.base.PaintViewPI;
import de.elvetor.gui.view.figure.AbstractFigure;
import de.elvetor.gui.view.figure.ShapeStyle;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.StateScript;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A route being chosen on the track diagram: the start block's cell framed orange, each reachable
 * end block's cell framed green and mapped to the script that sets the route to it.
 */
public class PathSelection {

  private final TrackShape startShape;
  private final Map<TrackShape, StateScript> endShapes = new IdentityHashMap<TrackShape, StateScript>();
  /**
   * Border color each framed cell had before, to restore it.
   */
  private final Map<TrackShape, ComponentColor> oldBorders = new IdentityHashMap<TrackShape, ComponentColor>();

  public PathSelection(TrackShape startShape) {
    this.startShape = startShape;
    mark(startShape, ComponentColor.ORANGE);
  }

  public TrackShape getStartShape() {
    return startShape;
  }

  public synchronized void addEnd(TrackShape endShape, StateScript stateScript) {
    endShapes.put(endShape, stateScript);
    mark(endShape, ComponentColor.GREEN);
  }

  /**
   * The script setting the route to endShape, null if endShape is no end of this selection.
   */
  public synchronized StateScript getStateScript(TrackShape endShape) {
    return endShapes.get(endShape);
  }

  /**
   * Gives every framed cell its former frame back: the grid's light gray, else none.
   */
  public synchronized void resetColors() {
    ComponentColor gridColor = Platform.getInstance().getColor(ComponentColor.LIGHTGRAY);
    for (Map.Entry<TrackShape, ComponentColor> entry : oldBorders.entrySet()) {
      ShapeStyle style = entry.getKey().getShapeStyle();
      style.setBorderColor((entry.getValue() == gridColor) ? ComponentColor.LIGHTGRAY : ComponentColor.TRANSPARENT);
      style.setStrokeWidth(1.0);
      repaint(entry.getKey());
    }
    oldBorders.clear();
    endShapes.clear();
  }

  private synchronized void mark(TrackShape shape, QName colorID) {
    ShapeStyle style = shape.getShapeStyle();
    if (!oldBorders.containsKey(shape)) {
      oldBorders.put(shape, style.getBorderColor());
    }
    style.setBorderColor(colorID);
    style.setStrokeWidth(5.0);
    repaint(shape);
  }

  private static void repaint(TrackShape shape) {
    AbstractFigure figure = shape.getFigure();
    PaintViewPI paintView = figure.getPaintView();
    if (paintView != null) {
      paintView.figureModified(figure, shape);
    }
  }
}
