package de.elvetor.gui.controller.base;

import de.elvetor.gui.event.Dialog;
import de.elvetor.gui.view.base.ViewAnimation;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ParameterList;

/**
 * Host of a module shown as popup over a dialog (DialogController.showPopup). Instead of a
 * container view it asks the Dialog to show the module (Dialog.showPopup); the platform then
 * calls {@link #activate} with the popup's UIContainer, and {@link #closePopup} when the user
 * dismisses it.
 */
public class PopupController extends ModuleController {

  private String title;
  private ParameterList parameters;

  public PopupController() {
  }

  public void init(QName popupID, DialogController dialogController, String title, ParameterList parameters) {
    init(popupID, dialogController, null, null, null, false);
    this.title = title;
    this.parameters = parameters;
  }

  public String getTitle() {
    return title;
  }

  @Override
  public ParameterList getParameters() {
    return parameters;
  }

  /**
   * Shows moduleGroup as this popup's content.
   */
  @Override
  public void setModuleGroup(ModuleGroup moduleGroup, ViewAnimation animation) {
    super.setModuleGroup(moduleGroup, animation);
    DialogController dialogController = getDialogController();
    Dialog dialog = (dialogController == null) ? null : dialogController.getDialogComp();
    if ((moduleGroup != null) && (dialog != null)) {
      dialog.showPopup(this, moduleGroup, title);
    }
  }

  /**
   * The platform calls activate(popupContainer) once the popup is shown; the module is then
   * activated in that container.
   */
  @Override
  protected void showModule(ModuleGroup moduleGroup, ViewAnimation animation) {
    moduleGroup.activateModule(getUIContainer());
  }

  /**
   * Closes the popup: the Dialog removes it, the module is closed and the delegate's popupClosed
   * gets it.
   */
  public void closePopup() {
    ModuleGroup module = getCurrentModule();
    closing();
    DialogController dialogController = getDialogController();
    if (dialogController != null) {
      dialogController.popupClosed(this, module);
    }
  }
}
