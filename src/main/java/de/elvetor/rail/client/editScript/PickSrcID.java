/*
 * Lets the user choose the source position a trigger listens for, using the action_picker dialog
 * limited to the balise group and preset to the trigger's onDevice and current onSrcID. On ok, the
 * picked reference is stored as the trigger's onSrcID. A trigger that names neither an action nor
 * a device is widened to any device.
 */
package de.elvetor.rail.client.editScript;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editiocfg.ActionPickerParamList;
import de.elvetor.rail.client.editiocfg.EditCfgDelegate;
import de.elvetor.rail.client.uiModels.EditCfgUI;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.TriggerAction;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.rail.railway.RailMessage;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

public class PickSrcID extends GuiDelegateOperation<EditCfgDelegate> {

  public PickSrcID() {
    super();
  } // PickSrcID

  protected void execute(QName actionID, EditCfgDelegate delegate, Controller activeController, Model actionModel) throws ServiceException {
    TriggerAction triggerAction = (TriggerAction) actionModel;
    ActionPickerParamList paramList = new ActionPickerParamList(triggerAction.getId(), ModelRailway.GROUP_BALISE, triggerAction.getOnDevice(), triggerAction.getOnSrcID());
    String title = SystemManager.getInstance().getLocalizedMessage("pickSrcIDSelect_H", null, null);
    openChildDialog(activeController, NAMESPACE.getQName("action_picker"), title, paramList);
  }

  @Override
  public void dialogClosed(DialogController controller, boolean ok, ParameterList paramList) throws Exception {
    if (paramList instanceof ActionPickerParamList) {
      if (ok) {
        ActionPickerParamList actionPickerParamList = (ActionPickerParamList) paramList;
        QName selectedActionId = actionPickerParamList.getSelectedActionId();
        QName refActionID = actionPickerParamList.getReferencedActionId();
        // Both the trigger id and the picked reference must be present; otherwise the close is
        // ignored.
        if ((selectedActionId != null) && (refActionID != null)) {
          EditCfgUI editCfgModel = (EditCfgUI)controller.getModel();
          TriggerAction triggerAction = editCfgModel.getCfg().getTrigger(selectedActionId);
          // The reference is resolved without a device id. A RailMessage contributes its position
          // id, while any other result, including null, keeps the picked id itself.
          RailAction action = PiRail.getInstance().getModelRailway().getRailAction(null, refActionID);
          if (action instanceof RailMessage) {
            triggerAction.setOnSrcID(((RailMessage)action).getPosID());
          }
          else {
            triggerAction.setOnSrcID(refActionID);
          }
          // Example: a trigger with onAction null and onDevice null ends up with ON_DEVICE_ANY.
          // One that already has an onAction keeps its onDevice as it is.
          if ((triggerAction.getOnAction() == null) && (triggerAction.getOnDevice() == null)) {
            triggerAction.setOnDevice(TriggerAction.ON_DEVICE_ANY);
          }
        }
      }
    }
    else {
      super.dialogClosed(controller, ok, paramList);
    }
  }
}
