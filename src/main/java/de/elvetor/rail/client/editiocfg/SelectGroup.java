/*
 * Lets the user change the group of the Action given as context model by opening the select_group
 * child dialog with the action's current group ID. When that dialog closes with OK, the group ID
 * from its SelectGroupParams result becomes the action's group.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.Action;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;

public class SelectGroup extends GuiDelegateOperation<EditCfgDelegate> {

  private Action currentAction;

  @Override
  protected void execute(QName actionID, EditCfgDelegate delegate, Controller source, Model contextModel) throws ServiceException {
    // The context model must be an Action; it is kept until dialogClosed, which resets it.
    currentAction = (Action) contextModel;
    QName selectedGroupID = currentAction.getGroup();
    SelectGroupParams params = new SelectGroupParams(selectedGroupID);

    openChildDialog(source, ControllerBuilder.NAMESPACE.getQName("select_group"), "Gruppe auswählen", params);
  }

  @Override
  @SuppressWarnings("rawtypes")
  public void dialogClosed(DialogController dlgController, int controllerId, boolean actionOk, ParameterList resultList) throws Exception {
    if (actionOk) {
      // The cast requires the dialog result to be a SelectGroupParams.
      SelectGroupParams params = (SelectGroupParams) resultList;
      if (currentAction != null) {
        QName newGroup = params.getSelectedID();
        currentAction.setGroup(newGroup);
      }
    }
    this.currentAction = null;
  }
}
