/*
 * Deletes the node selected in the script tree from its parent model. It uses the node's own
 * parent relation id, so the node is removed from the relation that actually holds it.
 */
package de.elvetor.rail.client.editScript;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.TreeController;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editiocfg.EditCfgDelegate;
import de.elvetor.rail.model.Action;
import de.elvetor.service.base.ServiceException;

public class ScriptRemoveNode extends GuiDelegateOperation<EditCfgDelegate> {

  @Override
  protected void execute(QName id, EditCfgDelegate delegate, Controller controller, Model parameter ) throws ServiceException
  {
    Controller cmp = controller.getControllerGroup().getController( NAMESPACE.getQName( "scriptTree" ) );
    TreeController scriptTree = (TreeController) cmp;
    // Nothing else changes here; the tree selection is not moved by this operation.
    Model nodeModel = scriptTree.getSelectedNode().getNodeModel();
    if (!(nodeModel instanceof Action)) { // Action models are not removed here
      Model parent = nodeModel.getParent( false );
      parent.remove( nodeModel.getParentRelationID(), nodeModel );
    }
  }
}
