/*
 * Triggers the emergency stop of the locomotive given as model, and a null model does nothing. Any
 * other model must be a Locomotive, because it is cast.
 */
package de.elvetor.rail.client.controlFragment;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.service.base.ServiceException;

public class EmergencyStop extends GuiOperation {

  @Override
  public void execute(QName actionID, Controller startController, Model model) throws ServiceException {
    Locomotive loco = (Locomotive) model;
    if (loco != null) {
      loco.emergencyStop();
    }
  }
}
