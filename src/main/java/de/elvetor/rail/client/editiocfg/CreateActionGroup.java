/*
 * Lets the user name a new action group: execute opens an input box, and dialogClosed turns the
 * entered text into a group on the model railway and selects it in the groups list.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.ListController;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.railway.ActionGroup;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.string.Helper;
import de.elvetor.system.base.SystemManager;

public class CreateActionGroup extends GuiDelegateOperation {

  @Override
  protected void execute(QName eventID, DialogControllerDelegate delegate, Controller sender, Model data) throws ServiceException {
    // The input starts empty and offers take and cancel buttons; the answer arrives later in
    // dialogClosed.
    showInput(sender,
        SystemManager.getInstance().getLocalizedMessage("createActionGroupName_H", null, null),
        SystemManager.getInstance().getLocalizedMessage("createActionGroupName_TXT", null, null),
        "", SystemManager.getInstance().getGlossaryString("take"), SystemManager.getInstance().getGlossaryString("cancel"));
  }

  @Override
  public void dialogClosed(DialogController dialogController, boolean success, ParameterList parameterList) throws Exception {
    // Only question box results are handled here; any other dialog result goes to the superclass.
    if (parameterList instanceof QuestionBoxResult) {
      if (success) {
        String inputValue = ((QuestionBoxResult) parameterList).getInputValue();
        // Cancelled dialogs and null or empty input create nothing; entered text such as Lights
        // becomes the QName Lights in the PiRailFactory namespace, which is passed to
        // getOrCreateActionGroup.
        if (!Helper.isNullOrEmpty(inputValue)) {
          QName groupID_ = PiRailFactory.NAMESPACE.getQName(inputValue);
          ActionGroup actionGroup = PiRail.getInstance().getModelRailway().getOrCreateActionGroup(groupID_);
          // The groups list comes from the closing dialog's controller under
          // SelectGroupDelegate.GROUPS_LIST, and the returned group is selected as its row.
          ListController groupList = (ListController) dialogController.getController(SelectGroupDelegate.GROUPS_LIST);
          groupList.selectRow(actionGroup);
        }
      }
    } else {
      super.dialogClosed(dialogController, success, parameterList);
    }
  }
}
