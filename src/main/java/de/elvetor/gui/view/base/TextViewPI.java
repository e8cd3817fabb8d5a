package de.elvetor.gui.view.base;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.ValueController;
import de.elvetor.gui.ui.base.UIAdapter;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.ui.base.UITextAdapter;
import de.elvetor.qnames.QName;

/**
 * View of a text control. It owns one UITextAdapter, created on attach by createTextAdapter,
 * which subclasses override to get a special text widget. Text edited by the user reaches the
 * controller through onTextChanged.
 */
public class TextViewPI extends AbstractViewPI {

  private UITextAdapter textAdapter;
  private ValueController controller;
  private boolean editable = true;

  public TextViewPI(QName componentID, QName moduleID) {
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
    return textAdapter;
  }

  protected UITextAdapter createTextAdapter(UIContainer uiContainer) {
    return uiContainer.getUIFactory().createTextAdapter(uiContainer, this);
  }

  @Override
  public void attachUIComponent(UIContainer uiContainer) {
    if (textAdapter == null) {
      textAdapter = createTextAdapter(uiContainer);
      if (textAdapter != null) {
        textAdapter.setEditable(editable);
      }
    }
  }

  @Override
  public void detachUIComponent() {
    if (textAdapter != null) {
      textAdapter.detach();
      textAdapter = null;
    }
  }

  /**
   * Returns the text shown, null while detached.
   */
  public String getValue() {
    if (textAdapter != null) {
      return textAdapter.getValue();
    }
    return null;
  }

  public void updateValue(String text) {
    if (textAdapter != null) {
      textAdapter.setValue(text);
    }
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
    if (textAdapter != null) {
      textAdapter.setEditable(editable);
    }
  }

  public boolean isEditable() {
    return editable;
  }

  /**
   * Called by the adapter when the user changed the text.
   */
  public void onTextChanged(UITextAdapter uiTextAdapter, String newText) {
    if ((controller != null) && (uiTextAdapter == textAdapter)) {
      controller.viewValueChanged(newText);
    }
  }
}
