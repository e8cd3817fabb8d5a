/*
 * Lets the user choose the block where a function starts, or where one of its states ends, through
 * the action_picker dialog limited to the block group. execute stores the triggering event id and,
 * for an end pick, the state script. dialogClosed uses them to decide what to update, so both
 * calls must run on the same instance in that order.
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
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.StateScript;
import de.elvetor.rail.model.TrackPos;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

public class PickStartEndID extends GuiDelegateOperation<EditCfgDelegate> {
  
  /**
   * Event id of the pending pick: the btnEditStart id means the start block, and any other id
   * means an end block. It is cleared after each close.
   */
  private QName eventID;
  private StateScript stateScript;

  public PickStartEndID() {
    super();
  } // PickStartEndID

  protected void execute(QName eventID, EditCfgDelegate delegate, Controller activeController, Model actionModel) throws ServiceException {
    this.eventID = eventID;
    stateScript = null;
    String title;
    EnumAction function;
    QName selectedActionId = null;
    // For btnEditStart the model is the EnumAction itself, and its start position id is
    // preselected when one exists. Otherwise the model is a StateScript, and its parent is taken
    // as the function.
    if (eventID == NAMESPACE.getQName("btnEditStart")) {
      function = (EnumAction) actionModel;
      TrackPos startPos = function.getStartPos();
      if (startPos != null) {
        selectedActionId = startPos.getPosID();
      }
      title = SystemManager.getInstance().getLocalizedMessage("pickStartEndIDStartBlock_TXT", null, null);
    }
    else {
      stateScript = (StateScript)actionModel;
      function = (EnumAction) stateScript.getParent(false);
      selectedActionId = stateScript.getEndPos();
      title = SystemManager.getInstance().getLocalizedMessage("pickStartEndIDEndBlock_TXT", null, null);
    }

    // The function's id is passed as the selected id so dialogClosed can look the function up
    // again.
    ActionPickerParamList paramList = new ActionPickerParamList(function.getId(), ModelRailway.GROUP_BLOCK, null, selectedActionId);
    openChildDialog(activeController, NAMESPACE.getQName("action_picker"), title, paramList);
  }

  @Override
  public void dialogClosed(DialogController controller, boolean ok, ParameterList paramList) throws Exception {
    if (paramList instanceof ActionPickerParamList) {
      if (ok) {
        ActionPickerParamList actionPickerParamList = (ActionPickerParamList) paramList;
        EditCfgUI editCfgModel = (EditCfgUI)controller.getModel();
        EnumAction function = editCfgModel.getCfg().getFunc(actionPickerParamList.getSelectedActionId());
        if (eventID == NAMESPACE.getQName("btnEditStart")) {
          TrackPos startPos = function.getStartPos();
          // A function without a start position gets a new TrackPos before its id is set.
          if (startPos == null) {
            startPos = new TrackPos();
            function.setStartPos(startPos);
          }
          startPos.setPosID(actionPickerParamList.getReferencedActionId());
        }
        else {
          stateScript.setEndPos(actionPickerParamList.getReferencedActionId());
        }
      }
    }
    eventID = null;
  }

}
