/*
 * Abstract sequence model that holds the settings every binding definition shares: a data source
 * ID, a model type ID and a path, each stored under its own QName in the "de.elvetor.gui"
 * namespace. Getters cast what the base get returns, and setters store through the base set.
 * Subclasses call the protected getDataSource(parentGroup, id) to turn a data source ID into the
 * ModelSource they bind against. It looks the ID up in the controller group chain, climbing no
 * higher than the dialog controller.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.ControllerGroup;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelSource;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * GUI definition class BindingBaseType
 */
@SuppressWarnings({"unused"})
public abstract class BindingBaseType extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_DATASOURCE  = NAMESPACE.getQName( "dataSource" );
  public final static QName ID_MODELTYPEID  = NAMESPACE.getQName( "modelTypeID" );
  public final static QName ID_PATH  = NAMESPACE.getQName( "path" );
  // Marks a binding that has no data source at all. getDataSource compares against this constant
  // with ==, so an ID only counts as "none" when it is this same object.
  public final static QName DATASOURCE_ID_NONE = NAMESPACE.getQName("-");

  // Creates a definition with no ID, no values, no mandatory table and no children, typed as the
  // binding base type.
  public BindingBaseType() {
    super( null, ControllerFactory.BINDINGBASETYPE_TYPE, null, null, null );
  }

  public BindingBaseType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.BINDINGBASETYPE_TYPE, values, mandatory, children );
  }

  // Lets subclasses pass their own complex type instead of the binding base type.
  protected BindingBaseType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getModelTypeID() {
    return( (QName) get( ID_MODELTYPEID ));
  }

  public void setModelTypeID( QName newValue ) {
    set( ID_MODELTYPEID, newValue );
  }

  public QName getDataSource() {
    return( (QName) get( ID_DATASOURCE ));
  }

  public void setDataSource( QName newValue ) {
    set( ID_DATASOURCE, newValue );
  }

  public String getPath() {
    return( (String) get( ID_PATH ));
  }

  public void setPath( String newValue ) {
    set( ID_PATH, newValue );
  }

  // Resolves in three cases. A null ID makes the parent group itself the context.
  // DATASOURCE_ID_NONE returns null. Any other ID is looked up in the parent group, then in each
  // enclosing group in turn. For example, an ID registered only in the enclosing group is found on
  // the second lookup.
  protected ModelSource getDataSource(ControllerGroup parentGroup, QName dataSourceID) {
    ModelSource bindingContext;
    if (dataSourceID == null) {
      bindingContext = parentGroup;
    }
    else if (dataSourceID == DATASOURCE_ID_NONE) {
      bindingContext = null;
    }
    else {
      bindingContext = (ModelSource) parentGroup.getController(dataSourceID);
      // search parent groups up to the dialog controller
      while (bindingContext == null) {
        if (parentGroup instanceof DialogController) break;
        parentGroup = parentGroup.getParentGroup();
        bindingContext = (ModelSource) parentGroup.getController(dataSourceID);
      }
      // Reached only when neither the start group nor any group up to the dialog holds a
      // controller with this ID.
      if (bindingContext == null) {
        throw new IllegalArgumentException("Unknown data source ID="+dataSourceID);
      }
    }
    return bindingContext;
  }

}
