package de.elvetor.gui.view.base;

import de.elvetor.gui.component.base.ComponentColor;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.SelectionController;
import de.elvetor.gui.ui.base.UIAdapter;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.ui.base.UIListAdapter;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;

/**
 * View of a list, spinner or tree bound to a SelectionController. The controller fills the rows;
 * a row is drawn with the layout rowCompID (null for plain text) from getCellValue. Row clicks go
 * back to the controller through onSelectionChanged. Row calls are dropped while detached.
 */
public class ListViewPI extends AbstractViewPI {

  private UIListAdapter listAdapter;
  private SelectionController listCtrl;
  private QName rowCompID;
  private ComponentColor selectedRowColor;
  private ComponentColor selectedRowFontColor;

  public ListViewPI(QName componentID, QName moduleID, QName rowCompID, SelectionController listCtrl) {
    super(componentID, moduleID);
    this.rowCompID = rowCompID;
    this.listCtrl = listCtrl;
  }

  public void setController(SelectionController listCtrl) {
    this.listCtrl = listCtrl;
  }

  public SelectionController getListCtrl() {
    return listCtrl;
  }

  @Override
  public Controller getController() {
    return listCtrl;
  }

  @Override
  public UIAdapter getUIAdapter() {
    return listAdapter;
  }

  public UIListAdapter getListAdapter() {
    return listAdapter;
  }

  public QName getRowCompID() {
    return rowCompID;
  }

  public ComponentColor getSelectedRowColor() {
    return selectedRowColor;
  }

  public void setSelectedRowColor(ComponentColor selectedRowColor) {
    this.selectedRowColor = selectedRowColor;
  }

  public ComponentColor getSelectedRowFontColor() {
    return selectedRowFontColor;
  }

  public void setSelectedRowFontColor(ComponentColor selectedRowFontColor) {
    this.selectedRowFontColor = selectedRowFontColor;
  }

  @Override
  public void attachUIComponent(UIContainer uiContainer) {
    if (listAdapter == null) {
      listAdapter = uiContainer.getUIFactory().createListAdapter(uiContainer, this);
    }
  }

  @Override
  public void detachUIComponent() {
    if (listAdapter != null) {
      listAdapter.detach();
      listAdapter = null;
    }
  }

  public void removeAllRows() {
    if (listAdapter != null) listAdapter.removeAllDisplayRows();
  }

  public void insertRow(Model newRow, Model beforeRow) {
    if (listAdapter != null) listAdapter.insertRow(newRow, beforeRow);
  }

  public void removeRow(Model row) {
    if (listAdapter != null) listAdapter.removeRow(row);
  }

  public void updateRow(Model row) {
    if (listAdapter != null) listAdapter.updateRow(row);
  }

  public void setSelected(Model row, boolean selected) {
    if (listAdapter != null) listAdapter.setSelected(row, selected);
  }

  public void clearSelection() {
    if (listAdapter != null) listAdapter.clearSelection();
  }

  /**
   * Called by the adapter when the user clicked or picked a row.
   */
  public void onSelectionChanged(Model row, boolean selected) {
    if (listCtrl != null) {
      listCtrl.onSelectionChanged(row, selected);
    }
  }

  /**
   * The value shown for a row, or for a column of it; the controller decides.
   */
  @Override
  public Object getCellValue(Model rowModel, QName columnID) {
    if (listCtrl != null) {
      return listCtrl.getCellValue(rowModel, columnID);
    }
    return super.getCellValue(rowModel, columnID);
  }
}
