/*
 * Instantiates a Filter from a definition that stores a class name and an optional data source ID.
 * createFilter checks the name and the type, then resolves the data source through the controller
 * group or, failing that, the dialog controller. It then picks a constructor: one taking exactly a
 * ModelSource when a data source is given, otherwise the public no-arg one.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Filter;
import de.elvetor.models.tree.ModelSource;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.lang.reflect.Constructor;
import java.util.Hashtable;

/**
 * Filter of a list binding: the Filter class named by className; with a dataSource it gets that
 * ModelSource through a constructor taking one, else it is created with its no-arg constructor.
 */
@SuppressWarnings({"unused"})
public class FilterType extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_CLASSNAME  = NAMESPACE.getQName( "className" );
  public final static QName ID_DATASOURCE  = NAMESPACE.getQName( "dataSource" );

  public FilterType( Key id ) {
    super( id, ControllerFactory.FILTERTYPE_TYPE, null, null, null );
  }

  public FilterType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.FILTERTYPE_TYPE, values, mandatory, children );
  }

  protected FilterType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public String getClassName() {
    return( (String) get( ID_CLASSNAME ));
  }

  public void setClassName( String newValue ) {
    set( ID_CLASSNAME, newValue );
  }

  public QName getDataSource() {
    return( (QName) get( ID_DATASOURCE ));
  }

  public void setDataSource( QName newValue ) {
    set( ID_DATASOURCE, newValue );
  }

  public Filter createFilter( MutableControllerGroup group ) throws Exception {
    String className = getClassName();
    // A null or empty className fails before any class is loaded.
    if ((className == null) || (className.length() == 0)) {
      throw new IllegalArgumentException( "Filter without className" );
    }
    Class cls = Class.forName( className );
    // Classes that do not implement or extend Filter are rejected before any constructor is
    // called.
    if (!Filter.class.isAssignableFrom( cls )) {
      throw new IllegalArgumentException( "Class "+className+" is no Filter" );
    }
    QName dataSourceID = getDataSource();
    if (dataSourceID != null) {
      ModelSource dataSource = (ModelSource) group.getController( dataSourceID );
      if (dataSource == null) {
        // The local group is searched first, so an ID defined there hides the same ID in the
        // dialog.
        dataSource = (ModelSource) group.getDialogController().getController( dataSourceID );
      }
      if (dataSource == null) {
        throw new IllegalArgumentException( "Unknown data source ID="+dataSourceID+" of filter "+className );
      }
      for (Constructor constructor : cls.getConstructors()) {
        Class[] paramTypes = constructor.getParameterTypes();
        // Only a parameter declared exactly as ModelSource matches; a constructor taking a subtype
        // does not. With no match the loop ends and the no-arg constructor is used, without the
        // data source.
        if ((paramTypes.length == 1) && (paramTypes[0] == ModelSource.class)) {
          return (Filter) constructor.newInstance( dataSource );
        }
      }
    }
    // getConstructor needs a public no-arg constructor and throws NoSuchMethodException otherwise.
    return (Filter) cls.getConstructor().newInstance();
  }
}
