package de.elvetor.gui.controller.base;

import de.elvetor.gui.view.base.ValueViewPI;
import de.elvetor.models.binding.Binding;
import de.elvetor.qnames.QName;

/**
 * Controller of a progress bar (ProgressCtrlType), driven by a background task: show, then
 * setProgress, then finish. The progress value goes to the view as Double.
 */
public class ProgressController extends ValueController {

  private String message;

  public ProgressController() {
  }

  public void init(QName id, MutableControllerGroup controllerGroup, ValueViewPI progressView, Binding valueBinding, boolean readOnly) {
    if (progressView != null) {
      progressView.setController(this);
    }
    super.init(id, controllerGroup, progressView, valueBinding, readOnly);
  }

  public void show() {
    setVisible(true);
  }

  public void setProgress(double progress, String message) {
    this.value = Double.valueOf(progress);
    this.message = message;
    if (view instanceof ValueViewPI) {
      ((ValueViewPI) view).updateValue(value);
      ((ValueViewPI) view).updateLabel(message);
    }
  }

  public void finish() {
    setVisible(false);
  }

  public String getMessage() {
    return message;
  }

  @Override
  protected void updateView(Object value) {
    if ((view instanceof ValueViewPI) && (value != null)) {
      ((ValueViewPI) view).updateValue(value);
    }
  }
}
