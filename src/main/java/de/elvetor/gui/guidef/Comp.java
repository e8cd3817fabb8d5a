/*
 * Holds a component reference as a sequence model typed by ControllerFactory.COMP_TYPE. It has no
 * child models, only the plain attributes ID, compID, moduleID, dataSource, model and valueID,
 * each read with get(id) and cast to its declared type, and written with set.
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
 * Component bound by an old style controller, root element "comp"
 */
@SuppressWarnings({"unused"})
public class Comp extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_COMPID  = NAMESPACE.getQName( "compID" );
  public final static QName ID_DATASOURCE  = NAMESPACE.getQName( "dataSource" );
  public final static QName ID_ID  = NAMESPACE.getQName( "ID" );
  public final static QName ID_MODEL  = NAMESPACE.getQName( "model" );
  public final static QName ID_MODULEID  = NAMESPACE.getQName( "moduleID" );
  public final static QName ID_VALUEID  = NAMESPACE.getQName( "valueID" );

  // Creates an empty component under the given key; its attributes are filled in afterwards
  // through the setters.
  public Comp( Key id ) {
    super( id, ControllerFactory.COMP_TYPE, null, null, null );
  }

  public Comp( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.COMP_TYPE, values, mandatory, children );
  }

  // Lets a subclass keep these accessors while supplying its own complex type in place of
  // COMP_TYPE.
  protected Comp( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  // The ID attribute has a getter but no matching setter in this class.
  public QName getID() {
    return( (QName) get( ID_ID ));
  }

  public QName getCompID() {
    return( (QName) get( ID_COMPID ));
  }

  public void setCompID( QName newValue ) {
    set( ID_COMPID, newValue );
  }

  public QName getModuleID() {
    return( (QName) get( ID_MODULEID ));
  }

  public void setModuleID( QName newValue ) {
    set( ID_MODULEID, newValue );
  }

  // The data source is held as a QName, while model below is a plain String.
  public QName getDataSource() {
    return( (QName) get( ID_DATASOURCE ));
  }

  public void setDataSource( QName newValue ) {
    set( ID_DATASOURCE, newValue );
  }

  public String getModel() {
    return( (String) get( ID_MODEL ));
  }

  public void setModel( String newValue ) {
    set( ID_MODEL, newValue );
  }

  public QName getValueID() {
    return( (QName) get( ID_VALUEID ));
  }

  public void setValueID( QName newValue ) {
    set( ID_VALUEID, newValue );
  }
}
