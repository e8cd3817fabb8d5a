/*
 * GUI operation that, when run, hands the removal of a panel to the rail-road editing delegate; it
 * does not use the data path, controller or context model.
 */
package de.elvetor.rail.client.railroad;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ServiceException;

public class RemovePanel extends GuiDelegateOperation<EditRailRoadDelegate> {

	public RemovePanel() {
		super();
	}

	@Override
	protected void execute(QName dataPath, EditRailRoadDelegate delegate, Controller controller, Model contextModel)
			throws ServiceException {
		delegate.removePanel();
	}

}
