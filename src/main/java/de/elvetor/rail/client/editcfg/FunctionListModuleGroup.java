/*
 * Wraps the funcTable table and exposes its current selection as an EnumAction.
 */
package de.elvetor.rail.client.editcfg;

import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.binding.Selection;
import de.elvetor.rail.model.EnumAction;

public class FunctionListModuleGroup extends ModuleGroup {

  public FunctionListModuleGroup() {
  }
  
  /**
   * Returns the selected function or null
   * @return the selected function or null
   */
  public EnumAction getSelectedFunction() {
    // The cast requires a TableController named funcTable in this group; a value is returned only
    // when exactly one row is selected, and none or several give null.
    TableController tableController = (TableController) getController( ControllerBuilder.NAMESPACE.getQName( "funcTable" ) );
    Selection selection = tableController.getSelection();
    if (selection.selectedValueCount() == 1) {
      return (EnumAction) selection.getSelectedValue( 0 );
    } else {
      return null;
    }
  }
}
