package de.elvetor.gui.chart;

import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.controller.base.ValueController;
import de.elvetor.gui.view.base.ViewPI;
import de.elvetor.models.binding.Binding;
import de.elvetor.qnames.QName;

/**
 * Controller of a ChartViewPI, named as className of a custom control. The delegate fills the
 * chart through the view (getView); the value binding is not used.
 */
public class ChartController extends ValueController {

  public ChartController() {
  }

  @Override
  public void init(QName id, MutableControllerGroup parentGroup, ViewPI view, Binding valueBinding, boolean readOnly) {
    if (!(view instanceof ChartViewPI)) {
      throw new IllegalArgumentException("Chart controller ID="+id+" needs a ChartViewPI, got "+view);
    }
    super.init(id, parentGroup, view, valueBinding, readOnly);
    ((ChartViewPI) view).setController(this);
  }
}
