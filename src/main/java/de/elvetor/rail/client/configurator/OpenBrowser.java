/*
 * Opens the web page of a rail device in the system browser, building the URL from the address of
 * the device passed as the parameter model. If the platform reports that it could not open a
 * browser, a German error message containing the URL is shown instead.
 */
package de.elvetor.rail.client.configurator;

import de.elvetor.gui.component.base.Platform;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.service.base.ServiceException;

public class OpenBrowser extends GuiOperation {

	@Override
	public void execute(QName eventId, Controller sender, Model paramValue) throws ServiceException {
		// The parameter model must be a RailDevice, and any other model fails this cast with a
		// ClassCastException.
		RailDevice railDevice = (RailDevice) paramValue;
		String url = "http:/"+railDevice.getAddress()+"/index.html";

		if (!Platform.getInstance().openBrowser(url)) {
			DialogController dialogController = sender.getDialogController();
			dialogController.showMessage("Browser-Fehler", "Konnte Web-Browser nicht öffnen\n"+url);
		}
	}
}
