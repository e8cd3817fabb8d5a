/*
 * Handles an input or output action on a SwitchBox model. The action id's name is split into a pin
 * name, which drops the last two characters, and an io character, which is the last one: for
 * example "A3_o" gives "A3" and 'o'. Names shorter than two characters make substring throw.
 */
package de.elvetor.rail.client.ioboard;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.railway.SwitchBox;
import de.elvetor.service.base.ServiceException;

public class IOAction extends GuiOperation {

  @Override
  public void execute(QName id, Controller controller, Model model) throws ServiceException {
    if ((model != null) && (model instanceof SwitchBox)) {
      SwitchBox switchBox = (SwitchBox) model;
      String actionName = id.getName();
      String pinName = actionName.substring(0, actionName.length()-2);
      char io = actionName.charAt(actionName.length()-1);
      throw new RuntimeException("TODO");
    }
  }
}
