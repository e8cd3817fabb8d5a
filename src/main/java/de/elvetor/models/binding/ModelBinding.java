package de.elvetor.models.binding;

import de.elvetor.models.tree.Context;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelSource;
import de.elvetor.models.tree.XPath;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.Type;
import de.elvetor.qnames.QName;

/**
 * A simple Binding to either get a model (if relationName is null) or some model property
 * (if relationName is not null).
 * ModelBinding is read only. Some concrete subclass should be used if value can be stored.
 */
public class ModelBinding extends Binding {

  private QName relationName;

  /**
   * Create a ModelBinding to the given XPath to obtain a Model or a property value of that model
   * @param modelSource the ModelSource to bind to
   * @param modelPath path to find the property model - NULL for model itself
   * @param relationName name of property to get value from - if NULL then modelpath result is returned
   */
  public ModelBinding(Context context, ModelSource modelSource, XPath modelPath, QName relationName) {
    // relationName must be assigned before setModelSource, which fetches the value through
    // doFetchModelValue.
    super(context);
    this.relationName = relationName;
    setModelSource(modelSource, modelPath);
  }

  /**
   * Returns the Type of the represented model value
   * @return the Type of the represented model value
   */
  public Type getValueType() {
    Model curModel = getModel();
    if (curModel == null) return null;
    if (relationName == null) return curModel.type();
    // Assumes a non-null relationName implies a ComplexType model; otherwise the cast fails.
    ComplexType complexType = (ComplexType) curModel.type();
    return complexType.getChildType(relationName);
  }

  /**
   * If not property relationName is set model itself is returned,
   * otherwise the property value is returned.
   * @param model the model the property is extracted from
   * @return the extracted value
   */
  @Override
  protected Object doFetchModelValue(Model model) {
    // With no relation the model itself is the value, even if null.
    if (relationName == null) return model;
    else if (model == null) return null;
    else return model.get(relationName, null);
  }

  /**
   * ModelBinding is read-only. Some concrete subclass should be used if value can be stored.
   * @param value  the value to set
   */
  @Override
  public void storeModelValue(Object value) {
    throw new IllegalArgumentException("Cannot store model value, binding is read only!");
  }

  /**
   * ModelBinding is read-only. Some concrete subclass should be used if value can be stored.
   * @param value  the value to set
   */
  @Override
  public void storeModelValue(Object value, Model parent) {
    throw new IllegalArgumentException("Cannot store model value, binding is read only!");
  }

  @Override
  public boolean isReadOnly() {
    return true;
  }
}
