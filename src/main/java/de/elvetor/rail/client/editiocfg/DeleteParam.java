/*
 * Removes a parameter from its item connection after confirmation: execute takes the first
 * selected row of the delegate's parameter table, and dialogClosed removes it once the user
 * agrees.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.ItemConn;
import de.elvetor.rail.model.Param;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

import java.util.Properties;

public class DeleteParam extends GuiDelegateOperation<EditCfgDelegate> {

  /**
   * Holds the selected parameter while the confirmation answer is pending; it is null when the
   * selected row is not a Param and is reset after every dialog close.
   */
  private Param param;

  @Override
  protected void execute(QName eventID, EditCfgDelegate delegate, Controller sender, Model data) throws ServiceException {
    TableController paramPinTable = delegate.getParamPinTable();
    Model selectedRow = paramPinTable.getSelectedRow(0);
    // A row that is not a Param, or no row at all, skips the question and clears the field.
    if (selectedRow instanceof Param) {
      param = (Param) selectedRow;
      Properties properties = new Properties();
      properties.put("name", param.getId().getName());
      properties.put("type", param.getType());
      showQuestion(sender,
          SystemManager.getInstance().getLocalizedMessage("deleteParamConfirm_H", null, null),
          SystemManager.getInstance().getLocalizedMessage("deleteParamConfirm_TXT", null, properties),
          SystemManager.getInstance().getGlossaryString("remove"),
          SystemManager.getInstance().getGlossaryString("cancel"), null);
    } else {
      param = null;
    }
  }

  @Override
  public void dialogClosed(DialogController dialogController, boolean success, ParameterList parameterList) throws Exception {
    if (parameterList instanceof QuestionBoxResult) {
      if (success) {
        if (param != null) {
          // The parameter's parent, looked up with getParent(false), is cast to an ItemConn, which
          // then removes the parameter.
          ItemConn itemConn = (ItemConn) param.getParent(false);
          itemConn.removeParam(param);
        }
      }
    }
    // Clearing here, whatever the result, keeps a later dialog close from removing a parameter
    // chosen earlier.
    param = null;
  }
}
