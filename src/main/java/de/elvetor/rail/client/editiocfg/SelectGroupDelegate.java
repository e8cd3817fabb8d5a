/*
 * Drives a group selection dialog. initializeDialog keeps the incoming SelectGroupParams and
 * returns the model railway as the dialog's model. dialogShowing preselects in groupsList the
 * ActionGroup whose ID those params carry, and dialogClosing returns the ID of the list selection.
 * initializeDialog must run before dialogShowing, since only it sets the stored params.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ListController;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.railway.ActionGroup;
import de.elvetor.service.base.ParameterList;

/**
 * This Controller-Delegate initializes a popup dialog that can be used to
 * select a group
 */
public class SelectGroupDelegate implements DialogControllerDelegate<SelectGroupParams, SelectGroupParams> {

  public static final QName GROUPS_LIST = GuiBuilder.NAMESPACE.getQName("groupsList");

  /**
   * Params from initializeDialog, read in dialogShowing to find the group to preselect.
   */
  private SelectGroupParams selectGroupParams;

  public SelectGroupDelegate() {
  }

  @Override
  public Model initializeDialog(DialogController dlgController, SelectGroupParams selectGroupParams) throws Exception {
    this.selectGroupParams = selectGroupParams;
    // dialogShowing uses the same railway model to turn the stored ID into an ActionGroup.
    return PiRail.getInstance().getModelRailway();
  }

  @Override
  public void dialogShowing(DialogController dlgController) {
    ListController groupsList = (ListController) dlgController.getController(GROUPS_LIST);
    ActionGroup selectedGroup = null;
    QName selectedGroupID = selectGroupParams.getSelectedID();
    // With no initial ID, selectRow receives null, so the list starts without a selected group.
    if (selectedGroupID != null) {
      selectedGroup = PiRail.getInstance().getModelRailway().getActionGroup(selectedGroupID);
    }
    groupsList.selectRow(selectedGroup);
  }

  @Override
  public void popupClosed(ModuleGroup module) {
    // not needed
  }

  @Override
  public void dialogBindingsInitialized(DialogController dlgController) {
    // not needed
  }

  @Override
  public void dialogCreated(DialogController dlgController) {
    // not needed
  }

  @Override
  public void backPressed(DialogController dlgController) {
    // not needed
  }

  /**
   * Called when leaving the dialog via OK or cancel button. If dialog was
   * closed by OK button a new SelectGroupParams instance with the selected
   * group will be returned.
   *
   * @param dlgController gui controller of the dialog
   * @param okPressed true if user pressed the OK button
   * @return a new SelectGroupParams instance
   *         containing the selected group
   */
  @Override
  public SelectGroupParams dialogClosing(DialogController dlgController, boolean okPressed) {
    if (okPressed) {
      // The key of the selected list row is cast to QName and becomes the new group ID.
      QName newGroupID = (QName) ((ListController) dlgController.getController(GROUPS_LIST)).getSelectedRow(0).key();
      return new SelectGroupParams(newGroupID);
    }
    // Cancel returns params with a null ID rather than null itself.
    return new SelectGroupParams(null);
  }

  @Override
  public void dialogClosed(DialogController dialogController, int restartIndex, boolean modalResultOK, ParameterList dlgInit) {
    // not needed
  }
}
