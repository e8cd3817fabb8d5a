/*
 * Timetable module that binds the model railway from PiRail and, once the module is activated,
 * sets the play/pause control's value to the stop icon.
 */
package de.elvetor.rail.client;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.rail.comm.PiRail;

public class TimeTableFragment extends ModuleGroup {

  @Override
  public synchronized void activateModule(UIContainer uiContainer) {
    PiRail piRail = PiRail.getInstance();
    setModel(piRail.getModelRailway());
    // The model is set before activation, and the play/pause value is set after it.
    super.activateModule(uiContainer);
    Controller playPauseController = getController(GuiBuilder.NAMESPACE.getQName("playPauseTime"));
    playPauseController.setValue(GuiBuilder.NAMESPACE.getQName("icons/actions/Loco/button_stop.png"));
  }

}
