/*
 * Drives a wagon selection dialog whose model is the railway's list of unassigned wagons. On close
 * it reports the wagon chosen in the wagon list control as a SelectWagonParams id, or a null id
 * when cancelled or when nothing is selected.
 */
package de.elvetor.rail.client.depot;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ListController;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.railway.Wagon;
import de.elvetor.rail.railway.WagonList;
import de.elvetor.service.base.ParameterList;

@SuppressWarnings("unused")
public class SelectWagonDelegate implements DialogControllerDelegate<SelectWagonParams, SelectWagonParams> {

  /**
   * Id of the list control whose first selected row dialogClosing reads.
   */
  public static final QName WAGON_LIST = GuiBuilder.NAMESPACE.getQName("wagonList");
  private SelectWagonParams selectWagonParams;
  private WagonList wagonList;

  @Override
  public Model initializeDialog(DialogController dialogController, SelectWagonParams parameter) throws Exception {
    selectWagonParams = parameter;
    // Fetched fresh for each dialog and returned as its model.
    wagonList = PiRail.getInstance().getModelRailway().getUnassignedWagons();
    return wagonList;
  }

  @Override
  public void dialogBindingsInitialized(DialogController dialogController) {

  }

  @Override
  public void dialogShowing(DialogController controller) {

  }

  @Override
  public void dialogCreated(DialogController controller) {

  }

  @Override
  public void popupClosed(ModuleGroup popupModuleGroup) {
  }

  @Override
  public void backPressed(DialogController controller) {
    controller.close(false);
  }

  @Override
  public void dialogClosed(DialogController dialogController, boolean bOk, ParameterList childParams) {

  }

  @Override
  public SelectWagonParams dialogClosing(DialogController controller, boolean bOk) {
    QName selectedWagonId = null;
    if (bOk) {
      // Assumes the WAGON_LIST control is a ListController whose rows are Wagon objects.
      Wagon selectedWagon = (Wagon) ((ListController)controller.getController(WAGON_LIST)).getSelectedRow(0);
      if (selectedWagon != null) {
        selectedWagonId = selectedWagon.getId();
      }
      // OK with no selected row gives the same null id as cancel.
      return new SelectWagonParams(selectedWagonId);
    } else {
      return new SelectWagonParams(null);
    }
  }

}
