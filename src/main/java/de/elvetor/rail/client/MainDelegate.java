/*
 * Dialog delegate for the main dialog: initializeDialog stores the dialog controller, and once
 * bindings are ready the fragment module is loaded into the center container. Back closes the
 * dialog, and the other lifecycle callbacks do nothing.
 */
package de.elvetor.rail.client;

import de.elvetor.gui.component.base.Platform;
import de.elvetor.gui.controller.base.ButtonController;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ModuleController;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ParameterList;

public class MainDelegate implements DialogControllerDelegate<ParameterList, ParameterList> {

  public static final QName FRAGMENT_CONTAINER_LEFT = ControllerBuilder.NAMESPACE.getQName("fragmentContainerLeft");
  public static final QName FRAGMENT_CONTAINER_CENTER = ControllerBuilder.NAMESPACE.getQName("fragmentContainerCenter");
  public static final QName FRAGMENT_CONTAINER_RIGHT = ControllerBuilder.NAMESPACE.getQName("fragmentContainerRight");
  public static final QName INIT_BTN_LEFT = ControllerBuilder.NAMESPACE.getQName("initLeftContainer");
  public static final QName INIT_BTN_RIGHT = ControllerBuilder.NAMESPACE.getQName("initRightContainer");

  public static final QName MODULE_FRAGMENT = ControllerBuilder.NAMESPACE.getQName("fragment");

  /**
   * Set in initializeDialog; every later method reads it, so initializeDialog must run before
   * dialogBindingsInitialized.
   */
  private DialogController dlgCtrl;

  public MainDelegate() {
  }

  @Override
  public Model initializeDialog(DialogController dlgCtrl, ParameterList params) throws Exception {
    this.dlgCtrl = dlgCtrl;
    return null;
  }

  @Override
  public void dialogBindingsInitialized(DialogController source) {
    initializeContainer(FRAGMENT_CONTAINER_CENTER, null);
  }

  /**
   * Loads MODULE_FRAGMENT into the container with the given ID using the dialog's controller
   * builder; the container must be a ModuleController. If no controller has that ID nothing is
   * loaded, and any exception is printed and swallowed so the dialog still opens.
   */
  public void initializeContainer(QName containerID, QName initButtonID) {
    try {
      Controller container = this.dlgCtrl.getController(containerID);
      if (container != null) {
        ControllerBuilder controllerBuilder = this.dlgCtrl.getControllerBuilder();
        controllerBuilder.loadModule((ModuleController) container, MODULE_FRAGMENT, this.dlgCtrl, ".");
      } else{
        Platform.getInstance().getControllerBuilder();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Hides the button with the given ID; a null ID or an ID with no controller is ignored.
   */
  private void setButtonInvisible(QName buttonID) {
    if (buttonID != null) {
      ButtonController btn = (ButtonController) dlgCtrl.getController(buttonID);
      if (btn != null) {
        btn.setVisible(false);
      }
    }
  }

  @Override
  public void popupClosed(ModuleGroup content) {
  }

  @Override
  public void dialogClosed(DialogController source, int dialogID, boolean cancelled, ParameterList arguments) {
  }

  @Override
  public void dialogCreated(DialogController source) {
  }

  @Override
  public void dialogShowing(DialogController source) {
  }

  @Override
  public void backPressed(DialogController source) {
    // Back closes the dialog at once with false, unlike the mobile delegate's double-press rule.
    source.close(false);
  }

  @Override
  public ParameterList dialogClosing(DialogController source, boolean cancel) {
    // No result parameters are passed back on closing.
    return null;
  }

}
