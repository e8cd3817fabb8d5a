package de.elvetor.models.binding;

import de.elvetor.models.tree.Context;
import de.elvetor.models.tree.EventListener;
import de.elvetor.models.tree.EventSender;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelSource;
import de.elvetor.models.tree.XPath;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.Type;
import de.elvetor.qnames.QName;

/**
 * A Binding to one attribute of the bound model, or to the model's content if the attribute
 * name is null. Values can be stored unless the model declares the attribute read only.
 */
public class AttributeBinding extends Binding {

  private QName attributeName;

  /**
   * Create an AttributeBinding to the attribute attributeName of the model found by modelPath
   * @param modelSource the ModelSource to bind to
   * @param modelPath path to the model holding the attribute, NULL for the source's model itself
   * @param attributeName name of the attribute, NULL for the model's content
   */
  public AttributeBinding(Context context, ModelSource modelSource, XPath modelPath, QName attributeName) {
    super(context);
    this.attributeName = attributeName;
    setModelSource(modelSource, modelPath);
  }

  public QName getAttributeName() {
    return attributeName;
  }

  @Override
  protected Object doFetchModelValue(Model model) {
    if (model == null) return null;
    else if (attributeName == null) return model.getContent();
    else return model.get(attributeName);
  }

  @Override
  public void storeModelValue(Object value) {
    store(getModel(), value);
  }

  @Override
  public void storeModelValue(Object value, Model parent) {
    store(getModel(parent), value);
  }

  private void store(Model model, Object value) {
    if (model == null) {
      throw new IllegalArgumentException("Cannot store value, no model bound, path=" + getModelPath());
    }
    if (attributeName == null) model.setContent(value);
    else model.set(attributeName, value);
  }

  @Override
  public boolean isReadOnly() {
    Model model = getModel();
    if (model == null) return true;
    return model.isReadOnly(attributeName);
  }

  @Override
  public Type getValueType() {
    Model model = getModel();
    if (model == null) return null;
    Type type = model.type();
    if (attributeName == null) return type.getContentType();
    if (type instanceof ComplexType) {
      ComplexType complexType = (ComplexType) type;
      int index = complexType.indexOfAttribute(attributeName);
      if (index >= 0) return complexType.getAttributeType(index);
    }
    return null;
  }

  @Override
  public void eventOccured(EventSender eventSender, int eventID, Object source, QName propertyName, Object oldValue, Object newValue) {
    super.eventOccured(eventSender, eventID, source, propertyName, oldValue, newValue);
    if ((eventID == EventListener.VALUE_CHANGED) && (source != getModelSource()) && (source == getModel())) {
      if ((attributeName == null) || (propertyName == attributeName) || (propertyName == null)) {
        fetchModelValue();
      }
    }
  }

  @Override
  public String toString() {
    return getModelPath() + "@" + attributeName;
  }
}
