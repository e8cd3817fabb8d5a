/*
 * Passes the triggering action ID unchanged to EditSwitchGridDelegate.changePanelSize, so the size
 * change depends only on which action ID is bound to the control; this operation keeps no state.
 */
package de.elvetor.rail.client.swgrid;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ServiceException;

/**
 * Changes the switch grid panel size according to the action ID.
 */
public class ChangePanelSize extends GuiDelegateOperation<EditSwitchGridDelegate> {

  @Override
  protected void execute(QName actionID, EditSwitchGridDelegate dlgDelegate, Controller controller, Model xmlModel) throws ServiceException {
    dlgDelegate.changePanelSize(actionID);
  }
}
