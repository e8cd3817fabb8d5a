/*
 * Opens the configuration edit child dialog for the selected switch box. It builds an
 * EditCfgParamList from the box's id, display name and network address. It then opens the dialog
 * named edit_cfg under the localized editSwitchBoxCfgEdit_H title.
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
 * Open config edit dialog for the selected switch box.
 */
public class EditSwitchboxCfg extends GuiDelegateOperation<EditSwitchboxDelegate> {

	public EditSwitchboxCfg() {
	}

	@Override
	protected void execute(QName actionId, EditSwitchboxDelegate delegate, Controller controller, Model selectedPart) throws ServiceException {
		// The selected model has to be a SwitchBox; otherwise this cast throws ClassCastException.
		SwitchBox switchBox = (SwitchBox) selectedPart;
		InetAddress inetAddress = switchBox.getAddress().getInetAddress();
		String name = switchBox.getDisplayName();

		// Like the other switch box operations, this passes "SwitchBox" as the type string.
		EditCfgParamList editCfgParams = new EditCfgParamList(switchBox.getId(), name, inetAddress, "SwitchBox");
		String title = SystemManager.getInstance().getLocalizedMessage("editSwitchBoxCfgEdit_H", null, null);
		DialogController dialogCtrl = controller.getDialogController();
		// The dialog opens as a child of the current controller's dialog controller, so it is tied
		// to the dialog this operation ran from.
		dialogCtrl.openChildDialog(ControllerBuilder.NAMESPACE.getQName("edit_cfg"), title, editCfgParams);
	}
}
