/*
 * Operation meant for the RFID tag edit tool; executing it always throws a RuntimeException, so no
 * tag is changed.
 */
package de.elvetor.rail.client;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ServiceException;

public class EditRfidTag extends GuiOperation {

  @Override
  public void execute(QName toolID, Controller source, Model toolTipModel) throws ServiceException {
    throw new RuntimeException("TODO");
  }

}
