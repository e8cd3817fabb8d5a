package de.elvetor.gui.ui.base;

/**
 * Text widget of a TextViewPI. Text edited by the user is reported to the view with
 * TextViewPI.onTextChanged.
 */
public interface UITextAdapter extends UIAdapter {

  public void setValue(String text);

  public String getValue();

  public void setEditable(boolean editable);
}
