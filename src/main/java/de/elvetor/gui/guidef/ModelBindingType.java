/*
 * Describes a controller's model binding: a relationID attribute here, plus the data source, path
 * and model type ID from BindingBaseType. createModelBinding turns these into a ModelBinding. It
 * first checks whether anything is set at all, then checks the model type against
 * ModelFactoryTable, then resolves the data source through the controller group, and finally
 * compiles the path with the given NamespaceTable.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.models.binding.ModelBinding;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelFactory;
import de.elvetor.models.tree.ModelFactoryTable;
import de.elvetor.models.tree.ModelSource;
import de.elvetor.models.tree.XPath;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.NamespaceTable;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Model Binding (Parameter of Controller) 
 */
public class ModelBindingType extends BindingBaseType {
  public static final Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public static final QName ID_RELATIONID = NAMESPACE.getQName("relationID");

  public ModelBindingType() {
    super(null, ControllerFactory.MODELBINDINGTYPE_TYPE, null, null, null);
  }

  public ModelBindingType(Key key, Object[] attributes, Hashtable anyAttribs, ChildList childList) {
    super(key, ControllerFactory.MODELBINDINGTYPE_TYPE, attributes, anyAttribs, childList);
  }

  protected ModelBindingType(Key key, ComplexType type, Object[] attributes, Hashtable anyAttribs, ChildList childList) {
    super(key, type, attributes, anyAttribs, childList);
  }

  /**
   * Controller's private ID to indentify relation to a sub-model.
   * @return Value of attribute relationID
   */
  public QName getRelationID() {
    return (QName) get(ID_RELATIONID);
  }
	
  public void setRelationID(QName value) {
    set(ID_RELATIONID, value);
  }

  public ModelBinding createModelBinding(MutableControllerGroup context, NamespaceTable nsTable) {
    XPath path = null;
    QName relationID = getRelationID();
    QName dataSourceID = getDataSource();
    String absPath = getPath();
    // Only when all three are null is no binding built; any one alone is enough to go on. For
    // example, relationID set with no path and no data source still yields a ModelBinding with a
    // null XPath.
    if ((relationID == null) && (absPath == null) && (dataSourceID == null)) {
      return null;
    }
    // The type check runs before the data source is looked up, so an unknown or unregistered model
    // type aborts with IllegalArgumentException before any binding work is done.
    QName modelTypeID = getModelTypeID();
    if (modelTypeID != null) {
      ModelFactory factory;
      Namespace namespace = modelTypeID.getNamespace();
      factory = ModelFactoryTable.getInstance().getFactory(namespace);
      if (factory == null) {
        throw new IllegalArgumentException("Factory for model type is not registered: "+modelTypeID);
      }
      else {
        if (factory.getType(modelTypeID) == null) {
          throw new IllegalArgumentException("Factory does not know model type: "+modelTypeID);
        }
      }
    }
    ModelSource dataSource = getDataSource(context, dataSourceID);
    // An empty string is treated like null and leaves path null, so "" and an absent path give the
    // same binding; only a non-empty string is parsed as an XPath.
    if ((absPath!=null) && (absPath.length()>0)) {
      path = new XPath(nsTable, absPath);
    }
    return new ModelBinding(context.getContext(), dataSource, path, relationID);
  }
}
