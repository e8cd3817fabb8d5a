/*
 * Track action module that binds the PiRail model railway and selects the signal-tower action
 * group in the turnoutGroup list. The selection is made before super.activateModule runs.
 */
package de.elvetor.rail.client;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.ListController;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.railway.ModelRailway;

public class TrackActionFragment extends ModuleGroup {

	@Override
	public synchronized void activateModule(UIContainer uiContainer) {
		PiRail piRail = PiRail.getInstance();
		ModelRailway modelRailway = piRail.getModelRailway();
		setModel(modelRailway);
		// The list controller is cast to ListController, and the row to select is the group
		// returned by getOrCreateActionGroup for GROUP_SIGNAL_TOWER.
		ListController turnoutGroupController = (ListController) getController(GuiBuilder.NAMESPACE.getQName("turnoutGroup"));
		turnoutGroupController.selectRow(modelRailway.getOrCreateActionGroup(ModelRailway.GROUP_SIGNAL_TOWER));

		super.activateModule(uiContainer);
	}
}
