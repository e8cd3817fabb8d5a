/*
 * Operation whose execute throws a RuntimeException when the source's controller group is a
 * PiRailDelegate and otherwise returns without doing anything.
 */
package de.elvetor.rail.client;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ServiceException;

public class LocoList extends GuiOperation {


  @Override
  public void execute(QName operationID, Controller source, Model context) throws ServiceException {
    MutableControllerGroup controllerGroup = source.getControllerGroup();
    // Only the source's own group is checked, not its parents.
    if (controllerGroup instanceof PiRailDelegate) {
      PiRailDelegate piRailDelegate = (PiRailDelegate) controllerGroup;
      throw new RuntimeException("TODO");
    }
  }

}
