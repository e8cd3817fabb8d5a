package de.elvetor.gui.view.base;

import de.elvetor.gui.component.base.ComponentColor;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.guidef.InputMode;
import de.elvetor.gui.ui.base.UIAdapter;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;

/**
 * Presentation of one control between its Controller and the platform's UIAdapter. The view
 * exists without UI; attachUIComponent binds it to the widget of its component ID in a
 * UIContainer, detachUIComponent releases that widget.
 */
public interface ViewPI {

  public QName getComponentID();

  public QName getModuleID();

  public Controller getController();

  public UIAdapter getUIAdapter();

  /**
   * Creates the UI adapter for this view's widget in uiContainer; repeated calls keep the adapter.
   */
  public void attachUIComponent(UIContainer uiContainer);

  public void detachUIComponent();

  public void setInputMode(InputMode inputMode);

  public InputMode getInputMode();

  public void setFormat(Object format);

  public Object getFormat();

  public void setVisible(boolean visible);

  public boolean isVisible();

  public void setEnabled(boolean enabled);

  public boolean isEnabled();

  public void setBackground(ComponentColor background);

  public void resetBackground();

  public void onFocusChanged(UIAdapter uiAdapter, boolean gotFocus, Model data);

  public void setState(short stateValue, short stateMask, Boolean onScreen, Boolean isEnabled, Boolean isVisible, Boolean onLine);

  public void repaint();

  public void setInfoText(int index, String infoText);

  /**
   * The dialog or module holding this view is closing.
   */
  public void closing();
}
