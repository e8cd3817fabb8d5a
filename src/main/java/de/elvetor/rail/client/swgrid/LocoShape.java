package de.elvetor.rail.client.swgrid;

import de.elvetor.gui.component.base.ComponentBitmap;
import de.elvetor.gui.view.figure.BitmapPI;
import de.elvetor.gui.view.figure.ShapeStyle;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rect.SimpleRect;

/**
 * Marks a loco's position on a SwitchGridFigure with the loco's picture. The figure puts the top
 * of the bounds a third of a cell above the loco's cell; the picture takes a strip a third as high
 * as the bounds (a third of a cell), so it sits just above the cell and leaves the cell free for
 * clicks. The picture keeps its proportions, at most as wide as the bounds given; without picture
 * the strip is an empty frame.
 */
public class LocoShape extends BitmapPI {

  private final Locomotive locomotive;

  public LocoShape(SwitchGridFigure figure, SimpleRect bounds, ShapeStyle shapeStyle, Locomotive locomotive) {
    super(figure, bounds, getIcon(locomotive), shapeStyle);
    this.locomotive = locomotive;
    double height = bounds.getHeight() / 3;
    double width = bounds.getHeight();
    ComponentBitmap icon = getBitmap();
    if ((icon != null) && (icon.getHeight() > 0)) {
      width = Math.min(icon.getWidth() * height / icon.getHeight(), bounds.getWidth());
    }
    bounds.setSize(width, height);
  }

  private static ComponentBitmap getIcon(Locomotive locomotive) {
    Object icon = locomotive.getIcon();
    return (icon instanceof ComponentBitmap) ? (ComponentBitmap) icon : null;
  }

  public Locomotive getLocomotive() {
    return locomotive;
  }
}
