/*
 * Switches the PiRailDelegate to the tab named by the event ID itself and passes the model railway
 * as that tab's data. It acts only when the sender's own controller group is the delegate, so
 * senders in nested groups are ignored. Switching errors are logged with the event ID and not
 * rethrown.
 */
package de.elvetor.rail.client;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ServiceException;

public class SwitchTab extends GuiOperation {

  @Override
  public void execute(QName eventID, Controller sender, Model paramValue) throws ServiceException {
    PiRailDelegate delegate;

    MutableControllerGroup mutableControllerGroup = sender.getControllerGroup();
    if (mutableControllerGroup instanceof PiRailDelegate) {
      delegate = (PiRailDelegate) mutableControllerGroup;
      try {
        // The event ID doubles as the tab identifier, so the event alone chooses the tab.
        delegate.switchTab(eventID, delegate.getModelRailway());
      }
      catch (Exception e) {
        Logger.error("Error switching tab, eventID="+eventID,e);
      }
    }
  }
}
