package de.elvetor.gui.view.base;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.ValueController;
import de.elvetor.gui.ui.base.UIAdapter;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.ui.base.UIValueAdapter;
import de.elvetor.qnames.QName;

/**
 * View showing one value: image, progress bar (with min and max value) or tab pane, and plain
 * containers that are only shown or hidden. Value and label are kept and shown on attach.
 */
public class ValueViewPI extends AbstractViewPI {

  private UIValueAdapter valueAdapter;
  private ValueController controller;
  private Object value;
  private Object label;
  private int minValue = 0;
  private int maxValue = 100;

  public ValueViewPI(QName componentID, QName moduleID) {
    super(componentID, moduleID);
  }

  public void setController(ValueController controller) {
    this.controller = controller;
  }

  @Override
  public Controller getController() {
    return controller;
  }

  @Override
  public UIAdapter getUIAdapter() {
    return valueAdapter;
  }

  public void setRange(int minValue, int maxValue) {
    this.minValue = minValue;
    this.maxValue = maxValue;
  }

  public int getMinValue() {
    return minValue;
  }

  public int getMaxValue() {
    return maxValue;
  }

  @Override
  public void attachUIComponent(UIContainer uiContainer) {
    if (valueAdapter == null) {
      valueAdapter = uiContainer.getUIFactory().createValueAdapter(uiContainer, this);
      if (valueAdapter != null) {
        if (value != null) valueAdapter.setValue(value);
        if (label != null) valueAdapter.setLabel(label);
      }
    }
  }

  @Override
  public void detachUIComponent() {
    if (valueAdapter != null) {
      valueAdapter.detach();
      valueAdapter = null;
    }
  }

  public Object getValue() {
    if (valueAdapter != null) return valueAdapter.getValue();
    return value;
  }

  public void updateValue(Object value) {
    this.value = value;
    if (valueAdapter != null) valueAdapter.setValue(value);
  }

  public void updateLabel(Object label) {
    this.label = label;
    if (valueAdapter != null) valueAdapter.setLabel(label);
  }

  /**
   * Called by the adapter when the user changed the value, e.g. picked another tab.
   */
  public void onValueChanged(UIValueAdapter uiValueAdapter, Object newValue) {
    if (uiValueAdapter == valueAdapter) {
      this.value = newValue;
      if (controller != null) controller.viewValueChanged(newValue);
    }
  }
}
