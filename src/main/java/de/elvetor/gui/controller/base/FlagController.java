package de.elvetor.gui.controller.base;

import de.elvetor.gui.view.base.FlagViewPI;
import de.elvetor.log.Logger;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;

/**
 * Controller of a check box (FlagCtrlType), bound to a Boolean. In a table column the check box
 * of a row stores into that row.
 */
public class FlagController extends ValueController {

  private Binding labelBinding;

  public FlagController() {
  }

  public void init(QName id, MutableControllerGroup controllerGroup, FlagViewPI flagView, Binding valueBinding, boolean readOnly) {
    if (flagView != null) {
      flagView.setController(this);
    }
    super.init(id, controllerGroup, flagView, valueBinding, readOnly);
  }

  /**
   * Binds the check box's label (flagCtrlType labelAttrBinding).
   */
  public void initLabelBinding(Binding labelBinding) {
    this.labelBinding = labelBinding;
    if (labelBinding != null) {
      labelBinding.setBindingListener(this);
    }
  }

  public boolean getBoolValue() {
    return Boolean.TRUE.equals(value);
  }

  /**
   * Called by the view when the user clicked the check box.
   * @param rowModel the row of a table cell, null for the controller's own check box
   */
  public void onCheckChanged(Boolean newState, Model rowModel) {
    if (rowModel == null) {
      viewValueChanged(newState);
    }
    else if (!readOnly && (valueBinding != null)) {
      try {
        valueBinding.storeModelValue(newState, rowModel);
      }
      catch (Exception ex) {
        Logger.warn("Controller ID=" + id + ": could not store flag in row " + rowModel + ", " + ex.getMessage());
      }
    }
  }

  @Override
  protected void updateView(Object value) {
    if (view instanceof FlagViewPI) {
      ((FlagViewPI) view).updateValue(toBoolean(value));
    }
  }

  @Override
  protected Object readView() {
    if (view instanceof FlagViewPI) {
      return ((FlagViewPI) view).getValue();
    }
    return null;
  }

  @Override
  public void valueChanged(Binding binding, Object value) {
    if ((binding == labelBinding) && (binding != null)) {
      if (view instanceof FlagViewPI) ((FlagViewPI) view).updateLabel(value);
    }
    else {
      super.valueChanged(binding, value);
    }
  }

  @Override
  public void closing() {
    super.closing();
    if (labelBinding != null) labelBinding.disconnect();
  }

  private static Boolean toBoolean(Object value) {
    if (value == null) return null;
    if (value instanceof Boolean) return (Boolean) value;
    return Boolean.valueOf(value.toString());
  }
}
