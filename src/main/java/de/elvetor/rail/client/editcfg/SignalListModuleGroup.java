/*
 * Returns the signal chosen in the "sigTable" table, or null unless exactly one row is selected.
 */
package de.elvetor.rail.client.editcfg;

import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.binding.Selection;
import de.elvetor.rail.model.EnumAction;

public class SignalListModuleGroup extends ModuleGroup {

	public EnumAction getSelectedSignal() {
		TableController sigTableCtrl = (TableController) getController(ControllerBuilder.NAMESPACE.getQName("sigTable"));
		Selection selection = sigTableCtrl.getSelection();
		if (selection.selectedValueCount() == 1) {
			return (EnumAction) selection.getSelectedValue(0);
		} else {
			return null;
		}
	}

}
