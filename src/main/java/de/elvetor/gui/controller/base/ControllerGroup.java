package de.elvetor.gui.controller.base;

import de.elvetor.models.tree.Context;
import de.elvetor.models.tree.ModelSource;
import de.elvetor.qnames.QName;

/**
 * Scope of controllers sharing a model: a dialog, a module or a module container. As ModelSource
 * it gives its model to the bindings of its controllers and tells them when it changes.
 */
public interface ControllerGroup extends ModelSource {

  public Context getContext();

  /**
   * Returns the controller with the given ID in this group or in groups nested in it, null if
   * there is none.
   */
  public Controller getController(QName controllerID);

  public DialogController getDialogController();

  /**
   * The enclosing group, null for a dialog
   */
  public ControllerGroup getParentGroup();
}
