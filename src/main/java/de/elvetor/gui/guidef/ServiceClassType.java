/*
 * Holds the two attributes of a service implemented by a class: the class name as a string and the
 * port type as a QName. Both live in the inherited attribute store under the QNames declared here.
 * The class has no createController method and serves as a data node of the GUI definition tree.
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
 * Service implemented by a class
 */
@SuppressWarnings({"unused"})
public class ServiceClassType extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_CLASSNAME  = NAMESPACE.getQName( "classname" );
  public final static QName ID_PORTTYPE  = NAMESPACE.getQName( "portType" );

  public ServiceClassType() {
    // Created with a null id and with null values, mandatory entries and children; only the
    // service class type is fixed.
    super( null, ControllerFactory.SERVICECLASSTYPE_TYPE, null, null, null );
  }

  public ServiceClassType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.SERVICECLASSTYPE_TYPE, values, mandatory, children );
  }

  protected ServiceClassType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getPortType() {
    return( (QName) get( ID_PORTTYPE ));
  }

  public void setPortType( QName newValue ) {
    set( ID_PORTTYPE, newValue );
  }

  public String getClassname() {
    return( (String) get( ID_CLASSNAME ));
  }

  public void setClassname( String newValue ) {
    set( ID_CLASSNAME, newValue );
  }
}
