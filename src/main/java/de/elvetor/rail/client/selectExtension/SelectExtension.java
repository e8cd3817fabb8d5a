/*
 * Checks the extension dialog's input before passing a choice to the delegate. It reads three
 * things in order: the action name from the UI model's id, the selected row of the extension
 * table, and the bus address. At the first missing item it shows a localized message and stops.
 * Only when all three are present does it call the delegate, which builds the result and closes
 * the dialog.
 */
package de.elvetor.rail.client.selectExtension;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.uiModels.AddConfigUI;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.railway.Extension;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

public class SelectExtension extends GuiDelegateOperation<SelectExtensionDelegate> {

	@Override
	protected void execute(QName dataPath, SelectExtensionDelegate delegate, Controller controller, Model contextModel)
			throws ServiceException {
		AddConfigUI extensionUI = (AddConfigUI) contextModel;
		// The id is resolved to a QName in the EnumAction namespace; a null result counts as no
		// name given.
		QName extensionName =  EnumAction.NAMESPACE.getQName(extensionUI.getId());
		if (extensionName == null) {
			showMessage(controller, SystemManager.getInstance().getLocalizedMessage("selectExtensionNameEmpty_H", null, null),
					SystemManager.getInstance().getLocalizedMessage("selectExtensionNameEmpty_TXT", null, null));
			return;
		}
	  	// The table controller is looked up by name in this controller's group; a null selection
	  	// leads to the message below.
	  	TableController extTable = (TableController) controller.getControllerGroup().getController(GuiBuilder.NAMESPACE.getQName("extensionTable"));
	  	Extension selected = (Extension) extTable.getSelectedRow(0);
	  	if (selected == null) {
			showMessage(controller, SystemManager.getInstance().getLocalizedMessage("selectExtensionSelectExt_H", null, null),
					SystemManager.getInstance().getLocalizedMessage("selectExtensionSelectExt_TXT", null, null));
	  	} else {
		  	// The value is checked as an Integer, so an empty bus address is caught before it is
		  	// unboxed into the delegate's int parameter.
		  	Integer busAddr = extensionUI.getBusAddr();
		  	if (busAddr == null) {
				showMessage(controller, SystemManager.getInstance().getLocalizedMessage("selectExtensionBusEmpty_H", null, null),
						SystemManager.getInstance().getLocalizedMessage("selectExtensionBusEmpty_TXT", null, null));
		  	} else {
		  		delegate.selected(extensionName, selected, busAddr);
		  	}
	  	}
	}
}
