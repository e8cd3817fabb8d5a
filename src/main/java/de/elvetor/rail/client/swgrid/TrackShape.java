package de.elvetor.rail.client.swgrid;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.view.figure.BitmapPI;
import de.elvetor.gui.view.figure.ShapeStyle;
import de.elvetor.qnames.QName;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.rail.railway.TrackPart;
import de.elvetor.rect.AbstractRect;
import de.elvetor.rect.PosSizeEventSender;
import de.elvetor.rect.Rect;
import de.elvetor.rect.RectDir;
import de.elvetor.rect.RectRelatedRect;
import de.elvetor.rect.Rotation;
import de.elvetor.rect.SimplePos;

/**
 * One cell of a SwitchGridFigure. It shows the current icon of the rail action placed on the cell,
 * else the icon of its track part. Angles go in 45 degree steps: odd steps take the diagonal icon,
 * and the icon is turned by the angle's full 90 degree steps (135 is the diagonal icon turned by
 * 90).
 */
public class TrackShape extends BitmapPI {

  private final TurnedRect turnedBounds;
  private TrackPart trackPart;
  private int angle;
  private RailAction railAction;

  public TrackShape(SwitchGridFigure figure, RectRelatedRect bounds, TrackPart trackPart, int angle, ShapeStyle shapeStyle, RailAction railAction) {
    super(figure, bounds, getImageID(trackPart, angle, railAction), shapeStyle);
    this.turnedBounds = new TurnedRect(bounds, angle);
    this.trackPart = trackPart;
    this.angle = angle;
    this.railAction = railAction;
  }

  /**
   * The cell's bounds turned by the angle's 90 degree steps around the cell's center.
   */
  @Override
  public Rect getBounds() {
    return turnedBounds;
  }

  public RailAction getRailAction() {
    return railAction;
  }

  /**
   * Also called again with the same action when its state changed, to show its current icon.
   */
  public void setRailAction(RailAction railAction) {
    this.railAction = railAction;
    setBitmapID(getImageID(trackPart, angle, railAction));
  }

  public TrackPart getTrackPart() {
    return trackPart;
  }

  public int getAngle() {
    return angle;
  }

  public void setTrackPart(TrackPart trackPart, int angle) {
    this.trackPart = trackPart;
    this.angle = angle;
    turnedBounds.setAngle(angle);
    setBitmapID(getImageID(trackPart, angle, railAction));
    fireShapeModified();
  }

  static boolean isDiagonal(int angle) {
    return ((angle / 45) % 2) != 0;
  }

  /**
   * The track part's icon below icons/track/, straight or diagonal by angle; null without part.
   */
  static QName getPartImageID(TrackPart trackPart, int angle) {
    if (trackPart == null) {
      return null;
    }
    String icon = isDiagonal(angle) ? trackPart.getIconDiag() : trackPart.getIconStraight();
    return GuiBuilder.NAMESPACE.getQName("icons/track/" + icon);
  }

  private static QName getImageID(TrackPart trackPart, int angle, RailAction railAction) {
    if (railAction != null) {
      QName actionImageID = railAction.getCurrentImageID(isDiagonal(angle));
      if (actionImageID != null) {
        return actionImageID;
      }
    }
    return getPartImageID(trackPart, angle);
  }

  /**
   * Follows a base rect (position, size and its events) and carries a rotation by the full 90
   * degree steps of an angle around its own center, which the rect classes cannot change once
   * built.
   */
  static class TurnedRect extends AbstractRect implements RectDir {

    private final Rect base;
    private int turn;

    TurnedRect(Rect base, int angle) {
      this.base = base;
      setAngle(angle);
    }

    void setAngle(int angle) {
      this.turn = (angle / 90) * 90;
    }

    @Override
    public Rotation getRotation() {
      SimplePos center = new SimplePos(getX() + getWidth() / 2, getY() + getHeight() / 2);
      return new Rotation(this, turn, center);
    }

    @Override
    public double getX() {
      return base.getX();
    }

    @Override
    public double getY() {
      return base.getY();
    }

    @Override
    public double getWidth() {
      return base.getWidth();
    }

    @Override
    public double getHeight() {
      return base.getHeight();
    }

    @Override
    public void setX(double x) {
      base.setX(x);
    }

    @Override
    public void setY(double y) {
      base.setY(y);
    }

    @Override
    public void setPos(double x, double y) {
      base.setPos(x, y);
    }

    @Override
    public void setWidth(double width) {
      base.setWidth(width);
    }

    @Override
    public void setHeight(double height) {
      base.setHeight(height);
    }

    @Override
    public void setSize(double width, double height) {
      base.setSize(width, height);
    }

    @Override
    public PosSizeEventSender getEventSender() {
      return base.getEventSender();
    }
  }
}
