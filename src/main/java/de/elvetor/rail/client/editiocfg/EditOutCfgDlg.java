/*
 * Handles an action on the output configuration table. execute reads the first selected row of the
 * outcfgTable controller in the source's controller group into the outCfg field, and dialogClosed
 * handles the result of a question box shown for it. Results of any other kind go to the inherited
 * dialogClosed handling.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.OutCfg;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;

public class EditOutCfgDlg extends GuiDelegateOperation<EditCfgDelegate> {

  /**
   * Selected output configuration, kept between execute and dialogClosed; null when no row is
   * selected.
   */
  private OutCfg outCfg;

  @Override
  protected void execute(QName actionID, EditCfgDelegate delegate, Controller source, Model contextModel) throws ServiceException {
    TableController mainGroup = (TableController) source.getControllerGroup().getController(ControllerBuilder.NAMESPACE.getQName("outcfgTable"));
    outCfg = (OutCfg) mainGroup.getSelectedRow(0);
    if (outCfg != null) {
      throw new RuntimeException("TODO");
    }
  }

  @Override
  public void dialogClosed(DialogController dlgController, int controllerId, boolean actionOk, ParameterList resultList) throws Exception {
    if (resultList instanceof QuestionBoxResult) {
      if (actionOk) {
        throw new RuntimeException("TODO");
      }
    } else {
      super.dialogClosed(dlgController, controllerId, actionOk, resultList);
    }
  }
}
