/*
 * Drives the dialog in which the user picks a wagon configuration from a table to add to a
 * locomotive. initializeDialog keeps the locomotive parameters and registers this object as
 * validator, dialogBindingsInitialized then looks up the wagon table, and validate and
 * dialogClosing both read the table's first selected row. Validation rejects a wagon the
 * locomotive already pulls, and closing returns the chosen configuration's id, or a null id on
 * cancel.
 */
package de.elvetor.rail.client.depot;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.DialogValidator;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.Wagon;
import de.elvetor.rail.track.WagonCfg;
import de.elvetor.service.base.ParameterList;
import de.elvetor.system.base.SystemManager;

import java.util.Properties;

@SuppressWarnings("unused")
public class AddWagonDialogDelegate implements DialogControllerDelegate<SelectedLocoParams, SelectWagonParams>, DialogValidator {

  /**
   * Holds the id of the locomotive receiving the wagon; set in initializeDialog and read by
   * validate.
   */
  private SelectedLocoParams currentWagonParams;

  /**
   * Set once bindings are initialized; validate and dialogClosing need it, so they must not run
   * before that.
   */
  TableController tableController;
  private DialogController dlgCtrl;


  @Override
  public Model initializeDialog(DialogController dialogController, SelectedLocoParams parameter) throws Exception {
    this.currentWagonParams = parameter;
    this.dlgCtrl = dialogController;
    dialogController.setValidator(this);
    return PiRail.getInstance().getModelRailway();
  }

  @Override
  public void dialogBindingsInitialized(DialogController dialogController) {
    tableController = (TableController) dialogController.getController(GuiBuilder.NAMESPACE.getQName("wagonTable"));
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
  public void dialogClosed(DialogController dlgCtrl, boolean bOk, ParameterList childParams) {

  }

  @Override
  public SelectWagonParams dialogClosing(DialogController controller, boolean bOk) {
    QName selectedWagonId = null;
    if (bOk) {
      // OK without a selected row still closes, returning a null wagon id just as cancel does.
      WagonCfg selectedCfg = (WagonCfg) tableController.getSelectedRow(0);
      if (selectedCfg != null) {
        selectedWagonId = selectedCfg.getId();
      }
      return new SelectWagonParams(selectedWagonId);
    } else {
      return new SelectWagonParams(null);
    }
  }

  @Override
  public boolean validate(DialogController controller) {
    Locomotive loco = PiRail.getInstance().getModelRailway().getLoco(currentWagonParams.getCSelectedLocoId());
    WagonCfg selectedCfg = (WagonCfg) tableController.getSelectedRow(0);
    if (selectedCfg == null) {
      return true;
    }
    // Resolves the configuration to a Wagon through the railway, which may create it, so the list
    // check compares Wagon objects.
    Wagon selectedWagon = PiRail.getInstance().getModelRailway().getOrCreateWagon(selectedCfg.getId(), selectedCfg.getIcon());
    if (loco.getWagonList().contains(selectedWagon)) {
      Properties props = new Properties();
      // The wagon name fills the 'name' parameter of the localized error text.
      props.put("name", selectedWagon.getName());
      controller.showMessage(
          SystemManager.getInstance().getLocalizedMessage("addWaggonDialogDelegateError_H", null, null),
          SystemManager.getInstance().getLocalizedMessage("addWaggonDialogDelegateError_TXT", null, props)
      );
      return false;
    }
    return true;
  }
}
