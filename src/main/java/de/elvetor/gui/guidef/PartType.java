/*
 * Describes one message part of a service call as a SequenceModel typed
 * ControllerFactory.PARTTYPE_TYPE. It holds the part's ID plus where its value comes from or goes
 * to: a data source with a path, a literal value, a variable or a controller. Each accessor reads
 * or writes one attribute under its QName key.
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
 * Message part of a service call: where its value comes from or goes to
 */
@SuppressWarnings({"unused"})
public class PartType extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_CONTROLLER  = NAMESPACE.getQName( "controller" );
  public final static QName ID_DATASOURCE  = NAMESPACE.getQName( "dataSource" );
  public final static QName ID_ID  = NAMESPACE.getQName( "ID" );
  public final static QName ID_PATH  = NAMESPACE.getQName( "path" );
  public final static QName ID_VALUE  = NAMESPACE.getQName( "value" );
  public final static QName ID_VARIABLE  = NAMESPACE.getQName( "variable" );

  // Creates an empty part with no key, values, mandatory table or children.
  public PartType() {
    super( null, ControllerFactory.PARTTYPE_TYPE, null, null, null );
  }

  // Passes the given key, values, mandatory table and children up with the fixed PARTTYPE_TYPE.
  public PartType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.PARTTYPE_TYPE, values, mandatory, children );
  }

  protected PartType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getID() {
    return( (QName) get( ID_ID ));
  }

  public void setID( QName newValue ) {
    set( ID_ID, newValue );
  }

  public QName getDataSource() {
    return( (QName) get( ID_DATASOURCE ));
  }

  public void setDataSource( QName newValue ) {
    set( ID_DATASOURCE, newValue );
  }

  // path and value are Strings and every other attribute is a QName, so the getters cast
  // accordingly and throw ClassCastException on a mismatched stored value.
  public String getPath() {
    return( (String) get( ID_PATH ));
  }

  public void setPath( String newValue ) {
    set( ID_PATH, newValue );
  }

  public String getValue() {
    return( (String) get( ID_VALUE ));
  }

  public void setValue( String newValue ) {
    set( ID_VALUE, newValue );
  }

  public QName getVariable() {
    return( (QName) get( ID_VARIABLE ));
  }

  public void setVariable( QName newValue ) {
    set( ID_VARIABLE, newValue );
  }

  // Holds a controller's QName, not a controller object.
  public QName getController() {
    return( (QName) get( ID_CONTROLLER ));
  }

  public void setController( QName newValue ) {
    set( ID_CONTROLLER, newValue );
  }
}
