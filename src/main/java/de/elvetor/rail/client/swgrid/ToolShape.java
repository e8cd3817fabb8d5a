package de.elvetor.rail.client.swgrid;

import de.elvetor.gui.view.figure.BitmapPI;
import de.elvetor.gui.view.figure.ShapeStyle;
import de.elvetor.rail.railway.TrackPart;
import de.elvetor.rect.Rect;
import de.elvetor.rect.SimpleRectDir;

/**
 * A track part button of the ToolboxFigure. It shows the part at the angle the toolbox's
 * rotation buttons selected, which is the angle new cells get.
 */
public class ToolShape extends BitmapPI {

  private final TrackShape.TurnedRect turnedBounds;
  private final TrackPart trackPart;
  private int angle = 0;

  public ToolShape(ToolboxFigure figure, SimpleRectDir bounds, TrackPart trackPart, ShapeStyle shapeStyle) {
    super(figure, bounds, TrackShape.getPartImageID(trackPart, 0), shapeStyle);
    this.turnedBounds = new TrackShape.TurnedRect(bounds, 0);
    this.trackPart = trackPart;
  }

  @Override
  public Rect getBounds() {
    return turnedBounds;
  }

  public TrackPart getTrackPart() {
    return trackPart;
  }

  public int getAngle() {
    return angle;
  }

  public void setAngle(int angle) {
    this.angle = angle;
    turnedBounds.setAngle(angle);
    setBitmapID(TrackShape.getPartImageID(trackPart, angle));
    fireShapeModified();
  }
}
