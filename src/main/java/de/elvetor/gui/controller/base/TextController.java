package de.elvetor.gui.controller.base;

import de.elvetor.gui.view.base.TextViewPI;
import de.elvetor.models.binding.Binding;
import de.elvetor.qnames.QName;

/**
 * Controller of a text field (TextCtrlType and the other text-like controls). The model value is
 * shown as text; text entered is converted to the binding's value type when stored.
 */
public class TextController extends ValueController {

  public TextController() {
  }

  public void init(QName id, MutableControllerGroup controllerGroup, TextViewPI textView, Binding valueBinding, boolean readOnly) {
    if (textView != null) {
      textView.setController(this);
      textView.setEditable(!readOnly);
    }
    super.init(id, controllerGroup, textView, valueBinding, readOnly);
  }

  public void setValue(String text) {
    super.setValue(text);
  }

  /**
   * The text shown, or the value as text while no view is attached
   */
  public String getText() {
    Object shown = readView();
    if (shown != null) return (String) shown;
    return toText(value);
  }

  @Override
  protected void updateView(Object value) {
    if (view instanceof TextViewPI) {
      ((TextViewPI) view).updateValue(toText(value));
    }
  }

  @Override
  protected Object readView() {
    if (view instanceof TextViewPI) {
      return ((TextViewPI) view).getValue();
    }
    return null;
  }
}
