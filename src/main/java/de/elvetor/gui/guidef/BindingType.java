/*
 * Sequence model describing a binding's settings. It holds an operation, a dialog definition and a
 * part as QNames, and an action and an item path as strings, each kept under a QName in the
 * "de.elvetor.gui" namespace. Every getter casts the stored value to its declared type, so a value
 * of another type stored under the same key makes that getter throw ClassCastException. Unset
 * values come back as null.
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
 * GUI definition class BindingType
 */
@SuppressWarnings({"unused"})
public class BindingType extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_ACTION  = NAMESPACE.getQName( "action" );
  public final static QName ID_DIALOGDEF  = NAMESPACE.getQName( "dialogDef" );
  public final static QName ID_ITEMPATH  = NAMESPACE.getQName( "itemPath" );
  public final static QName ID_OPERATION  = NAMESPACE.getQName( "operation" );
  public final static QName ID_PART  = NAMESPACE.getQName( "part" );

  // Creates an empty binding definition typed as the binding type, with null ID, values, mandatory
  // table and children.
  public BindingType() {
    super( null, ControllerFactory.BINDINGTYPE_TYPE, null, null, null );
  }

  public BindingType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.BINDINGTYPE_TYPE, values, mandatory, children );
  }

  // Lets subclasses pass their own complex type instead of the binding type.
  protected BindingType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getOperation() {
    return( (QName) get( ID_OPERATION ));
  }

  public void setOperation( QName newValue ) {
    set( ID_OPERATION, newValue );
  }

  public QName getDialogDef() {
    return( (QName) get( ID_DIALOGDEF ));
  }

  public void setDialogDef( QName newValue ) {
    set( ID_DIALOGDEF, newValue );
  }

  public QName getPart() {
    return( (QName) get( ID_PART ));
  }

  public void setPart( QName newValue ) {
    set( ID_PART, newValue );
  }

  // The action is a plain string here, unlike the operation, which is a QName.
  public String getAction() {
    return( (String) get( ID_ACTION ));
  }

  public void setAction( String newValue ) {
    set( ID_ACTION, newValue );
  }

  public String getItemPath() {
    return( (String) get( ID_ITEMPATH ));
  }

  public void setItemPath( String newValue ) {
    set( ID_ITEMPATH, newValue );
  }
}
