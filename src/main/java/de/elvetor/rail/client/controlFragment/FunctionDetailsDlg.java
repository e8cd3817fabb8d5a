/*
 * For a RailFunction model, opens a message dialog through the starting controller's dialog
 * controller with a fixed title and text. Any other model, including null, is ignored.
 */
package de.elvetor.rail.client.controlFragment;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.railway.RailFunction;
import de.elvetor.service.base.ServiceException;

public class FunctionDetailsDlg extends GuiOperation {

  @Override
  public void execute(QName actionID, Controller startController, Model model) throws ServiceException {
    if (model instanceof RailFunction) {
      RailFunction func = (RailFunction) model;
      startController.getDialogController().showMessage( "TODO", "Function details");
    }
  }
}
