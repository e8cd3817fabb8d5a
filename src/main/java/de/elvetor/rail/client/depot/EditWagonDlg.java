/*
 * Opens the wagon editor dialog for the wagon configuration the action was triggered on, titled
 * with a localized heading.
 */
package de.elvetor.rail.client.depot;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.track.Depot;
import de.elvetor.rail.track.WagonCfg;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

@SuppressWarnings("unused")
public class EditWagonDlg extends GuiOperation {

  @Override
  public void execute(QName actionId, Controller sourceController, Model actionModel) throws ServiceException {
    // The action model must be a WagonCfg whose depot is set; the depot supplies the device
    // address and name passed to the editor along with the wagon id.
    WagonCfg wagonCfg = (WagonCfg) actionModel;
    Depot depot = wagonCfg.getDepot();

    QName wagonID = wagonCfg.getId();
    EditWagonParamList editWagonParams = new EditWagonParamList(wagonID, depot.getDeviceAddress(), depot.getName());
    String dlgTitle = SystemManager.getInstance().getLocalizedMessage("editWagonEdit_H", null, null);
    sourceController.getDialogController().openChildDialog(
        ControllerBuilder.NAMESPACE.getQName("edit_wagon"), dlgTitle, editWagonParams );
  }

}
