/*
 * Adds a child to the node selected in the script tree. For a StateScript or IfCmd it opens the
 * command-type selection dialog; when that dialog closes with a SelectCmdTypeParams result, the
 * matching command is created and added under the node selected at that moment. For an EnumAction
 * or TriggerAction it adds a new StateScript directly. The tree is looked up by the name
 * "scriptTree" in both steps, so the selection at close time decides where the command goes.
 */
package de.elvetor.rail.client.editScript;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.TreeController;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editiocfg.EditCfgDelegate;
import de.elvetor.rail.client.editiocfg.SelectCmdTypeParams;
import de.elvetor.rail.model.CallCmd;
import de.elvetor.rail.model.Command;
import de.elvetor.rail.model.DelayCmd;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.IfCmd;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.model.SetCmd;
import de.elvetor.rail.model.SetIO;
import de.elvetor.rail.model.StateScript;
import de.elvetor.rail.model.TriggerAction;
import de.elvetor.rail.model.ValueType;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;

public class ScriptAddNode extends GuiDelegateOperation<EditCfgDelegate> {

  @Override
  protected void execute(QName id, EditCfgDelegate delegate, Controller controller, Model parameter ) throws ServiceException
  {
    Controller cmp = controller.getControllerGroup().getController( NAMESPACE.getQName( "scriptTree" ) );
    TreeController scriptTree = (TreeController) cmp;
    Model nodeModel = scriptTree.getSelectedNode().getNodeModel();
    // The selected node's type decides what happens; any other type, such as a command other than
    // IfCmd, leaves the model unchanged.
    if ((nodeModel instanceof StateScript) || (nodeModel instanceof IfCmd)) {
      // No command is created here; dialogClosed builds it from the type picked in the dialog.
      openChildDialog(controller,  NAMESPACE.getQName("select_cmd_type"), "Neuen Befehl auswählen", AbstractParameterList.EMPTY );
    }
    else if (nodeModel instanceof EnumAction) {
      // Each StateScript added this way is given the same id "new".
      StateScript stateScript = new StateScript();
      stateScript.setId( PiRailFactory.NAMESPACE.getQName( "new" ) );
      ((EnumAction) nodeModel).addOnState( stateScript );
    }
    else if (nodeModel instanceof TriggerAction) {
      StateScript stateScript = new StateScript();
      stateScript.setId( PiRailFactory.NAMESPACE.getQName( "new" ) );
      ((TriggerAction) nodeModel).addOnState( stateScript );
    }
  }

  @Override
  public void dialogClosed( DialogController controller, int dialogId, boolean ok, ParameterList result ) throws Exception {
    // A cancelled dialog, any other result type or a null selected id adds nothing.
    if (ok && (result instanceof SelectCmdTypeParams)) {
      QName id = ((SelectCmdTypeParams) result).getSelectedID();
      if (id != null) {
        TreeController scriptTree = (TreeController) controller.getController( NAMESPACE.getQName( "scriptTree" ) );
        Model nodeModel = scriptTree.getSelectedNode().getNodeModel();
        Command node = null;
        // Ids are compared with ==, so a match needs the same QName instance as the StateScript
        // constant; an id that matches no branch leaves node null and nothing is added.
        if (id == StateScript.ID_SETIO) {
          node = new SetIO();
        }
        else if (id == StateScript.ID_SET_CHAR) {
          node = new SetCmd( ValueType.charVal );
          // Both set variants are stored under the common ID_SET relation, and the value type
          // tells them apart. For example, picking ID_SET_INT yields SetCmd(intVal) added with
          // relation id ID_SET.
          id = StateScript.ID_SET;
        }
        else if (id == StateScript.ID_SET_INT) {
          node = new SetCmd( ValueType.intVal );
          id = StateScript.ID_SET;
        }
        else if (id == StateScript.ID_CALL) {
          node = new CallCmd();
        }
        else if (id == StateScript.ID_IF) {
          node = new IfCmd();
        }
        else if (id == StateScript.ID_DELAY) {
          node = new DelayCmd();
        }
        if (node != null) {
          // The id doubles as the relation under which the command is added; selecting the new
          // node afterwards makes it current in the tree.
          nodeModel.add( id, node );
          scriptTree.setSelectedModel( node );
        }
      }
    }
  }
}
