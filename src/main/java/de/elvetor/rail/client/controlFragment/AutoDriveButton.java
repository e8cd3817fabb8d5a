/*
 * Toggles the automatic-drive flag of the locomotive passed as model, so on becomes off and off
 * becomes on. The model is cast without a null check, so it must be a Locomotive.
 */
package de.elvetor.rail.client.controlFragment;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.service.base.ServiceException;

public class AutoDriveButton extends GuiOperation {

  @Override
  public void execute(QName actionID, Controller startController, Model model) throws ServiceException {
    Locomotive loco = (Locomotive) model;
    if (loco.isAutoDrive()) {
      loco.setAutoDrive(false);
    }
    else {
      loco.setAutoDrive(true);
    }

  }

}
