package de.elvetor.rail.client.swgrid;

import de.elvetor.gui.view.figure.BitmapPI;
import de.elvetor.gui.view.figure.ShapeStyle;
import de.elvetor.qnames.QName;
import de.elvetor.rect.SimpleRectDir;

/**
 * A rotation button of the ToolboxFigure; its angle (0 to 315 in 45 degree steps) is the one it
 * selects, its bounds turn the icon.
 */
public class ToolRotation extends BitmapPI {

  private final int angle;

  public ToolRotation(ToolboxFigure figure, SimpleRectDir bounds, QName imageID, ShapeStyle shapeStyle, int angle) {
    super(figure, bounds, imageID, shapeStyle);
    this.angle = angle;
  }

  public int getAngle() {
    return angle;
  }
}
