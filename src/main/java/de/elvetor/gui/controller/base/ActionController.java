package de.elvetor.gui.controller.base;

import de.elvetor.models.tree.Model;

/**
 * Controller that runs a GuiOperation: a button, a menu action or a shortcut. The platform calls
 * doAction when the shortcut registered with Dialog.registerShortcut is pressed.
 */
public interface ActionController extends Controller {

  public GuiOperation getOperation();

  /**
   * Runs the operation through the DialogController.
   * @param dataContext the model the action is about, null for the group's model
   */
  public void doAction(Model dataContext);
}
