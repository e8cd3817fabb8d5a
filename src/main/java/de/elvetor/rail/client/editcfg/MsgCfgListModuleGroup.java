/*
 * Wraps the msgCfgTable table and exposes its current selection as a TimerAction.
 */
package de.elvetor.rail.client.editcfg;

import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.binding.Selection;
import de.elvetor.rail.model.TimerAction;

public class MsgCfgListModuleGroup extends ModuleGroup {

  public MsgCfgListModuleGroup() {
  }
  
  /**
   * Returns the selected Msg Config or null
   * @return the selected Msg Config or null
   */
  public TimerAction getSelectedMsgCfg() {
    // The cast requires a TableController named msgCfgTable in this group; a value is returned
    // only when exactly one row is selected, and none or several give null.
    TableController tableController = (TableController) getController( ControllerBuilder.NAMESPACE.getQName( "msgCfgTable" ) );
    Selection selection = tableController.getSelection();
    if (selection.selectedValueCount() == 1) {
      return (TimerAction) selection.getSelectedValue( 0 );
    } else {
      return null;
    }
  }
  
}
