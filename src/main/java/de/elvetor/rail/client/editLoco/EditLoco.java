/*
 * Opens the edit_loco child dialog for a selected locomotive, passing its id, display name,
 * network address and device type in an EditCfgParamList, with a localized heading. Any model that
 * is not a Locomotive is ignored. The dialog is opened through the inherited openChildDialog with
 * the active controller.
 */
package de.elvetor.rail.client.editLoco;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

import java.net.InetAddress;

public class EditLoco extends GuiOperation {

  public EditLoco() {
  }

  @Override
  public void execute(QName actionID, Controller activeController,  Model actionModel) throws ServiceException {
    if (actionModel instanceof Locomotive) {
      Locomotive locomotive = (Locomotive) actionModel;
      // The locomotive's address is unwrapped to an InetAddress so the dialog parameters carry the
      // plain network address.
      InetAddress address = locomotive.getAddress().getInetAddress();
      EditCfgParamList paramList = new EditCfgParamList(locomotive.getId(), locomotive.getDisplayName(), address, locomotive.getDeviceType());
      String title = SystemManager.getInstance().getLocalizedMessage("editLocoEdit_H", null, null);
      openChildDialog(activeController, ControllerBuilder.NAMESPACE.getQName("edit_loco"), title, paramList);
    }
  }

}
