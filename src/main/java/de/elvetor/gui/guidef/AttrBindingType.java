package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.ControllerGroup;
import de.elvetor.models.binding.AttributeBinding;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelSource;
import de.elvetor.models.tree.XPath;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.NamespaceTable;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * AttrBindingType element type
 */
public class AttrBindingType extends BindingBaseType {

  public static final Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");

  public static final QName ID_ATTRNAME = NAMESPACE.getQName("attrName");

  public AttrBindingType() {
    super(null, ControllerFactory.ATTRBINDINGTYPE_TYPE, null, null, null);
  }

  public AttrBindingType( Key id, Object[] anAttrValueArr, Hashtable aChildTable, ChildList aChildList ) {
    super( id, ControllerFactory.ATTRBINDINGTYPE_TYPE, anAttrValueArr, aChildTable, aChildList );
  }

  protected AttrBindingType( Key id, ComplexType type, Object[] anAttrValueArr, Hashtable aChildTable, ChildList aChildList ) {
    super( id, type, anAttrValueArr, aChildTable, aChildList );
  }

  /**
   * get the attrName
   * @return the value
   */
  public QName getAttrName() {
    return (QName) get(ID_ATTRNAME);
  }
  
  /**
   * set the attrName
   * @param attrname to be set
   */
  public void setAttrName(QName attrname) {
    set(ID_ATTRNAME, attrname);
  }

  /**
   * Creates an AttributeBinding of this AttrBindingType.
   * @return the created AttributeBinding
   */
  public AttributeBinding createAttributeBinding( ControllerGroup group, NamespaceTable namespaceTable ) {
    QName attrName = getAttrName();
    String path = getPath();
    QName dataSourceRef = getDataSource();
    ModelSource dataSource = null;
    // With no attribute name, path or data source, there is nothing to bind and null is returned.
    if ((attrName == null) && (path == null) && (dataSourceRef == null)) {
      return null;
    }
    else {
      // Without a data source reference the source is the parent group.
      dataSource = getDataSource( group, dataSourceRef );
      return createAttributeBinding( group, dataSource, namespaceTable );
    }
  }

  /**
   * Creates an AttributeBinding of this AttrBindingType, using parameter
   * dataSource instead of the dataSource of this AttrBindingType.
   * @param dataSource the Model dataSource to use for binding
   * @return the created AttributeBinding
   */
  public AttributeBinding createAttributeBinding( ControllerGroup group, ModelSource dataSource, NamespaceTable namespaceTable ) {
    QName attrName = getAttrName();
    String path = getPath();
    QName dataSourceRef = getDataSource();
    XPath xpath = null;
    if ((attrName == null) && (path == null) && (dataSourceRef == null)) {
      return null;
    }
    else {
      // An empty path is treated like no path: the binding gets a null XPath.
      if ((path != null) && (path.length() > 0)) {
        xpath = new XPath( namespaceTable, path);
      }
      return new AttributeBinding( group.getContext(), dataSource, xpath, attrName);
    }
  }

  /**
   * Creates an AttributeBinding of this AttrBindingType only using the given
   * parameter values.
   * @return the created AttributeBinding
   */
  public AttributeBinding createAttributeBinding( ControllerGroup group, QName dataSource, String path, QName attrName, NamespaceTable namespaceTable ) {
    if ((attrName == null) && (path == null) && (dataSource == null)) {
      return null;
    }
    else {
      // The source is resolved even when the dataSource name is null, and whatever getDataSource
      // returns is passed on.
      ModelSource ds = getDataSource( group, dataSource );
      return createAttributeBinding( group, ds, path, attrName, namespaceTable );
    }
  }

  /**
   * Creates an AttributeBinding of this AttrBindingType only using the given
   * parameter values.
   * @return the created AttributeBinding
   */
  public AttributeBinding createAttributeBinding( ControllerGroup group, ModelSource dataSource, String path, QName attrName, NamespaceTable namespaceTable ) {
    XPath xpath = null;
    // Here only the name and path are checked; a null dataSource also yields null below.
    if ((attrName == null) && (path == null)) {
      return null;
    }
    else {
      // A binding is created only with a resolved data source; without one the result is null.
      if (dataSource != null) {
        if ((path != null) && (path.length() > 0)) {
          xpath = new XPath(namespaceTable, path);
        }
        return new AttributeBinding( group.getContext(), dataSource, xpath, attrName );
      }
      else {
        return null;
      }
    }
  }

}
