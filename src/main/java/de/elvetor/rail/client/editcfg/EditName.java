/*
 * Opens the edit_name child dialog for the RailDevice that is the operation's data context,
 * passing its display name, IP address and device type in an EditCfgParamList.
 */
package de.elvetor.rail.client.editcfg;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.service.base.ServiceException;

public class EditName extends GuiOperation {

  public EditName() {
    super();
  }

  @Override
  public void execute( QName operationId, Controller controller, Model dataContext ) throws ServiceException {
    // The cast throws ClassCastException if the operation runs on any data context other than a
    // RailDevice.
    RailDevice config = (RailDevice) dataContext;

    // Store data for dialog in ParamList and pass to dialog
    EditCfgParamList editCfgDeviceType = new EditCfgParamList(config.getDisplayName(), config.getAddress().getInetAddress(), config.getDeviceType());
    DialogController dlgCtrl = controller.getDialogController();
    dlgCtrl.openChildDialog( ControllerBuilder.NAMESPACE.getQName("edit_name"), "Name bearbeiten", editCfgDeviceType);
  }
}
