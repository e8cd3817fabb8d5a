/*
 * Figure that keeps a fixed list of shapes built once in the constructor: a red line of width 5
 * from each crossing towards each of its directions, and a yellow-outlined, transparent square for
 * each track end. The drawing framework reads these shapes through shapeCount and getShape.
 */
package de.elvetor.rail.android;

import android.util.ArrayMap;

import de.elvetor.gui.component.base.ComponentColor;
import de.elvetor.gui.view.figure.AbstractFigure;
import de.elvetor.gui.view.figure.LineShapePI;
import de.elvetor.gui.view.figure.RectanglePI;
import de.elvetor.gui.view.figure.ShapePI;
import de.elvetor.gui.view.figure.ShapeStyle;
import de.elvetor.models.tree.EventListener;
import de.elvetor.models.tree.EventSender;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rect.Pos;
import de.elvetor.rect.PosDir;
import de.elvetor.rect.PosSizeEventListener;
import de.elvetor.rect.Rect;
import de.elvetor.rect.RelativeRect;
import de.elvetor.rect.Rotation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RailFigure extends AbstractFigure implements EventListener, PosSizeEventListener {

  /**
   * Filled only in the constructor; its order is the index order used by getShape.
   */
  private final ArrayList<ShapePI> shapes;

  protected RailFigure(Rect parentRect, Model switchBox) {
    super(parentRect);
    // Alle Kreuzungen
    Map<Pos, List<Pos>> crossings = new ArrayMap<Pos, List<Pos>>();
    // Alle Gleisenden
    List<Pos> endings = new ArrayList<Pos>();
    shapes = new ArrayList<>();
    // Each crossing yields one line per listed direction, so a crossing with three directions adds
    // three shapes.
    for (Pos cross : crossings.keySet()) {
      for (Pos dir : crossings.get(cross)) {
        ShapePI shape = new LineShapePI(this, cross, dir, new ShapeStyle(ComponentColor.RED, 5));
        shapes.add(shape);
      }
    }
    for (Pos end : endings) {
      // The square is 50 by 50 and offset by -25 on both axes, so it straddles the end position.
      shapes.add(new RectanglePI(this, new RelativeRect(end, -25, -25, 50, 50, 0), new ShapeStyle(ComponentColor.YELLOW, ComponentColor.TRANSPARENT, 5)));
    }
  }

  @Override
  public void posChanged(Pos source, double changeX, double changeY) {
    //TODO
  }

  @Override
  public void sizeChanged(Rect source, double changeWidth, double changeHeight) {
    // TODO
  }

  @Override
  public void rotationChanged(PosDir sourceRot, Rotation change) {
    // TODO
  }

  @Override
  public void eventOccured(EventSender eventSender, int eventType, Object sender, QName childType, Object oldChild, Object newChild) {
    // TODO
  }

  @Override
  public int shapeCount() {
    return shapes.size();
  }

  @Override
  public ShapePI getShape(int index) {
    // An index at or beyond the shape count returns null instead of throwing.
    if (shapes.size() > index) return shapes.get(index);
    else return null;
  }
}
