/*
 * A GuiOperation subclass with no state of its own that overrides only execute, the single entry
 * point for its action.
 */
package de.elvetor.rail.client.swgrid;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ServiceException;

public class SavePanelName extends GuiOperation {

  @Override
  public void execute( QName actionID, Controller controller, Model argument ) throws ServiceException {
    throw new RuntimeException( "TODO" );
  }
}
