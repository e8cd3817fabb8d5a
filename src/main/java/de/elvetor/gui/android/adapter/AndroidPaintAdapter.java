/*
 * Forwards the figure changes of a PaintViewPI to an AndroidPaintView. The constructor links the
 * PaintViewPI to the view so it can draw the figures, and detach unlinks it through
 * removeListeners. All four change callbacks end in figureChanged: adding or removing a whole
 * figure passes no shape, a modified or removed shape passes that shape. getBounds reports the
 * view's paint bounds.
 */
package de.elvetor.gui.android.adapter;

import android.view.View;

import de.elvetor.gui.android.component.AndroidPaintView;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.ui.base.UIPaintAdapter;
import de.elvetor.gui.view.base.PaintViewPI;
import de.elvetor.gui.view.figure.AbstractFigure;
import de.elvetor.gui.view.figure.ShapePI;
import de.elvetor.rect.Rect;

/**
 * Drawing surface of a PaintViewPI: an AndroidPaintView, which draws the view's figures.
 */
public class AndroidPaintAdapter extends AndroidUIAdapter implements UIPaintAdapter {

  private final AndroidPaintView paintView;

  public AndroidPaintAdapter(PaintViewPI paintViewPI, UIContainer uiContainer, AndroidPaintView paintView) {
    super(paintViewPI, uiContainer, paintView);
    this.paintView = paintView;
    paintView.setPaintViewPI(paintViewPI);
  }

  @Override
  public void figureAdded(AbstractFigure figure) {
    paintView.figureChanged(figure, null);
  }

  @Override
  public void figureRemoved(AbstractFigure figure) {
    paintView.figureChanged(figure, null);
  }

  @Override
  public void figureModified(AbstractFigure figure, ShapePI shape) {
    paintView.figureChanged(figure, shape);
  }

  @Override
  public void shapeRemoved(AbstractFigure figure, ShapePI shape) {
    paintView.figureChanged(figure, shape);
  }

  @Override
  public Rect getBounds() {
    return paintView.getPaintBounds();
  }

  @Override
  protected void removeListeners(View view) {
    super.removeListeners(view);
    // Runs once the view field is already cleared, so the paint view drops its link to the
    // PaintViewPI as part of detach.
    paintView.setPaintViewPI(null);
  }
}
