/*
 * Abstract base for controls that pick from a list. On top of ValueCtrlType it adds only the
 * listBinding, which is stored as a child element through setChild and read back with get under
 * the listBinding QName and a null key.
 */
package de.elvetor.gui.guidef;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Base of the controls that select from a list given by their listBinding
 */
@SuppressWarnings({"unused"})
public abstract class SelectionCtrlType extends ValueCtrlType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_LISTBINDING  = NAMESPACE.getQName( "listBinding" );

  public SelectionCtrlType( Key id ) {
    // The short constructors fix the selection control type; a concrete subclass that needs its
    // own type uses the protected constructor.
    super( id, ControllerFactory.SELECTIONCTRLTYPE_TYPE, null, null, null );
  }

  public SelectionCtrlType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.SELECTIONCTRLTYPE_TYPE, values, mandatory, children );
  }

  protected SelectionCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public ListBindingType getListBinding() {
    return( (ListBindingType) get( ID_LISTBINDING, null ));
  }

  public void setListBinding( ListBindingType newValue ) {
    setChild( ID_LISTBINDING, newValue );
  }
}
