package de.elvetor.gui.ui.base;

/**
 * Button widget of a ButtonViewPI; a click is reported with ButtonViewPI.onClick.
 */
public interface UIButtonAdapter extends UIAdapter {

  /**
   * Shows the button's value: an image ID (QName) or ComponentBitmap as icon, anything else as
   * text.
   */
  public void setValue(Object value);

  public void setLabel(Object label);

  public void setIcon(Object icon);
}
