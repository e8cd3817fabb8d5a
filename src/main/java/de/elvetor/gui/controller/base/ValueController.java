package de.elvetor.gui.controller.base;

import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.view.base.ViewPI;
import de.elvetor.log.Logger;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.binding.BindingListener;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelSource;
import de.elvetor.models.types.Type;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.qnames.QName;

/**
 * Base of controllers showing one value, bound to the model by a value Binding (from
 * ValueCtrlType.createBinding, may be null). A value coming from the model is shown in the view; a
 * value entered in the view (viewValueChanged), saved from it (saveValue) or set by code
 * (setValue) is converted to the binding's value type and stored in the model, unless the
 * controller or the binding is read only or no model is bound.
 */
public abstract class ValueController implements Controller, BindingListener {

  protected QName id;
  protected MutableControllerGroup controllerGroup;
  protected ViewPI view;
  protected Binding valueBinding;
  protected boolean readOnly;
  protected Object value;

  private Binding visibilityBinding;
  private UIContainer uiContainer;
  private boolean storing = false;

  /**
   * Sets up the controller; subclasses with their own view type call it from their init.
   * @param id the control's ID
   * @param controllerGroup the group the controller belongs to (not added here: the builder calls
   *                        controllerGroup.addController)
   * @param view the controller's view, may be null
   * @param valueBinding binding of the value, may be null
   * @param readOnly true if the value is never stored in the model
   */
  public void init(QName id, MutableControllerGroup controllerGroup, ViewPI view, Binding valueBinding, boolean readOnly) {
    this.id = id;
    this.controllerGroup = controllerGroup;
    this.view = view;
    this.readOnly = readOnly;
    this.valueBinding = valueBinding;
    if (valueBinding != null) {
      // pushes the current model value through valueChanged
      valueBinding.setBindingListener(this);
    }
  }

  /**
   * Binds the view's visibility to a Boolean attribute (ctrlType visibilityAttrBinding).
   */
  public void initVisibilityBinding(Binding visibilityBinding) {
    this.visibilityBinding = visibilityBinding;
    if (visibilityBinding != null) {
      visibilityBinding.setBindingListener(this);
    }
  }

  @Override
  public QName getID() {
    return id;
  }

  @Override
  public MutableControllerGroup getControllerGroup() {
    return controllerGroup;
  }

  @Override
  public DialogController getDialogController() {
    if (controllerGroup == null) return null;
    return controllerGroup.getDialogController();
  }

  @Override
  public Controller getParentController() {
    if (controllerGroup instanceof Controller) return (Controller) controllerGroup;
    return null;
  }

  @Override
  public ViewPI getView() {
    return view;
  }

  public Binding getValueBinding() {
    return valueBinding;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  public UIContainer getUIContainer() {
    return uiContainer;
  }

  /**
   * The model the value belongs to: the binding's model, else the group's model.
   */
  public Model getDataContext() {
    if ((valueBinding != null) && (valueBinding.getModel() != null)) {
      return valueBinding.getModel();
    }
    if (controllerGroup != null) return controllerGroup.getModel();
    return null;
  }

  public Object getValue() {
    return value;
  }

  /**
   * Shows value and stores it in the model.
   */
  @Override
  public void setValue(Object value) {
    this.value = value;
    updateView(value);
    storeValue(value);
  }

  public void setVisible(boolean visible) {
    if (view != null) view.setVisible(visible);
  }

  /**
   * Called by the view when the user changed the value; stores it in the model.
   */
  public void viewValueChanged(Object newValue) {
    this.value = newValue;
    storeValue(newValue);
  }

  /**
   * Stores the value shown in the view in the model, e.g. the text typed so far.
   */
  public void saveValue() {
    Object viewValue = readView();
    if (viewValue != null) {
      this.value = viewValue;
    }
    storeValue(this.value);
  }

  /**
   * Shows value in the view; subclasses that show the value override it.
   */
  protected void updateView(Object value) {
  }

  /**
   * Returns the value shown in the view, null if the view has none (then the current value
   * counts).
   */
  protected Object readView() {
    return null;
  }

  /**
   * Converts value to the binding's value type and stores it in the bound model.
   * @return false if nothing was stored
   */
  protected boolean storeValue(Object value) {
    if (readOnly || (valueBinding == null) || (valueBinding.getModel() == null) || valueBinding.isReadOnly()) {
      return false;
    }
    Object modelValue = value;
    try {
      Type valueType = valueBinding.getValueType();
      if ((valueType != null) && (modelValue != null)) {
        if ((modelValue instanceof String) && (((String) modelValue).length() == 0)) {
          modelValue = null;
        }
        else if ((modelValue instanceof String) && (valueType instanceof QNameType)) {
          // a name typed in gets the namespace its model declares as default (prefixes resolved there)
          modelValue = ((QNameType) valueType).createValue((String) modelValue, valueBinding.getModel().namespaceTable());
        }
        else {
          modelValue = valueType.convert(modelValue);
        }
      }
    }
    catch (Exception ex) {
      Logger.debug("Controller ID=" + id + ": value '" + value + "' not stored, " + ex.getMessage());
      return false;
    }
    storing = true;
    try {
      valueBinding.storeModelValue(modelValue);
      return true;
    }
    catch (Exception ex) {
      Logger.warn("Controller ID=" + id + ": could not store value '" + value + "', " + ex.getMessage());
      return false;
    }
    finally {
      storing = false;
    }
  }

  @Override
  public void valueChanged(Binding binding, Object value) {
    if (binding == valueBinding) {
      this.value = value;
      // the view already shows what the user entered
      if (!storing) updateView(value);
    }
    else if (binding == visibilityBinding) {
      if (view != null) view.setVisible(!Boolean.FALSE.equals(value) && (value != null));
    }
  }

  @Override
  public void modelChanged(Binding binding, Model model) {
  }

  @Override
  public void modelSourceChanged(Binding binding, ModelSource modelSource) {
  }

  @Override
  public void onFocusChanged(QName componentID, boolean gotFocus) {
    DialogController dialogController = getDialogController();
    if (gotFocus) {
      if (dialogController != null) dialogController.setFocusController(this);
    }
    else {
      saveValue();
      if ((dialogController != null) && (dialogController.getFocusController() == this)) {
        dialogController.setFocusController(null);
      }
    }
  }

  @Override
  public void activate(UIContainer uiContainer) {
    this.uiContainer = uiContainer;
    if (view != null) {
      view.attachUIComponent(uiContainer);
    }
    if (valueBinding != null) {
      valueBinding.refresh();
      this.value = valueBinding.fetchModelValue();
    }
    updateView(value);
    if (visibilityBinding != null) {
      valueChanged(visibilityBinding, visibilityBinding.fetchModelValue());
    }
  }

  @Override
  public void deactivate() {
    if (view != null) {
      view.detachUIComponent();
    }
    uiContainer = null;
  }

  @Override
  public void closing() {
    if (view != null) {
      view.closing();
    }
    uiContainer = null;
    if (valueBinding != null) valueBinding.disconnect();
    if (visibilityBinding != null) visibilityBinding.disconnect();
  }

  /**
   * Text for value: "" for null, the name of a QName, else toString.
   */
  public static String toText(Object value) {
    if (value == null) return "";
    if (value instanceof QName) return ((QName) value).getName();
    return value.toString();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + " " + id;
  }
}
