package de.elvetor.gui.controller.base;

import de.elvetor.gui.view.base.TableViewPI;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.binding.Selection;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller of a table (TableCtrlType): rows from a Selection, columns described by ColumnInfos,
 * and operations run when a row is clicked.
 */
public class TableController extends SelectionController {

  private final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
  private GuiOperation rowAction;
  private GuiOperation rowDoubleClickAction;
  private GuiOperation rowMenuAction;

  public TableController() {
  }

  /**
   * @param selection rows and selected rows (ListBindingType.createSelection)
   */
  public void init(QName id, MutableControllerGroup controllerGroup, TableViewPI tableView, Binding valueBinding, Selection selection, boolean readOnly) {
    initSelection(id, controllerGroup, tableView, valueBinding, selection, null, null, null, readOnly);
  }

  /**
   * Adds a column; call it in column order after init.
   */
  public void addColumn(ColumnInfo columnInfo) {
    columns.add(columnInfo);
  }

  public int columnCount() {
    return columns.size();
  }

  public ColumnInfo getColumn(int index) {
    return columns.get(index);
  }

  public ColumnInfo getColumn(QName columnID) {
    for (ColumnInfo column : columns) {
      if (column.getColumnID() == columnID) return column;
    }
    return null;
  }

  /**
   * Operations run for a row: clicked, double clicked, menu (each may be null).
   */
  public void setRowActions(GuiOperation rowAction, GuiOperation rowDoubleClickAction, GuiOperation rowMenuAction) {
    this.rowAction = rowAction;
    this.rowDoubleClickAction = rowDoubleClickAction;
    this.rowMenuAction = rowMenuAction;
  }

  /**
   * A row click selects the row and runs the row action with the row as data.
   */
  @Override
  public void onSelectionChanged(Model row, boolean selected) {
    super.onSelectionChanged(row, selected);
    if (selected && (row != null)) runRowAction(rowAction, row);
  }

  public void onRowDoubleClick(Model row) {
    runRowAction(rowDoubleClickAction, row);
  }

  public void onRowMenu(Model row) {
    runRowAction(rowMenuAction, row);
  }

  private void runRowAction(GuiOperation action, Model row) {
    DialogController dialogController = getDialogController();
    if ((action != null) && (dialogController != null)) {
      dialogController.runOperation(action, id, this, row);
    }
  }

  @Override
  public Object getCellValue(Model row, QName columnID) {
    if (columnID != null) {
      ColumnInfo column = getColumn(columnID);
      if (column != null) return column.getCellValue(row);
    }
    else if (!columns.isEmpty()) {
      return columns.get(0).getCellValue(row);
    }
    return super.getCellValue(row, columnID);
  }

  @Override
  public void closing() {
    super.closing();
    for (ColumnInfo column : columns) {
      if (column.getRenderCtrl() != null) column.getRenderCtrl().closing();
    }
  }
}
