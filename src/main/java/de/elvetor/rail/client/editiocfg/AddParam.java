/*
 * Adds an integer or character parameter to the product connection chosen in the action tree.
 * execute resolves the target ItemConn and stores it with the triggering action ID, then asks for
 * a name. dialogClosed needs both fields, so execute must open the input dialog first.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.gui.view.base.TreeNodePI;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.Action;
import de.elvetor.rail.model.ItemConn;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;

public class AddParam extends GuiDelegateOperation<EditCfgDelegate> {

  private ItemConn itemConn;
  private QName eventID;

  @Override
  protected void execute(QName actionID, EditCfgDelegate controllerDelegate, Controller controller, Model source) throws ServiceException {
    ItemConn itemConn = null;
    // Cleared first so that a target from an earlier run is not used when the current selection
    // yields none.
    this.itemConn = null;
    TreeNodePI selectedNode = controllerDelegate.getActionTree().getSelectedNode();
    if (selectedNode != null) {
      Model nodeModel = selectedNode.getNodeModel();
      if (nodeModel instanceof ItemConn) {
        itemConn = (ItemConn) nodeModel;
      } else if (nodeModel instanceof Action) {
        TreeNodePI parentNode = selectedNode.getParentNode();
        itemConn = (ItemConn) parentNode.getNodeModel();
      }
      if (itemConn != null) {
        this.itemConn = itemConn;
        this.eventID = actionID;
        showInput(controller, "Parameter hinzufügen", "Name des neuen Parameters", "", "Übernehmen", "Abbrechen");
      }
    }
  }

  public void dialogClosed(DialogController childDialogController, int actionCode, boolean answer, ParameterList param) throws Exception {
    if (param instanceof QuestionBoxResult) {
      if (answer && (itemConn != null)) {
        String value = ((QuestionBoxResult) param).getInputValue();
        QName paramName = PiRailFactory.NAMESPACE.getQName(value);
        // Only the addIntParamBtn action creates an integer parameter starting at 0. Any other
        // action creates a character parameter holding a space.
        if (eventID == GuiBuilder.NAMESPACE.getQName("addIntParamBtn")) {
          itemConn.addParamInt(paramName, 0);
        } else {
          itemConn.addParamChar(paramName, ' ');
        }
      }
    }
    // Reset on every close, so a second close without a new execute adds nothing.
    itemConn = null;
  }
}
