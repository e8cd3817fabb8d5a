/*
 * Lets the user edit the string value of the parameter selected in the delegate's item pin table.
 * execute remembers the selected Param and opens an input box prefilled with its current value.
 * dialogClosed writes the entered text back only if the box was confirmed, then forgets the
 * parameter so a later close cannot write to it.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.Param;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;

public class EditParam extends GuiDelegateOperation <EditCfgDelegate> {

  private Param param;

  @Override
  protected void execute(QName actionID, EditCfgDelegate delegate, Controller source, Model contextModel) throws ServiceException {
    Model model = delegate.getItemPinTable().getSelectedRow(0);
    if (model instanceof Param) {
      param = (Param) model;

      showInput(source, "Parameter bearbeiten", //
          "Neuer Wert für " + param.getId().getName() + " vom Typ " + param.getType() + ":", //
          param.getStringValue(), "Übernehmen", "Abbrechen");
    } else {
      // A row that is not a Param leaves nothing to edit, so any parameter left from an earlier
      // run is cleared.
      param = null;
    }
  }

  @Override
  public void dialogClosed(DialogController dlgController, int controllerId, boolean actionOk, ParameterList resultList) throws Exception {
    if (resultList instanceof QuestionBoxResult) {
      if (actionOk) {
        if (this.param != null) {
          QuestionBoxResult qBoxResult = (QuestionBoxResult) resultList;
          param.setStringValue(qBoxResult.getInputValue());
        }
      }
    }
    this.param = null;
  }
}
