package de.elvetor.gui.ui.base;

/**
 * Widget showing one value of a ValueViewPI: an image (value = image ID or ComponentBitmap), a
 * progress bar (value = Double between the view's min and max value, label = message) or a tab
 * pane (value = Integer index of the selected tab). A change by the user is reported with
 * ValueViewPI.onValueChanged.
 */
public interface UIValueAdapter extends UIAdapter {

  public void setValue(Object value);

  public Object getValue();

  public void setLabel(Object label);
}
