/*
 * Opens the edit_loco child dialog for a selected Locomotive, giving it the locomotive's id,
 * display name, InetAddress and device type and a localized heading. Any other model is ignored.
 * The dialog is opened on the active controller's DialogController instead of through the
 * inherited openChildDialog helper.
 */
package de.elvetor.rail.client.editLoco;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

import java.net.InetAddress;

public class EditLocomotive extends GuiOperation {

  @Override
  public void execute(QName actionID, Controller activeController,  Model actionModel) throws ServiceException {
    if (actionModel instanceof Locomotive) {
      Locomotive locomotive = (Locomotive) actionModel;
      InetAddress address = locomotive.getAddress().getInetAddress();
      EditCfgParamList paramList = new EditCfgParamList(locomotive.getId(), locomotive.getDisplayName(), address, locomotive.getDeviceType());
      String title = SystemManager.getInstance().getLocalizedMessage("editLocomotive_H", null, null);
      // The new child dialog is opened on the dialog controller that the active controller belongs
      // to.
      DialogController dialogController = activeController.getDialogController();
      dialogController.openChildDialog(ControllerBuilder.NAMESPACE.getQName("edit_loco"), title, paramList);
    }
  }

}
