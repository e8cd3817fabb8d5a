/*
 * Dialog delegate for the configurator that uses the PiRail model railway as its model and leaves
 * every other callback empty. Closing always yields an empty parameter list, so nothing is passed
 * back to the caller. Unlike StatisticsDelegate, the back key does nothing here.
 */
package de.elvetor.rail.client.configurator;

import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.models.tree.Model;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;

public class ConfiguratorDelegate implements DialogControllerDelegate {

	/**
	 * The no-argument constructor does no setup, and the delegate keeps no state of its own.
	 */
	public ConfiguratorDelegate() {

	}


	@Override
	public void dialogCreated(DialogController dialogController) {
	}

	/**
	 * The dialog parameters are ignored, so every configurator dialog shows the same railway
	 * model.
	 */
	@Override
	public Model initializeDialog(DialogController dialogController, ParameterList modelParams) throws Exception {
		return PiRail.getInstance().getModelRailway();
	}

	@Override
	public void dialogBindingsInitialized(DialogController dialogController) {

	}

	@Override
	public void dialogShowing(DialogController dialogController) {

	}

	@Override
	public void dialogClosed(DialogController dialogController, int resultCode, boolean valid, ParameterList parameterList) {

	}

	@Override
	public void backPressed(DialogController dialogController) {

	}

	@Override
	public ParameterList dialogClosing(DialogController dialogController, boolean valid) {
		return AbstractParameterList.EMPTY;
	}

	@Override
	public void popupClosed(ModuleGroup popup) {

	}

}
