/*
 * Selects the next locomotive in the railway and makes it the model of the starting controller's
 * group, wrapping around to the first after the last.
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

public class NextLoco extends GuiOperation {

  @Override
  public void execute(QName actionID, Controller startController, Model model) throws ServiceException {
    ModelRailway railway = PiRail.getInstance().getModelRailway();
    Locomotive selectedLoco = (Locomotive) model;
    // With no current selection the first locomotive is chosen. If the railway has none, the
    // group's model stays unchanged.
    if (selectedLoco == null) {
      selectedLoco = (Locomotive) railway.firstChild( ModelRailway.ID_LOCO );
    }
    else {
      // Steps to the next sibling under the same parent relation; null at the end triggers the
      // wrap-around.
      selectedLoco = (Locomotive) selectedLoco.nextSibling( selectedLoco.getParentRelationID() );
      if (selectedLoco == null) {
        selectedLoco = (Locomotive) railway.firstChild( ModelRailway.ID_LOCO );
      }
    }
    if (selectedLoco != null) startController.getControllerGroup().setModel( selectedLoco );
  }
}
