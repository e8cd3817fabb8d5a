/*
 * Builds an Android Path from a list of path elements and makes it this drawable's shape. Fill,
 * border and shadow handling come from ShapeDrawableBorder. calculatePath walks the elements in
 * order, so each line or arc continues from the point the previous element left.
 */
package de.elvetor.gui.android.component;

import android.graphics.Path;
import android.graphics.drawable.shapes.PathShape;

import de.elvetor.gui.view.figure.ShapeStyle;
import de.elvetor.gui.view.figure.path.ArcPathElement;
import de.elvetor.gui.view.figure.path.PathElement;
import de.elvetor.gui.view.figure.path.PathElementType;
import de.elvetor.rect.Pos;
import de.elvetor.rect.Rect;

public class PathShapeDrawable extends ShapeDrawableBorder {

  private static final boolean DEBUG = true;

  private PathElement[] pathElementDefinition;

  public PathShapeDrawable(PathElement[] pathElementDefinition, ShapeStyle shapeStyle) {
    super(shapeStyle);
    this.pathElementDefinition = pathElementDefinition;
    calculatePath(0, 0);
  }

  /**
   * Rebuilds the path from scratch on every call. Width and height become the PathShape's standard
   * size, and the path is scaled from that size to the drawable's bounds.
   */
  public void calculatePath(int width, int height) {
    Path path = new Path();
    for (int i = 0; i < pathElementDefinition.length; i++) {
      PathElement pathElement = pathElementDefinition[i];
      PathElementType type = pathElement.getPathType();
      switch (type) {
        // The none type starts a new subpath at the element's position. Every type other than none
        // and arc draws a straight line to its position.
        case none : {
          Pos pos = pathElement.getPos();
          path.moveTo((float)pos.getX(), (float)pos.getY());
          break;
        }
        case arc: {
          ArcPathElement arcElement = (ArcPathElement) pathElement;
          Rect arcBounds = arcElement.getBounds();
          // Android measures arc angles clockwise from three o'clock, so subtracting 90 turns an
          // element angle of 0 into -90, which starts at twelve o'clock. Passing false to arcTo
          // joins the arc to the current point with a line.
          float startAngle = (float)arcElement.getStartAngle()- 90f;
          path.arcTo((float)arcBounds.getX(), (float)arcBounds.getY(), (float)arcBounds.getRight(), (float)arcBounds.getBottom(), startAngle, (float)arcElement.getSweepAngle(), false);
          break;
        }
        default: {
          Pos pos = pathElement.getPos();
          path.lineTo((float)pos.getX(), (float)pos.getY());
        }
      }
    }
    setShape(new PathShape(path, width, height));
  }

}
