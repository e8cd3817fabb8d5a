/*
 * A ListViewPI that also remembers whether its rows may be selected; the flag comes from the
 * constructor, can be changed by setSelectable and is only read back by isSelectable.
 */
package de.elvetor.gui.view.base;

import de.elvetor.gui.controller.base.TableController;
import de.elvetor.qnames.QName;

/**
 * List view with columns; the cells are described by the TableController's ColumnInfos.
 */
public class TableViewPI extends ListViewPI {

  private boolean selectable;

  /**
   * tableCtrl is handed to ListViewPI as the list's controller.
   */
  public TableViewPI(QName componentID, QName moduleID, QName rowCompID, TableController tableCtrl, boolean selectable) {
    super(componentID, moduleID, rowCompID, tableCtrl);
    this.selectable = selectable;
  }

  public boolean isSelectable() {
    return selectable;
  }

  public void setSelectable(boolean selectable) {
    this.selectable = selectable;
  }
}
