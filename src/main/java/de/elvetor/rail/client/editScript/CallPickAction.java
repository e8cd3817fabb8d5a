/*
 * Lets the user pick the action that a script's call command or message state refers to, using the
 * shared action_picker dialog. execute stores the model that started the pick in one of two fields
 * and opens the picker. dialogClosed later writes the picked reference back into that same object.
 * Both calls must run on the same instance in that order, since the fields carry the target from
 * one to the other.
 */
package de.elvetor.rail.client.editScript;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editiocfg.ActionPickerParamList;
import de.elvetor.rail.client.editiocfg.EditCfgDelegate;
import de.elvetor.rail.client.editiocfg.EditDoAndSetModuleGroup;
import de.elvetor.rail.model.Action;
import de.elvetor.rail.model.CallCmd;
import de.elvetor.rail.model.MsgState;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

public class CallPickAction extends GuiDelegateOperation<EditCfgDelegate> {

  /**
   * At most one of callCmd and msgState is non-null. execute sets one and clears the other, and an
   * unrelated model clears both, so a later dialogClosed changes nothing.
   */
  private CallCmd callCmd;
  private MsgState msgState;

  public CallPickAction() {
    super();
  } // CallPickAction

  @Override
  protected void execute(QName actionID, EditCfgDelegate delegate, Controller activeController, Model actionModel) throws ServiceException {
    if (actionModel instanceof CallCmd) {
      msgState = null;
      callCmd = (CallCmd) actionModel;
      Action action = callCmd.getOwner();
      ActionPickerParamList paramList = new ActionPickerParamList(action.getId(), null, null, callCmd.getActionID());
      String title = SystemManager.getInstance().getLocalizedMessage("callPickActionAction_H", null, null);
      openChildDialog(activeController, NAMESPACE.getQName("action_picker"), title, paramList);
    }
    else if (actionModel instanceof MsgState) {
      msgState = (MsgState) actionModel;
      callCmd = null;
      Action action = msgState.getOwner();
      // For a message state the picker is limited to the balise group and preselects the state's
      // current position.
      ActionPickerParamList paramList = new ActionPickerParamList(action.getId(), ModelRailway.GROUP_BALISE, null, msgState.getPos());
      String title = SystemManager.getInstance().getLocalizedMessage("callPickActionBalise_H", null, null);
      openChildDialog(activeController, NAMESPACE.getQName("action_picker"), title, paramList);
    }
    else {
      msgState = null;
      callCmd = null;
    }
  }

  @Override
  public void dialogClosed(DialogController controller, boolean ok, ParameterList paramList) throws Exception {
    if (paramList instanceof ActionPickerParamList) {
      if (ok) {
        ActionPickerParamList actionPickerParamList = (ActionPickerParamList) paramList;
        // A cancelled picker leaves the target untouched. For a call command the new id is also
        // passed to EditDoAndSetModuleGroup.updateCallAction, while a message state only gets its
        // position set.
        if (callCmd != null) {
          callCmd.setActionID(actionPickerParamList.getReferencedActionId());
          EditDoAndSetModuleGroup.updateCallAction(callCmd);
        }
        else if (msgState != null){
          msgState.setPos(actionPickerParamList.getReferencedActionId());
        }
      }
    }
    else {
      // Results from other dialogs are handled by the superclass.
      super.dialogClosed(controller, ok, paramList);
    }
  }

}
