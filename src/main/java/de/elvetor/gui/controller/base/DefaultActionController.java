/*
 * Implements an action controller without a view. init stores its ID, group and operation.
 * doAction hands the operation, with itself as source, to the group's DialogController to run. The
 * group getters return the group only when it implements the interface asked for, else null. All
 * view and lifecycle calls do nothing.
 */
package de.elvetor.gui.controller.base;

import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.view.base.ViewPI;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;

/**
 * Action without a view (ActionCtrlType): a shortcut or menu action running its GuiOperation.
 */
public class DefaultActionController implements ActionController {

  private QName id;
  private ControllerGroup controllerGroup;
  private GuiOperation operation;

  public DefaultActionController() {
  }

  /**
   * Call this before use; until then the getters return null and doAction does nothing.
   */
  public void init(QName id, ControllerGroup controllerGroup, GuiOperation operation) {
    this.id = id;
    this.controllerGroup = controllerGroup;
    this.operation = operation;
  }

  @Override
  public QName getID() {
    return id;
  }

  @Override
  public MutableControllerGroup getControllerGroup() {
    if (controllerGroup instanceof MutableControllerGroup) return (MutableControllerGroup) controllerGroup;
    return null;
  }

  @Override
  public DialogController getDialogController() {
    if (controllerGroup == null) return null;
    return controllerGroup.getDialogController();
  }

  @Override
  public Controller getParentController() {
    if (controllerGroup instanceof Controller) return (Controller) controllerGroup;
    return null;
  }

  @Override
  public GuiOperation getOperation() {
    return operation;
  }

  @Override
  public void doAction(Model dataContext) {
    DialogController dialogController = getDialogController();
    // Nothing runs without an operation, or when the group is null or yields no dialog controller.
    if ((operation != null) && (dialogController != null)) {
      Model context = dataContext;
      // A null dataContext, as processShortCut passes, falls back to the group's current model.
      if ((context == null) && (controllerGroup != null)) context = controllerGroup.getModel();
      dialogController.runOperation(operation, id, this, context);
    }
  }

  @Override
  public ViewPI getView() {
    return null;
  }

  @Override
  public void setValue(Object value) {
  }

  @Override
  public void onFocusChanged(QName componentID, boolean gotFocus) {
  }

  @Override
  public void activate(UIContainer uiContainer) {
  }

  @Override
  public void deactivate() {
  }

  @Override
  public void closing() {
  }

  @Override
  public String toString() {
    return "DefaultActionController " + id;
  }
}
