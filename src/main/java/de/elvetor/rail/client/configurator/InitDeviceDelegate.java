/*
 * Dialog delegate that shows a device the railway does not yet know, found by the IP address in
 * the EditCfgParamList. initializeDialog asks the PiRail model railway for that unknown device and
 * binds it as the dialog's model. Closing returns an empty parameter list, and the remaining
 * callbacks, including back, do nothing.
 */
package de.elvetor.rail.client.configurator;

import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.models.tree.Model;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;

import java.net.InetAddress;

public class InitDeviceDelegate implements DialogControllerDelegate<EditCfgParamList,ParameterList> {

	@Override
	public Model initializeDialog(DialogController dialogController, EditCfgParamList modelParams) throws Exception {
		// Only the IP address is read from the edit-config parameters; it is the sole key used to
		// look up the device.
		InetAddress ipAddress = modelParams.getIPAddress();
		return PiRail.getInstance().getModelRailway().getUnknownDevice(ipAddress);
	}

	@Override
	public ParameterList dialogClosing(DialogController dialogController, boolean valid) {
		return AbstractParameterList.EMPTY;
	}

	@Override
	public void backPressed(DialogController dialogController) {

	}

	@Override
	public void dialogCreated(DialogController dialogController) {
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
	public void popupClosed(ModuleGroup popup) {

	}

}
