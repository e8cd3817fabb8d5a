/*
 * Moves the command selected in the scriptTree tree one place up or down within its parent line by
 * swapping it with a neighbour. The tree controller is found through the active controller's
 * group, so actionModel is not used.
 */
package de.elvetor.rail.client.editScript;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.TreeController;
import de.elvetor.gui.view.base.TreeNodePI;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editiocfg.EditCfgDelegate;
import de.elvetor.rail.model.Command;
import de.elvetor.service.base.ServiceException;

public class MoveCmd extends GuiDelegateOperation<EditCfgDelegate> {

  public static final QName CMD_UP_BTN = NAMESPACE.getQName("cmdUpBtn");
  public static final QName CMD_DOWN_BTN = NAMESPACE.getQName("cmdDownBtn");

  public MoveCmd() {
    super();
  } // constructor

  protected void execute(QName actionID, EditCfgDelegate delegate, Controller activeController, Model actionModel) throws ServiceException {
    SequenceModel selectedModel;
    TreeController scriptTreeController = (TreeController) activeController.getControllerGroup().getController(NAMESPACE.getQName("scriptTree"));
    TreeNodePI selectedNode = scriptTreeController.getSelectedNode();
    if (selectedNode != null) {
      selectedModel = (SequenceModel) selectedNode.getNodeModel();
      if (selectedModel instanceof Command) {
        SequenceModel line = (SequenceModel) selectedModel.getParent(false);
        SequenceModel neighbor;
        // Only CMD_UP_BTN moves up; any other action id moves down. Example: in a line A, B, C
        // with B selected, up swaps B with A, giving B, A, C. With A selected, up finds no
        // previous sibling and the line stays unchanged.
        if (actionID == CMD_UP_BTN) {
          neighbor = (SequenceModel) selectedModel.prevSibling(null);
          if (neighbor != null) {
            line.swap(neighbor, selectedModel);
          }
        }
        else {
          neighbor = (SequenceModel) selectedModel.nextSibling(null);
          if (neighbor != null) {
            line.swap(neighbor, selectedModel);
          }
        }
      }
    }
  }
}
