/*
 * Declares a GUI delegate operation bound to EditCfgDelegate and built with the superclass
 * defaults. The framework invokes its execute with the action id, delegate, active controller and
 * targeted model.
 */
package de.elvetor.rail.client.editScript;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editiocfg.EditCfgDelegate;
import de.elvetor.service.base.ServiceException;

public class NextPrevScript extends GuiDelegateOperation<EditCfgDelegate> {

  public NextPrevScript() {
    super();
  } // NextPrevScript

  protected void execute(QName actionID, EditCfgDelegate delegate, Controller activeController, Model actionModel) throws ServiceException {
    throw new RuntimeException("TODO");
  }

}
