/*
 * Module for the depot screens that binds the model railway as its model each time it is
 * activated, before the superclass activation runs.
 */
package de.elvetor.rail.client.depot;

import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.railway.ModelRailway;

@SuppressWarnings("unused")
public class DepotModule extends ModuleGroup {

  @Override
  public synchronized void activateModule(UIContainer parent) {
    ModelRailway modelRailway = PiRail.getInstance().getModelRailway();
    setModel(modelRailway);
    super.activateModule(parent);
  }
}
