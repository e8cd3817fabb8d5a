/*
 * Triggers a numbered function on a rail action, taking the number from the last character of the
 * action id's name.
 */
package de.elvetor.rail.client.controlFragment;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.service.base.ServiceException;

public class SendFunctionCommand extends GuiOperation {

  @Override
  public void execute(QName actionId, Controller sourceController, Model actionModel) throws ServiceException {
    if (actionModel instanceof RailAction) {
      RailAction loco = (RailAction) actionModel;
      String actionName = actionId.getName();
      // Subtracting '1' from the last character gives a zero-based index: a name ending in '3'
      // yields 2, and one ending in '1' yields 0.
      int functionNo = actionName.charAt(actionName.length()-1) - ((int) '1');
      loco.invokeAction(functionNo);
    }
  }

}
