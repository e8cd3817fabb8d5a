/*
 * Flips the locomotive's clock direction between the characters '+' and '-'. Any value other than
 * '+' falls into the else branch and becomes '+'. The model is cast without a null check.
 */
package de.elvetor.rail.client.controlFragment;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.service.base.ServiceException;

public class LocoClockDirButton extends GuiOperation {

  @Override
  public void execute(QName actionID, Controller startController, Model model) throws ServiceException {

    Locomotive locomotive = (Locomotive) model;
    if (locomotive.getClockDir()=="+".charAt( 0 )) {
      locomotive.setClockDir( "-".charAt( 0 ));
    } else {
      locomotive.setClockDir( "+".charAt( 0 ) );
    }
  }
}
