package de.elvetor.gui.controller.base;

import de.elvetor.models.tree.Model;

import java.util.List;

/**
 * Controller group that can be built and changed: ControllerBuilder adds the controllers it
 * creates with addController.
 */
public interface MutableControllerGroup extends ControllerGroup {

  /**
   * Adds controller under its ID; a controller with the same ID is replaced.
   */
  public void addController(Controller controller);

  public void removeController(Controller controller);

  /**
   * Returns the controllers of this group in the order added.
   */
  public List<Controller> getControllers();

  /**
   * The controller hosting this group (e.g. the ModuleController of a module), null if none
   */
  public Controller getParentController();

  /**
   * Replaces the group's model; the bindings of its controllers follow.
   */
  public void setModel(Model model);
}
