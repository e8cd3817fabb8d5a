package de.elvetor.gui.view.base;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.ui.base.UIAdapter;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.ui.base.UIPaintAdapter;
import de.elvetor.gui.view.figure.AbstractFigure;
import de.elvetor.gui.view.figure.ShapePI;
import de.elvetor.qnames.QName;
import de.elvetor.rect.Rect;
import de.elvetor.rect.SimpleRect;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawing surface holding AbstractFigures. It does not draw: it keeps the figures, tells each
 * figure it is shown here and passes every change on to the UIPaintAdapter, which draws.
 */
public class PaintViewPI extends AbstractViewPI {

  private UIPaintAdapter paintAdapter;
  private Controller controller;
  private final List<AbstractFigure> figures = new ArrayList<AbstractFigure>();
  private Rect bounds;

  public PaintViewPI(QName componentID, QName moduleID) {
    super(componentID, moduleID);
  }

  public void setController(Controller controller) {
    this.controller = controller;
  }

  @Override
  public Controller getController() {
    return controller;
  }

  @Override
  public UIAdapter getUIAdapter() {
    return paintAdapter;
  }

  @Override
  public void attachUIComponent(UIContainer uiContainer) {
    if (paintAdapter == null) {
      paintAdapter = uiContainer.getUIFactory().createPaintAdapter(uiContainer, this);
    }
  }

  @Override
  public void detachUIComponent() {
    if (paintAdapter != null) {
      paintAdapter.detach();
      paintAdapter = null;
    }
  }

  public void addFigure(AbstractFigure figure) {
    synchronized (figures) {
      if (!figures.contains(figure)) figures.add(figure);
    }
    figure.setPaintView(this);
    if (paintAdapter != null) paintAdapter.figureAdded(figure);
  }

  public void removeFigure(AbstractFigure figure) {
    boolean removed;
    synchronized (figures) {
      removed = figures.remove(figure);
    }
    if (removed) {
      if (figure.getPaintView() == this) figure.setPaintView(null);
      if (paintAdapter != null) paintAdapter.figureRemoved(figure);
    }
  }

  /**
   * @param shape the changed shape, null if the whole figure changed
   */
  public void figureModified(AbstractFigure figure, ShapePI shape) {
    if (paintAdapter != null) paintAdapter.figureModified(figure, shape);
  }

  public void shapeRemoved(AbstractFigure figure, ShapePI shape) {
    if (paintAdapter != null) paintAdapter.shapeRemoved(figure, shape);
  }

  /**
   * Returns a copy of the figures in drawing order (first added is drawn first).
   */
  public List<AbstractFigure> getFigures() {
    synchronized (figures) {
      return new ArrayList<AbstractFigure>(figures);
    }
  }

  /**
   * The size of the drawing surface; before the widget knows it, the bounds set with setBounds,
   * or an empty rectangle.
   */
  public Rect getBounds() {
    if (paintAdapter != null) {
      Rect uiBounds = paintAdapter.getBounds();
      if (uiBounds != null) return uiBounds;
    }
    if (bounds == null) {
      bounds = new SimpleRect(0, 0, 0, 0);
    }
    return bounds;
  }

  public void setBounds(Rect bounds) {
    this.bounds = bounds;
  }
}
