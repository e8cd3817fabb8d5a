package de.elvetor.gui.view.base;

import de.elvetor.gui.controller.base.ButtonController;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.ui.base.UIAdapter;
import de.elvetor.gui.ui.base.UIButtonAdapter;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;

/**
 * View of a button: shows value, label and icon, and reports clicks to its ButtonController.
 * Value, label and icon are kept, so they are shown on attach too.
 */
public class ButtonViewPI extends AbstractViewPI {

  private UIButtonAdapter buttonAdapter;
  private ButtonController buttonController;
  private Object value;
  private Object label;
  private Object icon;

  public ButtonViewPI(QName componentID, QName moduleID) {
    super(componentID, moduleID);
  }

  public void setController(ButtonController buttonController) {
    this.buttonController = buttonController;
  }

  @Override
  public Controller getController() {
    return buttonController;
  }

  @Override
  public UIAdapter getUIAdapter() {
    return buttonAdapter;
  }

  @Override
  public void attachUIComponent(UIContainer uiContainer) {
    if (buttonAdapter == null) {
      buttonAdapter = uiContainer.getUIFactory().createButtonAdapter(uiContainer, this);
      if (buttonAdapter != null) {
        if (value != null) buttonAdapter.setValue(value);
        if (label != null) buttonAdapter.setLabel(label);
        if (icon != null) buttonAdapter.setIcon(icon);
      }
    }
  }

  /**
   * Creates an adapter for a button inside a list row; it is not kept by this view.
   */
  public UIAdapter attachUIRenderComponent(UIContainer uiContainer) {
    return uiContainer.getUIFactory().createButtonAdapter(uiContainer, this);
  }

  @Override
  public void detachUIComponent() {
    if (buttonAdapter != null) {
      buttonAdapter.detach();
      buttonAdapter = null;
    }
  }

  public void updateValue(Object value) {
    this.value = value;
    if (buttonAdapter != null) buttonAdapter.setValue(value);
  }

  public void updateLabel(Object label) {
    this.label = label;
    if (buttonAdapter != null) buttonAdapter.setLabel(label);
  }

  public void updateIcon(Object icon) {
    this.icon = icon;
    if (buttonAdapter != null) buttonAdapter.setIcon(icon);
  }

  /**
   * Called by an adapter when its button was clicked. A click on a button inside a list row
   * (render adapter) passes that row as the operation's data.
   */
  public void onClick(UIAdapter uiAdapter, Model rowModel) {
    if (buttonController != null) {
      Model dataContext = rowModel;
      if (uiAdapter == buttonAdapter) dataContext = null;
      buttonController.onClick(dataContext);
    }
  }
}
