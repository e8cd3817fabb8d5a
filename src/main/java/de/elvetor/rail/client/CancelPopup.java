/*
 * Operation that closes the popup holding the triggering controller; the source's controller group
 * must have a PopupController as its parent group, otherwise the cast fails.
 */
package de.elvetor.rail.client;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.PopupController;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ServiceException;

public class CancelPopup extends GuiOperation {

  @Override
  public void execute(QName operationID, Controller source, Model context) throws ServiceException {
    PopupController popup = (PopupController) source.getControllerGroup().getParentGroup();
    popup.closePopup();
  }

}
