/*
 * Describes a password control and turns that description into a live controller. The password
 * component ID and an encryptor name are kept as attributes through the inherited get/set store.
 * createController reads the component ID and asks the builder's view factory for a password view.
 * It then creates the value binding, initializes a TextController with the view and binding, and
 * finally lets initBindings attach the remaining bindings.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.controller.base.TextController;
import de.elvetor.gui.view.base.TextViewPI;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Password field: a TextController on a password widget (passwordCompID)
 */
@SuppressWarnings({"unused"})
public class PasswordCtrlType extends ValueCtrlType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_ENCRYPTOR  = NAMESPACE.getQName( "encryptor" );
  public final static QName ID_PASSWORDCOMPID  = NAMESPACE.getQName( "passwordCompID" );

  public PasswordCtrlType( Key id ) {
    // The short constructor fixes the type to the password control type and passes null for
    // values, mandatory entries and children.
    super( id, ControllerFactory.PASSWORDCTRLTYPE_TYPE, null, null, null );
  }

  public PasswordCtrlType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.PASSWORDCTRLTYPE_TYPE, values, mandatory, children );
  }

  // Protected so that a subclass can supply its own ComplexType while keeping these accessors.
  protected PasswordCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getPasswordCompID() {
    return( (QName) get( ID_PASSWORDCOMPID ));
  }

  public void setPasswordCompID( QName newValue ) {
    set( ID_PASSWORDCOMPID, newValue );
  }

  public String getEncryptor() {
    return( (String) get( ID_ENCRYPTOR ));
  }

  public void setEncryptor( String newValue ) {
    set( ID_ENCRYPTOR, newValue );
  }

  public TextController createController( ControllerBuilder builder, MutableControllerGroup parentGroup )
    throws Exception {

    TextController passwordCtrl = newController( TextController.class, TextController.class );
    TextViewPI passwordView = builder.getViewFactory().createPasswordView( compID( getPasswordCompID() ) );
    Binding valueBinding = createBinding( builder, parentGroup );
    // init takes the view and binding built in the two lines above, so those steps must come
    // first. initBindings is called after init, with the same parent group and the initialized
    // controller.
    passwordCtrl.init( getID(), parentGroup, passwordView, valueBinding, readOnly() );
    initBindings( parentGroup, passwordCtrl );

    return( passwordCtrl );
  }
}
