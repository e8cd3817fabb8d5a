/*
 * Renames the Action given as context model. execute remembers it and opens an input box prefilled
 * with its current name. dialogClosed passes a non-empty new name to the delegate's renameAction
 * and replaces the field with the Action that call returns. The tree selection is then set to that
 * returned action.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.gui.controller.base.TreeController;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.Action;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.string.Helper;

public class RenameAction extends GuiDelegateOperation<EditCfgDelegate> {

  private Action action;

  @Override
  protected void execute(QName actionID, EditCfgDelegate delegate, Controller source, Model contextModel) throws ServiceException {
    if (contextModel instanceof Action) {
      action = (Action) contextModel;
      String oldName = action.getId().getName();

      showInput(source, "Action umbenennen", "Neuer Name", oldName, "Umbenennen", "Abbruch");
    }
  }

  @Override
  @SuppressWarnings("rawtypes")
  public void dialogClosed(DialogController dlgController, int controllerId, boolean actionOk, ParameterList resultList) throws Exception {
    if (actionOk) {
      if (resultList instanceof QuestionBoxResult) {
        QuestionBoxResult qBoxRslt = (QuestionBoxResult) resultList;
        String newName = qBoxRslt.getInputValue();
        // An empty or null input leaves the name unchanged, but the action is still reselected
        // below.
        if (!Helper.isNullOrEmpty(newName)) {
          this.action = ((EditCfgDelegate) dlgController.getDelegate()).renameAction(action, newName);
        }

        // Reselecting runs after any rename, so the action tree points at the action object now
        // held in the field.
        TreeController actionTree = (TreeController) dlgController.getController(EditCfgDelegate.ID_ACTION_TREE);
        actionTree.setSelectedModel(action);
      }
    }
  }
}
