package de.elvetor.gui.controller.base;

import de.elvetor.gui.view.base.ButtonViewPI;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;

/**
 * Controller of a button (ButtonCtrlType, ActionCtrlType): runs its GuiOperation on click. The
 * value binding gives the button's value (e.g. an icon ID), label and icon may be bound too.
 */
public class ButtonController extends ValueController implements ActionController {

  private GuiOperation operation;
  private Binding labelBinding;
  private Binding iconBinding;

  public ButtonController() {
  }

  /**
   * @param operation the operation run on click, null for none
   */
  public void init(QName id, MutableControllerGroup controllerGroup, ButtonViewPI buttonView, Binding valueBinding, GuiOperation operation) {
    this.operation = operation;
    if (buttonView != null) {
      buttonView.setController(this);
    }
    super.init(id, controllerGroup, buttonView, valueBinding, true);
  }

  public void initLabelBinding(Binding labelBinding) {
    this.labelBinding = labelBinding;
    if (labelBinding != null) labelBinding.setBindingListener(this);
  }

  public void initIconBinding(Binding iconBinding) {
    this.iconBinding = iconBinding;
    if (iconBinding != null) iconBinding.setBindingListener(this);
  }

  @Override
  public GuiOperation getOperation() {
    return operation;
  }

  public void setOperation(GuiOperation operation) {
    this.operation = operation;
  }

  /**
   * Called by the view on a click.
   * @param rowModel the row of a button inside a list row, else null
   */
  public void onClick(Model rowModel) {
    doAction(rowModel);
  }

  @Override
  public void doAction(Model dataContext) {
    DialogController dialogController = getDialogController();
    if ((operation != null) && (dialogController != null)) {
      Model context = dataContext;
      if (context == null) context = getDataContext();
      dialogController.runOperation(operation, id, this, context);
    }
  }

  @Override
  protected void updateView(Object value) {
    if (view instanceof ButtonViewPI) {
      ((ButtonViewPI) view).updateValue(value);
    }
  }

  @Override
  public void valueChanged(Binding binding, Object value) {
    if ((binding == labelBinding) && (binding != null)) {
      if (view instanceof ButtonViewPI) ((ButtonViewPI) view).updateLabel(value);
    }
    else if ((binding == iconBinding) && (binding != null)) {
      if (view instanceof ButtonViewPI) ((ButtonViewPI) view).updateIcon(value);
    }
    else {
      super.valueChanged(binding, value);
    }
  }

  @Override
  public void closing() {
    super.closing();
    if (labelBinding != null) labelBinding.disconnect();
    if (iconBinding != null) iconBinding.disconnect();
  }
}
