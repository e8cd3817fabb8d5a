package de.elvetor.gui.event;

import de.elvetor.qnames.QName;

/**
 * Listener for component events
 */
public interface ComponentListener {

  /**
   * Command of component (Action or PopupAction) is executed. Calls the action's controller.
   * May only be called by the GUI toolkit.
   * @param componentID of component
   * @param contextID context (table selected_action)
   * @param newValue new value  (only used for table PopupMenus)
   * @param selectedRow selected row (only used for selected_action)
   * @return true if success, false if canceled
   */
  public boolean command(QName componentID, QName contextID, char newValue, int selectedRow);

  /**
   * Table row selection callback, called by concrete UITable or UITreeTable implementation
   * @param componentID ID of table
   * @param row selected row or -1 if no row is selected or if event called when table becomes invisible
   */
  void selected(QName componentID, short row, short lead, boolean isAdjusting);

  /**
   * Visible range callback, called by concrete UITable or UITreeTable implementation
   * @param componentID ID of table
   * @param startRow index first visible row
   * @param lastRow index of last visible row
   */
  void setVisibleRange(QName componentID, short startRow, short lastCol, short startRow2, short lastRow);

  /**
   * Called when the focus of a component changes. If hasFocus is true then the componentID contains the
   * ID of the focused component, else componentID has the ID of the component which has lost the focus
   * @param componentID component ID as what has got or lost focus
   * @param hasFocus true for focus gained, false for focus lost
   */
  public void onFocusChanged(QName componentID, boolean hasFocus);

}
