/*
 * Drives a dialog for choosing a rail action, with the whole model railway as its model. Once the
 * bindings are ready, it preselects the action group and, where possible, the action taken from
 * the passed parameter list. On OK it writes the chosen action id, and the device id if the
 * device-specific flag is set, back into that same parameter list, which it returns in every case.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.FlagController;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.railway.ActionGroup;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.service.base.ParameterList;

public class ActionPickerDelegate implements DialogControllerDelegate<ActionPickerParamList,ActionPickerParamList> {

  private static final QName ID_ACTION_GROUP_TABLE = GuiBuilder.NAMESPACE.getQName("actionGroupTable");
  private static final QName ID_ACTION_TABLE = GuiBuilder.NAMESPACE.getQName("actionTable");

  /**
   * Both fields are set in initializeDialog, and dialogBindingsInitialized relies on paramList
   * being set by then.
   */
  private DialogController dlgCtrl;
  private ActionPickerParamList paramList;

  public ActionPickerDelegate() {
  }

  @Override
  public Model initializeDialog(DialogController dlgCtrl, ActionPickerParamList paramList) throws Exception {
    this.dlgCtrl = dlgCtrl;
    this.paramList = paramList;
    return PiRail.getInstance().getModelRailway();
  }

  @Override
  public void dialogBindingsInitialized(DialogController dlgCtrl) {
    QName actionId = paramList.getReferencedActionId();
    ActionGroup actionGroup = null;
    RailAction railAction = null;
    QName currGroupId;
    // The group comes from the referenced action if it is found; otherwise the passed group name
    // is used. For example, an unknown action id falls back to getSelectedGroupName().
    if (actionId == null) {
      currGroupId = paramList.getSelectedGroupName();
    } else {
      railAction = PiRail.getInstance().getModelRailway().getRailAction(null, actionId);
      if (railAction != null) {
        currGroupId = railAction.getAction().getGroup();
      } else {
        currGroupId = paramList.getSelectedGroupName();
      }
    }
    if (currGroupId != null) {
      TableController actionGroupTable = (TableController) dlgCtrl.getController(ID_ACTION_GROUP_TABLE);
      actionGroup = PiRail.getInstance().getModelRailway().getActionGroup(currGroupId);
      if (actionGroup != null) {
        // The group row is selected only if the group exists in the model railway.
        actionGroupTable.selectRow(actionGroup);
      }
    }
    // The action row is selected only when both the group and the referenced action were found,
    // and the action is looked up again inside that group.
    if ((actionGroup != null) && (railAction != null)) {
      railAction = actionGroup.getRailAction(actionId);
      TableController actionTable = (TableController) dlgCtrl.getController(ID_ACTION_TABLE);
      actionTable.selectRow(railAction);
    }
  }

  @Override
  public void backPressed(DialogController dlgCtrl) {
    dlgCtrl.close(false);
  }

  @Override
  public void popupClosed(ModuleGroup popup) {

  }

  @Override
  public ActionPickerParamList dialogClosing(DialogController dlgCtrl, boolean okPressed) {
    // On cancel the parameter list is returned unchanged.
    if (okPressed) {
      TableController actionTable = (TableController) dlgCtrl.getController(GuiBuilder.NAMESPACE.getQName("actionTable"));
      FlagController deviceSpecificCtrl = (FlagController) dlgCtrl.getController(GuiBuilder.NAMESPACE.getQName("deviceSpecific"));
      // Only the first selected row is used, and with no selection the parameter list keeps its
      // earlier values.
      RailAction railAction = (RailAction) actionTable.getSelectedRow(0);
      if (railAction != null) {
        // A missing or unset deviceSpecific flag stores null, so the reference is not tied to one
        // device.
        if ((deviceSpecificCtrl != null) && (deviceSpecificCtrl.getBoolValue())) {
          paramList.setReferencedDeviceId(railAction.getDeviceID());
        } else {
          paramList.setReferencedDeviceId(null);
        }
        paramList.setReferencedActionId(railAction.getId());
      }
    }
    return paramList;
  }

  @Override
  public void dialogClosed(DialogController dlgCtrl, boolean okPressed, ParameterList params) {
  }

  @Override
  public void dialogCreated(DialogController dlgCtrl) {
  }

  @Override
  public void dialogShowing(DialogController dlgCtrl) {
  }
}
