/*
 * Adds a wagon to the depot selected in the page's depot list in two steps: execute opens a wagon
 * selection dialog, and when that closes with a chosen wagon id, dialogClosed records a new
 * configuration for the wagon in the depot and opens the wagon editor for it. The depot is carried
 * between the two calls in a field, which dialogClosed clears on every close.
 */
package de.elvetor.rail.client.depot;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.ControllerGroup;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.ListController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.track.Depot;
import de.elvetor.rail.track.WagonCfg;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

@SuppressWarnings("unused")
public class DepotAddWagon extends GuiOperation {

  private Depot depot;

  @Override
  public void execute( QName actionId, Controller sourceController, Model actionModel ) throws ServiceException {
    ControllerGroup pageGroup = sourceController.getControllerGroup();
    ListController depotSelection =  (ListController) pageGroup.getController(ControllerBuilder.NAMESPACE.getQName("depotSelection"));
    if (depotSelection != null) {
      // Stored for dialogClosed; with no selected depot no dialog opens.
      depot = (Depot) depotSelection.getSelectedRow(0);
      if (depot != null) {
        // No wagon is preselected.
        SelectWagonParams selectWagonParams = new SelectWagonParams(null);
        String dlgTitle = SystemManager.getInstance().getLocalizedMessage("depotAddWaggonSelect_H", null, null);
        openChildDialog(sourceController, ControllerBuilder.NAMESPACE.getQName("select_wagon"), dlgTitle, selectWagonParams );
      }
    }
  }


  @Override
  public void dialogClosed(DialogController dialogController, boolean bOk, ParameterList childParams) throws Exception {
    // Cancel, or parameters of another type, skip straight to clearing the depot.
    if (bOk && (childParams instanceof SelectWagonParams)) {
      SelectWagonParams selectParams = (SelectWagonParams) childParams;
      QName wagonID = selectParams.getSelectedWagonId();
      if (wagonID != null) {
        WagonCfg wagonCfg = new WagonCfg(wagonID);
        depot.addWagonCfg(wagonCfg);

        // The editor receives the wagon id plus the depot's device address and name.
        EditWagonParamList editWagonParams = new EditWagonParamList(wagonID, depot.getDeviceAddress(), depot.getName());
        String dlgTitle = SystemManager.getInstance().getLocalizedMessage("depotAddWaggonNew_H", null, null);
        dialogController.getDialogController().openChildDialog( ControllerBuilder.NAMESPACE.getQName("edit_wagon"), dlgTitle, editWagonParams );
      }
    }
    // Cleared on every close, OK or cancel.
    depot = null;
  }

}
