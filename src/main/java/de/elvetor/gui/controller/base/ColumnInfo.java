package de.elvetor.gui.controller.base;

import de.elvetor.gui.view.base.AbstractViewPI;
import de.elvetor.gui.view.base.ViewPI;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;

/**
 * One column of a TableController. Its render controller's view gives the cell's component ID in
 * the row layout; the render controller's value binding, applied to a row, gives the cell value.
 */
public class ColumnInfo {

  private final QName columnID;
  private final String colName;
  private final Controller renderCtrl;
  private GuiOperation cellAction;

  /**
   * @param renderCtrl controller of the cell, its binding relative to the row (data source "-")
   */
  public ColumnInfo(QName columnID, String colName, Controller renderCtrl) {
    this.columnID = columnID;
    this.colName = colName;
    this.renderCtrl = renderCtrl;
  }

  public QName getColumnID() {
    return columnID;
  }

  public String getColName() {
    return colName;
  }

  public Controller getRenderCtrl() {
    return renderCtrl;
  }

  public GuiOperation getCellAction() {
    return cellAction;
  }

  public void setCellAction(GuiOperation cellAction) {
    this.cellAction = cellAction;
  }

  /**
   * The value of this column's cell in row.
   */
  public Object getCellValue(Model row) {
    if (row == null) return null;
    if (renderCtrl instanceof ValueController) {
      Binding binding = ((ValueController) renderCtrl).getValueBinding();
      if (binding != null) return binding.fetchModelValue(row);
    }
    ViewPI view = (renderCtrl == null) ? null : renderCtrl.getView();
    if (view instanceof AbstractViewPI) {
      return ((AbstractViewPI) view).getCellValue(row, null);
    }
    return null;
  }

  @Override
  public String toString() {
    return "ColumnInfo " + columnID + " (" + colName + ")";
  }
}
