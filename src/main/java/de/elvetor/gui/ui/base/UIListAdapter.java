package de.elvetor.gui.ui.base;

import de.elvetor.models.tree.Model;

/**
 * List, spinner or table widget of a ListViewPI holding display rows. Row clicks are reported with
 * ListViewPI.onSelectionChanged; cells are filled from ListViewPI.getCellValue or, for tables,
 * from the TableController's ColumnInfos.
 */
public interface UIListAdapter extends UIAdapter {

  public void removeAllDisplayRows();

  /**
   * @param beforeRow the row to insert before, null to append
   */
  public void insertRow(Model newRow, Model beforeRow);

  public void removeRow(Model removedRow);

  public void updateRow(Model changedRow);

  public int getDisplayRowCount();

  public Model getDisplayRow(int index);

  public void setSelected(Model rowModel, boolean selected);

  public void clearSelection();
}
