/*
 * Stores the data source settings of the application as four attributes: storage and port type
 * name as qualified names, and path and namespace as strings. Each is read and written through the
 * inherited get and set under its own name constant.
 */
package de.elvetor.gui.guidef;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Data source of the application, root element "data"
 */
@SuppressWarnings({"unused"})
public class Data extends SequenceModel {

  // Each QName below is the attribute name passed to get and set.
  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_NAMESPACE  = NAMESPACE.getQName( "namespace" );
  public final static QName ID_PATH  = NAMESPACE.getQName( "path" );
  public final static QName ID_PORTTYPENAME  = NAMESPACE.getQName( "portTypeName" );
  public final static QName ID_STORAGE  = NAMESPACE.getQName( "storage" );

  public Data() {
    super( null, ControllerFactory.DATA_TYPE, null, null, null );
  }

  public Data( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.DATA_TYPE, values, mandatory, children );
  }

  protected Data( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  // The cast throws ClassCastException if the value stored under this name is not a QName.
  public QName getStorage() {
    return( (QName) get( ID_STORAGE ));
  }

  public void setStorage( QName newValue ) {
    set( ID_STORAGE, newValue );
  }

  public QName getPortTypeName() {
    return( (QName) get( ID_PORTTYPENAME ));
  }

  public void setPortTypeName( QName newValue ) {
    set( ID_PORTTYPENAME, newValue );
  }

  // The path is returned as the stored string; nothing here checks or resolves it.
  public String getPath() {
    return( (String) get( ID_PATH ));
  }

  public void setPath( String newValue ) {
    set( ID_PATH, newValue );
  }

  // This namespace attribute is a plain string and is separate from the NAMESPACE constant, which
  // only qualifies the attribute names.
  public String getNamespace() {
    return( (String) get( ID_NAMESPACE ));
  }

  public void setNamespace( String newValue ) {
    set( ID_NAMESPACE, newValue );
  }
}
