/*
 * Supplies the content and result of a dialog for picking a command type. initializeDialog builds
 * a table of six command types keyed by StateScript IDs, and dialogClosing turns the table
 * selection back into a SelectCmdTypeParams. The other lifecycle callbacks do nothing. The name
 * cmdTypeTable is used both to create the table and to find its controller when closing.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.gui.guidef.StringTable;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.StateScript;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;

/**
 * This Controller-Delegate initializes a popup dialog that can be used to
 * choose a command type to add to an action
 */
public class SelectCmdTypeDelegate implements DialogControllerDelegate<AbstractParameterList, SelectCmdTypeParams> {

  /**
   * Called when the dialog is created. Fill table with the descriptions of
   * command types
   *
   * @param dlgContrl    the dialog controller instance
   * @param dlgInit      parameters passed to the dialog
   * @return the model containing the table content
   * @throws Exception on error filling the table
   */
  @Override
  public Model initializeDialog(DialogController dlgContrl, AbstractParameterList dlgInit) throws Exception {
    StringTable table = new StringTable(GuiBuilder.NAMESPACE.getQName("cmdTypeTable"));

    // Each entry pairs a StateScript command ID, which becomes the row key, with the German text
    // the user sees.
    table.addStringEntry(StateScript.ID_SETIO, "Wert eines Hardware-Pins setzen");
    table.addStringEntry(StateScript.ID_SET_CHAR, "Wert eines Zeichen-Parameters setzen");
    table.addStringEntry(StateScript.ID_SET_INT, "Wert eines Zahl-Parameters setzen");
    table.addStringEntry(StateScript.ID_CALL, "Andere Aktion aufrufen");
    table.addStringEntry(StateScript.ID_IF, "Wenn (Parameter == XXX) dann...");
    // The delay limit is only text in the description; nothing in this delegate enforces it.
    table.addStringEntry(StateScript.ID_DELAY, "Ausführung pausieren (max. 500 Millisekunden)");

    return table;
  }

  /**
   * Empty callbacks are present because the DialogControllerDelegate interface declares them.
   */
  @Override
  public void dialogShowing(DialogController dialogController) {
    // not needed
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
   * closed by OK button a new SelectCmdTypeParams instance with the selected
   * command type will be returned.
   *
   * @param dlgController gui controller of the dialog
   * @param okPressed true if user pressed the OK button
   * @return a new SelectCmdTypeParams instance
   *         containing the selected cmd type
   */
  @Override
  public SelectCmdTypeParams dialogClosing(DialogController dlgController, boolean okPressed) {
    if (okPressed) { // user pressed OK Button
      // The row key is the StateScript ID stored by initializeDialog, so the cast to QName matches
      // what was added.
      QName addCmdID = (QName) ((TableController) dlgController.getController(GuiBuilder.NAMESPACE.getQName("cmdTypeTable"))).getSelectedRow(0).key();
      return new SelectCmdTypeParams(addCmdID);
    } else {
      // Cancel still returns a params object, but with a null ID, so callers must check the ID
      // rather than the object.
      return new SelectCmdTypeParams(null);
    }
  }

  @Override
  public void dialogClosed(DialogController dialogController, int restartIndex, boolean modalResultOK, ParameterList dlgInit) {
    // not needed
  }
}
