/*
 * Opens the automation edit child dialog for the selected switch box. It hands the dialog the
 * box's id, display name and network address in an EditCfgParamList. The title comes from a
 * localized message, and the dialog is chosen by the name edit_automation in the ControllerBuilder
 * namespace.
 */
package de.elvetor.rail.client.editSwitchbox;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.railway.SwitchBox;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

import java.net.InetAddress;

/**
 * Open automation edit dialog for the selected switch box.
 */
public class EditAutomation extends GuiDelegateOperation<EditSwitchboxDelegate> {

	public EditAutomation() {
	}

	@Override
	protected void execute(QName actionId, EditSwitchboxDelegate delegate, Controller controller, Model selectedPart) throws ServiceException {
		// The selection must be a SwitchBox, because any other model makes this cast throw
		// ClassCastException.
		SwitchBox switchBox = (SwitchBox) selectedPart;
		InetAddress inetAddress = switchBox.getAddress().getInetAddress();
		String name = switchBox.getDisplayName();

		EditCfgParamList editCfgParams = new EditCfgParamList(switchBox.getId(), name, inetAddress, "SwitchBox");
		String title = SystemManager.getInstance().getLocalizedMessage("editAutomationEdit_H", null, null);
		DialogController dialogCtrl = controller.getDialogController();
		// The child dialog receives editCfgParams as its parameter list, so it edits the box
		// identified by that id and address.
		dialogCtrl.openChildDialog(ControllerBuilder.NAMESPACE.getQName("edit_automation"), title, editCfgParams);
	}
}
