/*
 * Couples a depot wagon to a locomotive in two steps. execute keeps the locomotive from the action
 * model and opens the add_wagon dialog with a localized title and that locomotive's ID. When the
 * dialog closes with OK and a wagon ID, dialogClosed looks that wagon up or creates it, detaches
 * it from its current parent and appends it to the stored locomotive. The loco field carries state
 * between the two calls, so dialogClosed relies on execute having stored a locomotive first on the
 * same instance.
 */
package de.elvetor.rail.client.controlFragment;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.depot.SelectWagonParams;
import de.elvetor.rail.client.depot.SelectedLocoParams;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.Wagon;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

/**
 * Couples a wagon of a depot, chosen in add_wagon, to the end of the locomotive in the action model.
 */
public class AddWagon extends GuiOperation {

  /**
   * Set by execute and read by dialogClosed; it is null when the action model was null.
   */
  private Locomotive loco;

  @Override
  public void execute(QName actionId, Controller sourceController, Model actionModel) throws ServiceException {
    loco = (Locomotive) actionModel;
    // With no locomotive, no dialog is opened.
    if (loco != null) {
      String title = SystemManager.getInstance().getLocalizedMessage("depotAddWaggonSelect_H", null, null);
      openChildDialog(sourceController, ControllerBuilder.NAMESPACE.getQName("add_wagon"), title, new SelectedLocoParams(loco.getId()));
    }
  }

  @Override
  public void dialogClosed(DialogController dialogController, boolean bOk, ParameterList childParams) throws Exception {
    // A cancel, a result of another type, or no selected wagon leaves the train unchanged.
    if (bOk && (childParams instanceof SelectWagonParams) && (((SelectWagonParams) childParams).getSelectedWagonId() != null)) {
      Wagon wagon = PiRail.getInstance().getModelRailway().getOrCreateWagon(((SelectWagonParams) childParams).getSelectedWagonId(), null);
      Model parent = wagon.getParent(false);
      // Removing the wagon from its old parent first moves it, instead of leaving it attached
      // under two parents.
      if (parent != null) {
        parent.remove(wagon.getParentRelationID(), wagon);
      }
      loco.addWagon(wagon);
      Logger.info("Wagon " + wagon.getId() + " coupled to " + loco.getDisplayName());
    }
  }
}
