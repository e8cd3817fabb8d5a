/*
 * Deletes the action or product selected in the actionTree after the user confirms it. execute
 * stores the selected node's model in removeModel and shows a yes/no question whose text depends
 * on whether it is an Action or an ItemConn. Other node types and an empty selection open nothing.
 * dialogClosed performs the removal and always clears removeModel.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.gui.controller.base.TreeController;
import de.elvetor.gui.view.base.TreeNodePI;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.Action;
import de.elvetor.rail.model.ItemConn;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;

public class RemoveAction extends GuiDelegateOperation <EditCfgDelegate>  {

  /**
   * Model waiting for confirmation; set by execute and reset to null by dialogClosed.
   */
  private Model removeModel;

  @Override
  protected void execute(QName actionID, EditCfgDelegate delegate, Controller source, Model contextModel) throws ServiceException {
    TreeController actionTree = (TreeController) source.getControllerGroup().getController(NAMESPACE.getQName("actionTree"));
    TreeNodePI selectedNode = actionTree.getSelectedNode();
    if (selectedNode != null) {
      Model nodeModel = selectedNode.getNodeModel();
      if (nodeModel instanceof Action) {
        removeModel = nodeModel;
        QName id = ((Action) removeModel).getId();
        showQuestion(source, "Aktion löschen", "Sind Sie sicher, dass sie die \n" + //
            removeModel.type().name().getName() + " \"" + id.getName() + "\"\n" + "löschen wollen?", //
            "Ja", "Nein", null);
      } else if (nodeModel instanceof ItemConn) {
        removeModel = nodeModel;
        showQuestion(source, "Produkt entfernen", "Sind Sie sicher, dass sie das Produkt \n \"" + ((ItemConn) removeModel).getId().getName() + "\"" + "\nund alle seine Actions löschen wollen?", //
            "Ja", "Nein", null);
      }
    }
  }

  @Override
  @SuppressWarnings("rawtypes")
  public void dialogClosed(DialogController dlgController, int controllerId, boolean actionOk, ParameterList resultList) throws Exception {
    // Deletion needs all three: a question box result, an OK close and the YES_OK button.
    if ((resultList instanceof QuestionBoxResult) && actionOk) {
      QuestionBoxResult result = (QuestionBoxResult) resultList;
      if (result.getSelectedButton() == QuestionBoxResult.YES_OK) {
        if (removeModel instanceof Action) {
          // An Action is detached directly from its parent under the relation it belongs to, while
          // an ItemConn is left to the delegate's deleteProduct.
          Model parentNode = removeModel.getParent(false);
          parentNode.remove(removeModel.getParentRelationID(), removeModel);
        } else if (removeModel instanceof ItemConn) {
          ((EditCfgDelegate) dlgController.getDelegate()).deleteProduct((ItemConn) removeModel);
        }
      }
    }
    removeModel = null;
  }
}
