package de.elvetor.gui.ui.base;

import de.elvetor.gui.component.base.ComponentColor;
import de.elvetor.gui.view.base.ViewPI;
import de.elvetor.qnames.QName;

/**
 * Platform widget behind one ViewPI. The platform's UIFactory creates it when the view is
 * attached to a UIContainer; detach releases the widget again.
 */
public interface UIAdapter {

  public ViewPI getViewPI();

  public UIContainer getUIContainer();

  public void setVisible(boolean visible);

  public boolean isVisible();

  public void setEnabled(boolean enabled);

  public boolean isEnabled();

  public boolean isFocused();

  public void setBackground(ComponentColor color);

  public void resetBackground();

  /**
   * Sets and clears state bits and the nullable flags; a null flag is left unchanged.
   */
  public void setState(short setState, short clearState, Boolean focus, Boolean selected, Boolean enabled, Boolean visible);

  public void repaint();

  public boolean processCommand(QName command, char keyChar, int keyCode);

  public void performOnClick();

  /**
   * Releases the widget: no more calls reach the view after this.
   */
  public void detach();
}
