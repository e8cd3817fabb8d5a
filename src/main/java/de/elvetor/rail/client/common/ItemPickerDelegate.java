/*
 * Dialog delegate that lets the user pick one item of the model railway and hands its ID back.
 * initializeDialog keeps the incoming ItemPickerParams, fills an ItemPickerUI with the railway
 * entries under the requested relation and preselects the given ID if it is listed. dialogClosing
 * writes the table's selected ID into that same params object and returns it, so initializeDialog
 * must run before dialogClosing.
 */
package de.elvetor.rail.client.common;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.uiModels.ItemPickerUI;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.RailwayFactory;
import de.elvetor.service.base.ParameterList;

public class ItemPickerDelegate implements DialogControllerDelegate<ItemPickerParams,ItemPickerParams> {

  private ItemPickerUI itemPickerUI;
  /**
   * The caller's params, stored by initializeDialog and returned, possibly updated, from
   * dialogClosing.
   */
  private ItemPickerParams parameterList;

  @Override
  public void dialogCreated(DialogController dialogController) {

  }

  @Override
  public Model initializeDialog(DialogController dialogController, ItemPickerParams parameterList) throws Exception {
    this.parameterList = parameterList;

    ModelRailway modelRailway = PiRail.getInstance().getModelRailway();
    itemPickerUI = new ItemPickerUI();
    itemPickerUI.addItems(modelRailway.iterator(parameterList.getItemRelationID(), null));
    Model item = itemPickerUI.getItem(parameterList.getSelectedID());

    // A requested ID that matches no listed item is cleared, so the dialog opens with nothing
    // preselected rather than with an ID absent from the list.
    if (item==null) {
      itemPickerUI.setSelectedID(null);
    } else {
      itemPickerUI.setSelectedID((QName) item.key());
    }
    return itemPickerUI;
  }

  @Override
  public void dialogBindingsInitialized(DialogController dialogController) {

  }

  @Override
  public void dialogShowing(DialogController dialogController) {

  }

  @Override
  public void dialogClosed(DialogController dialogController, int resultCode, boolean accepted, ParameterList parameterList) {

  }

  @Override
  public void backPressed(DialogController dialogController) {

  }

  @Override
  public ItemPickerParams dialogClosing(DialogController dialogController, boolean valid) {
    // When the dialog is not valid, the params come back unchanged and keep the ID passed in. When
    // it is valid and no row is selected, the ID is cleared.
    if (valid) {
      TableController itemTable = (TableController) dialogController.getController(GuiBuilder.NAMESPACE.getQName("itemTable"));
      Model selectedRow = itemTable.getSelectedRow(0);
      if (selectedRow==null) {
        parameterList.setSelectedID(null);
      } else {
        // The ID is read from the row's "id" attribute in the railway namespace, not from the
        // row's key.
        parameterList.setSelectedID((QName) selectedRow.get(RailwayFactory.NAMESPACE.getQName("id")));
      }
    }
    return parameterList;
  }

  @Override
  public void popupClosed(ModuleGroup popup) {

  }
}
