/*
 * Declares an editor operation for an EditCfgDelegate whose execute, when invoked, throws a
 * RuntimeException and changes nothing in the configuration.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ServiceException;

public class CreateOutCfg extends GuiDelegateOperation<EditCfgDelegate> {

  @Override
  protected void execute(QName eventID, EditCfgDelegate delegate, Controller sender, Model data) throws ServiceException {
    throw new RuntimeException("TODO");
  }

}
