/*
 * Lets the user choose which device and action a trigger reacts to, using the action_picker dialog
 * preset to the trigger's current onDevice and onAction. When the picker closes with ok, the
 * trigger is found again by its id in the edited configuration. Its onDevice is then normalised
 * against the edited device. If it has no on-states yet, it receives copies of the states of the
 * picked enum action.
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
import de.elvetor.rail.model.Action;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.StateScript;
import de.elvetor.rail.model.TriggerAction;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

public class PickAction extends GuiDelegateOperation<EditCfgDelegate> {

  public PickAction() {
    super();
  } // PickAction

  protected void execute(QName actionID, EditCfgDelegate delegate, Controller activeController, Model actionModel) throws ServiceException {
    // The action model must be a TriggerAction, or the cast throws.
    TriggerAction triggerAction = (TriggerAction) actionModel;
    ActionPickerParamList paramList = new ActionPickerParamList(triggerAction.getId(), null, triggerAction.getOnDevice(), triggerAction.getOnAction());
    String title = SystemManager.getInstance().getLocalizedMessage("pickActionSelect_H", null, null);
    openChildDialog(activeController, NAMESPACE.getQName("action_picker"), title, paramList);
  }

  @Override
  public void dialogClosed(DialogController controller, boolean ok, ParameterList paramList) throws Exception {
    if (paramList instanceof ActionPickerParamList) {
      if (ok) {
        ActionPickerParamList actionPickerParamList = (ActionPickerParamList) paramList;
        EditCfgUI editCfgModel = (EditCfgUI)controller.getModel();
        TriggerAction triggerAction = editCfgModel.getCfg().getTrigger(actionPickerParamList.getSelectedActionId());
        RailAction action = PiRail.getInstance().getModelRailway().getRailAction(actionPickerParamList.getReferencedDeviceId(), actionPickerParamList.getReferencedActionId());
        QName onDevice = actionPickerParamList.getReferencedDeviceId();
        // Device ids are compared by reference. Example: when editing device D1, picking an action
        // on D1 stores null. Picking one with no device stores null only when there is no track
        // config and the action belongs to D1, and stores ON_DEVICE_ANY otherwise. Picking an
        // action on D2 stores D2.
        if (editCfgModel.getDeviceID() == onDevice) {
          triggerAction.setOnDevice(null);
        }
        else if (onDevice == null) {
          if ((editCfgModel.getTrackCfg() == null) && (action.getDeviceID() == editCfgModel.getDeviceID())) {
            triggerAction.setOnDevice(null);
          }
          else {
            triggerAction.setOnDevice(TriggerAction.ON_DEVICE_ANY);
          }
        }
        else {
          triggerAction.setOnDevice(onDevice);
        }
        triggerAction.setOnAction(actionPickerParamList.getReferencedActionId());
        // States are copied only into an empty trigger, so states already edited are kept. Each
        // copy is a new StateScript holding the source's id and value, not the shared object.
        if (triggerAction.onStateCount() == 0) {
          Action actionData = action.getAction();
          if (actionData instanceof EnumAction) {
            for (StateScript state : ((EnumAction)actionData).onStateIter()) {
              StateScript copy = new StateScript();
              copy.setId(state.getId());
              copy.setValue(state.getValue());
              triggerAction.addOnState(copy);
            }
          }
        }
      }
    }
    else {
      super.dialogClosed(controller, ok, paramList);
    }
  }
}
