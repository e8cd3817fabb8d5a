package de.elvetor.gui.view.figure;

import de.elvetor.rect.Pos;
import de.elvetor.rect.Rect;
import de.elvetor.rect.SimpleRect;

/**
 * A straight line from startPos to endPos, drawn with the style's border color and stroke width.
 */
public class LineShapePI extends ShapePI {

  private final Pos startPos;
  private final Pos endPos;

  public LineShapePI(AbstractFigure figure, Pos startPos, Pos endPos, ShapeStyle shapeStyle) {
    super(figure, null, shapeStyle);
    this.startPos = startPos;
    this.endPos = endPos;
  }

  public Pos getStartPos() {
    return startPos;
  }

  public Pos getEndPos() {
    return endPos;
  }

  /**
   * Computed from the current end points on every call, so changing the returned rect does not
   * move the line.
   */
  @Override
  public Rect getBounds() {
    double x = Math.min(startPos.getX(), endPos.getX());
    double y = Math.min(startPos.getY(), endPos.getY());
    return new SimpleRect(x, y, Math.abs(endPos.getX() - startPos.getX()), Math.abs(endPos.getY() - startPos.getY()));
  }
}
