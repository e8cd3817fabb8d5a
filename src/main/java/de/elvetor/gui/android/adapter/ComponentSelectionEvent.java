package de.elvetor.gui.android.adapter;

import java.util.EventObject;

/**
 * A row of a list adapter was selected or deselected.
 */
public class ComponentSelectionEvent extends EventObject {

  private final Object row;
  private final boolean selected;

  /**
   * @param row the row model, null if the whole selection was cleared
   */
  public ComponentSelectionEvent(AndroidListAdapter source, Object row, boolean selected) {
    super(source);
    this.row = row;
    this.selected = selected;
  }

  public Object getRow() {
    return row;
  }

  public boolean isSelected() {
    return selected;
  }
}
