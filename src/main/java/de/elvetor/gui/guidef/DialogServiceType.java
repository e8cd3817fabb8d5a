/*
 * Describes a dialog service as a sequence model with one port type attribute and a list of
 * binding children. The keyed getter, add, remove, iterator, count and collection view all use the
 * same "binding" child name.
 */
package de.elvetor.gui.guidef;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Collection;
import java.util.Hashtable;

/**
 * Service served by dialogs: port type and its operation bindings
 */
@SuppressWarnings({"unused"})
public class DialogServiceType extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  // CustomCtrlType uses the same "binding" name, but there the children are typed as
  // BindingBaseType, and here as BindingType.
  public final static QName ID_BINDING  = NAMESPACE.getQName( "binding" );
  public final static QName ID_PORTTYPE  = NAMESPACE.getQName( "portType" );

  // Built on the inherited children field once the superclass constructor has returned, not on the
  // constructor parameter of the same name.
  private Collection<BindingType> bindings = new ModelCollection<BindingType>(ID_BINDING, children);

  // Creates a service with no key and the fixed type, with values, mandatory and children passed
  // as null.
  public DialogServiceType() {
    super( null, ControllerFactory.DIALOGSERVICETYPE_TYPE, null, null, null );
  }

  public DialogServiceType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.DIALOGSERVICETYPE_TYPE, values, mandatory, children );
  }

  protected DialogServiceType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getPortType() {
    return( (QName) get( ID_PORTTYPE ));
  }

  public void setPortType( QName newValue ) {
    set( ID_PORTTYPE, newValue );
  }

  // The cast throws ClassCastException if the child under this key is not a BindingType.
  public BindingType getBinding( Key key ) {
    return( (BindingType) get( ID_BINDING, key ));
  }

  public void addBinding( BindingType newValue ) {
    add( ID_BINDING, newValue );
  }

  public void removeBinding( BindingType oldValue ) {
    remove( ID_BINDING, oldValue );
  }

  public ModelIterator<BindingType> bindingIter() {
    return( iterator( ID_BINDING, null ));
  }

  public int bindingCount() {
    return( childCount( ID_BINDING ));
  }

  // Returns the collection created at construction, not a new one on each call.
  public Collection<BindingType> getBindings() {
    return bindings;
  }
}
