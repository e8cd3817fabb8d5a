package de.elvetor.gui.controller.base;

import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.view.base.ViewPI;
import de.elvetor.qnames.QName;

/**
 * Runtime controller of one GUI element, created from a guidef *CtrlType and bound to a ViewPI.
 * It lives in a controller group (a dialog, a module or a module container) which gives it its
 * model and DialogController.
 */
public interface Controller {

  /**
   * The ID of the control in the GUI definition (its ID attribute)
   */
  public QName getID();

  public MutableControllerGroup getControllerGroup();

  public DialogController getDialogController();

  /**
   * The controller enclosing this one: the controller group's host controller if the group is a
   * controller itself (a module), else null
   */
  public Controller getParentController();

  /**
   * The view of this controller, null for controllers without view
   */
  public ViewPI getView();

  /**
   * Sets the value shown by this controller; bound controllers store it in the model too.
   */
  public void setValue(Object value);

  public void onFocusChanged(QName componentID, boolean gotFocus);

  /**
   * Attaches the view to the widget in uiContainer and shows the current model value.
   */
  public void activate(UIContainer uiContainer);

  /**
   * Detaches the view from its widget; the controller keeps its bindings.
   */
  public void deactivate();

  /**
   * The dialog or module is closing: detach view and bindings for good.
   */
  public void closing();
}
