/*
 * Deletes an item connection after confirmation: execute remembers the row selected in
 * itemConnTable and asks the user, and dialogClosed passes the remembered connection to the
 * delegate's deleteProduct.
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
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

import java.util.Properties;

public class DeleteItemCfg extends GuiDelegateOperation<EditCfgDelegate> {

  /**
   * Carries the selection from execute to dialogClosed, so execute must run first; it is
   * overwritten on each execute, with null when no row is selected.
   */
  private ItemConn itemConn;

  @Override
  protected void execute(QName eventID, EditCfgDelegate delegate, Controller sender, Model data) throws ServiceException {
    Controller connPinCtrl = sender.getControllerGroup().getController(NAMESPACE.getQName("itemConnTable"));
    itemConn = (ItemConn) ((TableController)connPinCtrl).getSelectedRow(0);
    // With no selected row no question is shown; otherwise the connection's name fills the cfgName
    // placeholder of the confirmation text.
    if (itemConn != null) {
      Properties properties = new Properties();
      properties.put("cfgName", itemConn.getId().getName());
      showQuestion(sender,
          SystemManager.getInstance().getLocalizedMessage("deleteItemCfgConfirm_H", null, null),
          SystemManager.getInstance().getLocalizedMessage("deleteItemCfgConfirm_TXT", null, properties),
          SystemManager.getInstance().getGlossaryString("remove"),
          SystemManager.getInstance().getGlossaryString("cancel"), null);
    }
  }

  @Override
  public void dialogClosed(DialogController dialogController, boolean success, ParameterList parameterList) throws Exception {
    if (parameterList instanceof QuestionBoxResult) {
      if (success) {
        if (itemConn != null) {
          // The delegate is taken from the dialog controller at close time rather than from
          // execute's argument.
          EditCfgDelegate delegate = (EditCfgDelegate) dialogController.getDelegate();
          delegate.deleteProduct(itemConn);
        }
      }
    } else {
      super.dialogClosed(dialogController, success, parameterList);
    }
  }
}
