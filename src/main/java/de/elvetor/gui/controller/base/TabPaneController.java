package de.elvetor.gui.controller.base;

import de.elvetor.gui.view.base.ValueViewPI;
import de.elvetor.models.binding.Binding;
import de.elvetor.qnames.QName;

/**
 * Controller of a tab pane (TabPaneCtrlType); its value is the index of the selected tab.
 */
public class TabPaneController extends ValueController {

  public TabPaneController() {
  }

  public void init(QName id, MutableControllerGroup controllerGroup, ValueViewPI tabPaneView, Binding valueBinding, boolean readOnly) {
    if (tabPaneView != null) {
      tabPaneView.setController(this);
    }
    super.init(id, controllerGroup, tabPaneView, valueBinding, readOnly);
  }

  public void setSelectedTab(int tabIndex) {
    setValue(Integer.valueOf(tabIndex));
  }

  /**
   * Index of the selected tab, 0 if none was selected yet
   */
  public int getSelectedTab() {
    Object tab = value;
    if (tab instanceof Number) return ((Number) tab).intValue();
    return 0;
  }

  @Override
  protected void updateView(Object value) {
    if ((view instanceof ValueViewPI) && (value != null)) {
      ((ValueViewPI) view).updateValue(value);
    }
  }
}
