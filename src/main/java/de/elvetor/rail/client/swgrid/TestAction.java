/*
 * Sends a set command for a rail function given as the argument, using the first character of the
 * function's next value. Arguments that are not a RailFunction are ignored.
 */
package de.elvetor.rail.client.swgrid;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.railway.RailFunction;
import de.elvetor.service.base.ServiceException;
import de.elvetor.string.Helper;

public class TestAction extends GuiDelegateOperation<EditSwitchGridDelegate> {

  public TestAction() {
  }

  @Override
  protected void execute( QName actionID, EditSwitchGridDelegate delegate, Controller controller, Model argument ) throws ServiceException {
    if (argument instanceof RailFunction) {
      RailFunction railFunction = (RailFunction)argument;
      String nextValue = railFunction.getNextValue();
      // A null or empty next value is sent as the character with code 0.
      char val = Helper.isNullOrEmpty( nextValue ) ? 0 : nextValue.charAt(0);
      PiRail.getInstance().sendSetCommand(railFunction, val, 0 ,null);
    }
  }
}
