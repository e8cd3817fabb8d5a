/*
 * Module controller that, on each activation, binds the railway's sensor action group as its
 * model, creating the group if it does not exist, before the normal module activation.
 */
package de.elvetor.rail.client;

import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.railway.ModelRailway;

/**
 * Fragments provide the same functionality as dialogs (Activity),
 * i.e. complete model-controller-view pattern building block. The main difference is,
 * that a dialog covers the whole screen whereas a fragment covers only part of the screen.
 * Also you can have more than one fragment in one dialog. Fragments are useful,
 * if a UI can be drawn more dynamically, e.g. based in current context.
 * Fragments are declared as <Module> elements inside a Dialog using the module tag.
 */
public class SensorFragment extends ModuleGroup {

  public SensorFragment() {
  }

  /**
   * Sets the sensor action group as data model and activates this controller.
   * @param parentView the parent view in which views should be inserted
   */
  @Override
  public synchronized void activateModule(UIContainer parentView) {
    PiRail piRail = PiRail.getInstance();
    ModelRailway railway = piRail.getModelRailway();
    // The model is set first, so the superclass activation already sees the sensor group; the
    // method is synchronized, so two activations on one instance do not interleave.
    setModel(railway.getOrCreateActionGroup(ModelRailway.GROUP_SENSORS));
    super.activateModule(parentView);
  }

}
