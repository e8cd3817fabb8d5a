/*
 * Operation that invokes an action on a RailAction context, picking the action index from the
 * operation ID's name.
 */
package de.elvetor.rail.client;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.service.base.ServiceException;

/**
 * Invokes an action of the RailAction; the last digit of the operation ID
 * selects the action ('1' = index 0).
 */

public class SendTrackActionCommand extends GuiOperation {

  @Override
  public void execute(QName operationID, Controller source, Model context) throws ServiceException {
    if (context instanceof RailAction) {
      RailAction action = (RailAction) context;
      String actionIndexStr = operationID.getName();
      // 49 is the character code of '1', so a name ending in '3' gives index 2; a trailing '0'
      // would give -1.
      int actionIndex = actionIndexStr.charAt(actionIndexStr.length()-1)-49;
      action.invokeAction(actionIndex);
    }
  }

}
