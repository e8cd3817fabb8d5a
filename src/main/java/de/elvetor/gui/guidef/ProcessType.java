/*
 * Holds the two attributes of a service implemented by a process definition: the bpel text and the
 * taLogging flag. Both are read and written through the inherited attribute store under the QNames
 * declared here. The class has no createController method of its own and serves only as a data
 * node of the GUI definition tree.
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
 * Service implemented by a process definition
 */
@SuppressWarnings({"unused"})
public class ProcessType extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_BPEL  = NAMESPACE.getQName( "bpel" );
  public final static QName ID_TALOGGING  = NAMESPACE.getQName( "taLogging" );

  public ProcessType() {
    // No key is given here, so the node is created with a null id as well as null values,
    // mandatory entries and children.
    super( null, ControllerFactory.PROCESSTYPE_TYPE, null, null, null );
  }

  public ProcessType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.PROCESSTYPE_TYPE, values, mandatory, children );
  }

  protected ProcessType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public String getBpel() {
    return( (String) get( ID_BPEL ));
  }

  public void setBpel( String newValue ) {
    set( ID_BPEL, newValue );
  }

  // Returns a Boolean object, not a primitive, so a caller testing it in a condition must allow
  // for null.
  public Boolean getTaLogging() {
    return( (Boolean) get( ID_TALOGGING ));
  }

  public void setTaLogging( Boolean newValue ) {
    set( ID_TALOGGING, newValue );
  }
}
