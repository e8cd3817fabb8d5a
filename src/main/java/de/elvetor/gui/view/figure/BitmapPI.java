package de.elvetor.gui.view.figure;

import de.elvetor.gui.component.base.ComponentBitmap;
import de.elvetor.gui.component.base.Platform;
import de.elvetor.qnames.QName;
import de.elvetor.rect.Rect;

/**
 * A bitmap scaled into its bounds, given directly or by image ID. An image ID is resolved through
 * Platform.getBitmap when the bitmap is first needed.
 */
public class BitmapPI extends ShapePI {

  private QName bitmapID;
  private ComponentBitmap bitmap;
  private boolean bitmapResolved;

  public BitmapPI(AbstractFigure figure, Rect bounds, ComponentBitmap bitmap, ShapeStyle shapeStyle) {
    super(figure, bounds, shapeStyle);
    this.bitmap = bitmap;
    this.bitmapResolved = true;
  }

  public BitmapPI(AbstractFigure figure, Rect bounds, QName bitmapID, ShapeStyle shapeStyle) {
    super(figure, bounds, shapeStyle);
    this.bitmapID = bitmapID;
    this.bitmapResolved = false;
  }

  public QName getBitmapID() {
    return bitmapID;
  }

  /**
   * Replaces the bitmap by the image with the given ID and has the shape drawn again.
   */
  public void setBitmapID(QName bitmapID) {
    synchronized (this) {
      if (bitmapID == this.bitmapID) {
        return;
      }
      this.bitmapID = bitmapID;
      this.bitmap = null;
      this.bitmapResolved = false;
    }
    fireShapeModified();
  }

  /**
   * Returns null if there is no bitmap or the image ID is unknown; an unknown ID is looked up only
   * once.
   */
  public synchronized ComponentBitmap getBitmap() {
    if (!bitmapResolved) {
      bitmapResolved = true;
      if (bitmapID != null) {
        Platform platform = Platform.getInstance();
        if (platform != null) {
          bitmap = platform.getBitmap(bitmapID);
        }
      }
    }
    return bitmap;
  }
}
