/*
 * Drives a dialog for choosing a state script from one action group, with that group, found by the
 * parameter list's selected group name, as the dialog model. On OK it reads the selected script
 * from the script table. It then stores the id of its parent EnumAction as the referenced action
 * id and the script's own id as the referenced device id in the passed parameter list, which it
 * returns in every case.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.StateScript;
import de.elvetor.rail.railway.ActionGroup;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.service.base.ParameterList;

public class ActionScriptPickerDelegate implements DialogControllerDelegate<ActionPickerParamList,ActionPickerParamList> {

  private static final QName ID_ACTION_SCRIPT_TABLE = GuiBuilder.NAMESPACE.getQName("actionScriptTable");
  private static final QName ID_ACTION_TABLE = GuiBuilder.NAMESPACE.getQName("actionTable");

  /**
   * Both fields are set in initializeDialog before any other callback reads paramList.
   */
  private DialogController dlgCtrl;
  private ActionPickerParamList paramList;

  public ActionScriptPickerDelegate() {
  }

  @Override
  public Model initializeDialog(DialogController dlgCtrl, ActionPickerParamList paramList) throws Exception {
    this.dlgCtrl = dlgCtrl;
    this.paramList = paramList;
    PiRail instance = PiRail.getInstance();
    ModelRailway modelRailway = instance.getModelRailway();
    // The model is only the selected group, so the tables are bound to that group alone and not to
    // the whole railway.
    return modelRailway.getActionGroup(paramList.getSelectedGroupName());
  }

  @Override
  public void dialogBindingsInitialized(DialogController dlgCtrl) {
    QName actionId = paramList.getReferencedActionId();
    ModelRailway modelRailway = PiRail.getInstance().getModelRailway();
    ActionGroup actionGroup = modelRailway.getActionGroup(paramList.getSelectedGroupName());
    RailAction railAction = modelRailway.getRailAction(null, actionId);
    if ((railAction != null) && (actionGroup != null)) {
      actionGroup.getRailAction(actionId);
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
    // On cancel the parameter list is returned unchanged, and with no selected row it also keeps
    // its earlier values.
    if (okPressed) {
      TableController actionTable = (TableController) dlgCtrl.getController(ID_ACTION_SCRIPT_TABLE);
      StateScript stateScript = (StateScript) actionTable.getSelectedRow(0);
      if (stateScript != null) {
        // The script's parent must be an EnumAction, since its id becomes the referenced action
        // id.
        EnumAction parent = (EnumAction) stateScript.getParent(false);
        paramList.setReferencedActionId(parent.getId());
        // The script id is stored in the device id slot of the parameter list.
        paramList.setReferencedDeviceId(stateScript.getId());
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
