package de.elvetor.gui.controller.base;

import de.elvetor.gui.view.base.PaintViewPI;
import de.elvetor.models.binding.Binding;
import de.elvetor.qnames.QName;

/**
 * Controller of a drawing surface (PaintCtrlType). The application puts figures on its
 * PaintViewPI (getView); the value binding is only held.
 */
public class PaintController extends ValueController {

  public PaintController() {
  }

  public void init(QName id, MutableControllerGroup controllerGroup, PaintViewPI paintView, Binding valueBinding, boolean readOnly) {
    if (paintView != null) {
      paintView.setController(this);
    }
    super.init(id, controllerGroup, paintView, valueBinding, readOnly);
  }

  public PaintViewPI getPaintView() {
    return (PaintViewPI) view;
  }
}
