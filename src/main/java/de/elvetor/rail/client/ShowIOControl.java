/*
 * Operation whose execute throws a RuntimeException when the source's controller group is itself a
 * PiRailDelegate and otherwise does nothing.
 */
package de.elvetor.rail.client;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ServiceException;

public class ShowIOControl extends GuiOperation {

  @Override
  public void execute(QName operationID, Controller source, Model context) throws ServiceException {
    // Only the direct controller group is checked; a delegate further up the hierarchy does not
    // trigger the exception.
    MutableControllerGroup controllerGroup = source.getControllerGroup();
    PiRailDelegate piRailDelegate = null;
    if (controllerGroup instanceof PiRailDelegate) {
      piRailDelegate = (PiRailDelegate) controllerGroup;
      throw new RuntimeException("TODO");
    }
  }

}
