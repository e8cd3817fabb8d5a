/*
 * Base for views that sit between a controller and a platform UI adapter. It stores component and
 * module IDs, input mode and format itself. Visibility, enablement, background, state, repaint,
 * commands and clicks go to whatever getUIAdapter returns, which subclasses supply along with
 * getController. Each forwarding call does nothing, or returns false, while no adapter is
 * attached. Focus changes reach the controller only when they come from the current adapter, and
 * closing detaches the UI component.
 */
package de.elvetor.gui.view.base;

import de.elvetor.gui.component.base.ComponentColor;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.guidef.InputMode;
import de.elvetor.gui.ui.base.UIAdapter;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.QName;

public abstract class AbstractViewPI implements ViewPI {

  private QName componentID;
  private InputMode inputMode;
  private Object format;
  private QName moduleID;

  protected AbstractViewPI(QName componentID, QName moduleID) {
    this.componentID = componentID;
    this.moduleID = moduleID;
  }

  @Override
  public QName getComponentID() {
    return componentID;
  }

  @Override
  public QName getModuleID() {
    return moduleID;
  }

  @Override
  public void setInputMode(InputMode inputMode) {
    this.inputMode = inputMode;
  }

  @Override
  public InputMode getInputMode() {
    return inputMode;
  }

  @Override
  public void setFormat(Object format) {
    this.format = format;
  }

  @Override
  public Object getFormat() {
    return format;
  }

  @Override
  public void setVisible(boolean visible) {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      uiAdapter.setVisible(visible);
    }
  }

  @Override
  public boolean isVisible() {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      return uiAdapter.isVisible();
    }
    // Without an adapter the view reports itself hidden, and isEnabled below likewise reports
    // disabled.
    return false;
  }

  @Override
  public void setEnabled(boolean enabled) {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      uiAdapter.setEnabled(enabled);
    }
  }

  @Override
  public boolean isEnabled() {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      return uiAdapter.isEnabled();
    }
    return false;
  }

  @Override
  public void setBackground(ComponentColor background) {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      uiAdapter.setBackground(background);
    }
  }

  @Override
  public void resetBackground() {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      uiAdapter.resetBackground();
    }
  }

  @Override
  public void onFocusChanged(UIAdapter uiAdapter, boolean gotFocus, Model data) {
    // The identity check ignores events from other adapters, such as the render-only ones created
    // for cells.
    if (uiAdapter == getUIAdapter()) {
      Controller controller = getController();
      if (controller != null) {
        controller.onFocusChanged(getComponentID(), gotFocus);
      }
    }
  }

  @Override
  public void setState(short stateValue, short stateMask, Boolean onScreen, Boolean isEnabled, Boolean isVisible, Boolean onLine) {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      // State value, mask and the nullable flags are passed on unchanged.
      uiAdapter.setState(stateValue, stateMask, onScreen, isEnabled, isVisible, onLine);
    }
  }

  @Override
  public void repaint() {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      uiAdapter.repaint();
    }
  }

  /**
   * Valuefactory, may be overidden in subclass
   * @param rowModel the row model the cell is associated to
   * @param columnID the column of the cell, most implementation ignore this field
   * @return the value to be shown in this cell of the row/column
   */
  public Object getCellValue(Model rowModel, QName columnID) {
    Object value = null;
    if (rowModel != null) {
      // Without a column the first key value is shown, a QName reduced to its name; a row keyed by
      // a QName named "abc" yields "abc", and a row without key yields null.
      if (columnID == null) {
        Key pk = rowModel.key();
        if (pk != null) {
          value = pk.getKeyValue(0);
          if (value instanceof QName) {
            value = ((QName)value).getName();
          }
        }
      } else {
        // With a column, the row's value stored under that QName is returned.
        value = rowModel.get(columnID);
      }
    }
    return value;
  }

  public boolean processCommand(QName command, char keyChar, int keyCode) {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      return uiAdapter.processCommand(command, keyChar, keyCode);
    }
    return false;
  }

  public void performOnClick() {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      uiAdapter.performOnClick();
    }
  }

 @Override
  public void closing() {
    // Closing always releases the UI component through the subclass's detach.
    detachUIComponent();
  }

  @Override
  public void setInfoText(int index, String infoText) {
    // default: Do nothing
  }
}
