/*
 * Opens the switch box edit dialog for the rail device that a selected rail function belongs to,
 * so a device can be edited starting from one of its functions. Unlike the switch box operations
 * beside it, this extends GuiOperation and takes no delegate. It opens the dialog through the
 * controller group's dialog controller rather than the calling controller's.
 */
package de.elvetor.rail.client.editSwitchbox;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.rail.railway.RailFunction;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

import java.net.InetAddress;

/**
 * Open switch box edit dialog for the device of the selected rail function.
 */
public class EditSwitchboxDlg extends GuiOperation {

	public EditSwitchboxDlg() {
	}

	@Override
	public void execute(QName actionId, Controller controller, Model selectedPart) throws ServiceException {
		MutableControllerGroup controllerGroup = controller.getControllerGroup();
		// Any selection that is not a RailFunction is ignored and nothing opens.
		if (selectedPart instanceof RailFunction) {
			// The test is against RailFunction, but the value is held as a RailAction, which is
			// enough to reach its rail device.
			RailAction action = (RailAction) selectedPart;
			Logger.info("selected RailAction: " + action.getId());
			RailDevice railDevice = action.getRailDevice();
			// A function with no rail device opens nothing.
			if (railDevice != null) {
				InetAddress inetAddress = railDevice.getAddress().getInetAddress();
				String name = railDevice.getDisplayName();

				// The device's id, display name and address go into the parameter list with the
				// type string SwitchBox.
				EditCfgParamList editCfgParams = new EditCfgParamList(railDevice.getId(), name, inetAddress, "SwitchBox");
				String title = SystemManager.getInstance().getLocalizedMessage("editSwitchBoxEdit_H", null, null);
				DialogController dialogCtrl = controllerGroup.getDialogController();
				dialogCtrl.openChildDialog(ControllerBuilder.NAMESPACE.getQName("edit_switchbox"), title, editCfgParams);
			}
		}
	}
}
