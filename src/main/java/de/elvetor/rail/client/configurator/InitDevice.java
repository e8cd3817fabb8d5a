/*
 * Operation typed to InitDeviceDelegate, so execute receives the delegate of the dialog in which
 * it fires, along with the sending controller and parameter model.
 */
package de.elvetor.rail.client.configurator;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ServiceException;

public class InitDevice extends GuiDelegateOperation<InitDeviceDelegate> {

	@Override
	protected void execute(QName eventId, InitDeviceDelegate delegate, Controller sender,
												 Model paramValue) throws ServiceException {
		throw new RuntimeException("TODO");
	}

}
