package de.elvetor.gui.ui.base;

/**
 * Check box widget of a FlagViewPI; a user click is reported with FlagViewPI.onCheckChanged.
 */
public interface UIFlagAdapter extends UIAdapter {

  public void setValue(Boolean state);

  public Object getValue();

  public void setLabelValue(Object labelValue);

  public Object getLabelValue();
}
