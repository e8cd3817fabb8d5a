/*
 * Selects the locomotive before the one currently shown and makes it the model of the source
 * controller's group, wrapping around to the railway's last locomotive.
 */
package de.elvetor.rail.client.controlFragment;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.service.base.ServiceException;

public class PreviousLoco extends GuiOperation {

  @Override
  public void execute(QName actionId, Controller sourceController, Model actionModel ) throws ServiceException {
    ModelRailway modelRailway = PiRail.getInstance().getModelRailway();
    Locomotive currentLoco = (Locomotive) actionModel;
    Locomotive newLoco;
    // With no locomotive shown yet, start from the end of the railway's locomotive list.
    if (currentLoco == null) {
      newLoco = (Locomotive) modelRailway.lastChild(ModelRailway.ID_LOCO);
    } else {
      newLoco = (Locomotive) currentLoco.prevSibling(currentLoco.getParentRelationID());
      // At the first locomotive there is no previous sibling, so wrap to the last one.
      if (newLoco == null) {
        newLoco = (Locomotive) modelRailway.lastChild(ModelRailway.ID_LOCO);
      }
    }
    if (newLoco != null) {
      sourceController.getControllerGroup().setModel(newLoco);
    }
  }

}
