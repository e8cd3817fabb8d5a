/*
 * Abstract base of controls bound to one value through an attrBinding child. createBinding hands
 * that child and the parent controller group to the inherited createAttrBinding. Subclasses such
 * as WebViewCtrlType call createBinding while building their controller and pass the result to its
 * init.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Base of the controls showing one value, bound by attrBinding
 */
@SuppressWarnings({"unused"})
public abstract class ValueCtrlType extends CtrlType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_ATTRBINDING  = NAMESPACE.getQName( "attrBinding" );

  // Fixes the type to VALUECTRLTYPE_TYPE; subclasses use the protected constructor to give their
  // own type.
  public ValueCtrlType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.VALUECTRLTYPE_TYPE, values, mandatory, children );
  }

  protected ValueCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public AttrBindingType getAttrBinding() {
    return( (AttrBindingType) get( ID_ATTRBINDING, null ));
  }

  // Stored as a child under ID_ATTRBINDING, which is where getAttrBinding and createBinding look
  // for it.
  public void setAttrBinding( AttrBindingType newValue ) {
    setChild( ID_ATTRBINDING, newValue );
  }

  /**
   * The value binding of attrBinding, null if there is none.
   */
  public Binding createBinding( ControllerBuilder builder, MutableControllerGroup parentGroup ) {
    // Only the parent group is passed on, so the binding is resolved relative to the group the
    // controller is added to.
    return createAttrBinding( getAttrBinding(), parentGroup );
  }
}
