/*
 * Edits the string value of the parameter selected in the delegate's parameter pin table through
 * an input box. The chosen Param is held in a field from execute until dialogClosed. dialogClosed
 * copies the confirmed input into it with setStringValue, then resets the field whatever the
 * outcome.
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

public class EditParamAction extends GuiDelegateOperation <EditCfgDelegate> {

  /**
   * Parameter being edited; non-null only between an execute that found a Param and the following
   * dialogClosed.
   */
  private Param param;

  @Override
  protected void execute(QName actionID, EditCfgDelegate delegate, Controller source, Model contextModel) throws ServiceException {
    Model model = delegate.getParamPinTable().getSelectedRow(0);
    if (model instanceof Param) {
      param = (Param) model;

      showInput(source, "Parameter bearbeiten", //
          "Neuer Wert für " + param.getId().getName() + " vom Typ " + param.getType() + ":", //
          param.getStringValue(), "Übernehmen", "Abbrechen");
    } else {
      param = null;
    }
  }

  @Override
  public void dialogClosed(DialogController dlgController, int controllerId, boolean actionOk, ParameterList resultList) throws Exception {
    if (resultList instanceof QuestionBoxResult) {
      if (actionOk) {
        // Covers a close that arrives when execute found no Param and opened no box.
        if (this.param != null) {
          QuestionBoxResult qBoxResult = (QuestionBoxResult) resultList;
          param.setStringValue(qBoxResult.getInputValue());
        }
      }
    }
    this.param = null;
  }
}
