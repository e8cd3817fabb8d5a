/*
 * Defines an integer field. createController builds an IntegerController and an integer text view
 * for integerCompID, and sets numeric input mode when no inputMode is configured. It then creates
 * the binding, initialises the controller and installs the inherited bindings.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.controller.base.IntegerController;
import de.elvetor.gui.view.base.TextViewPI;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Integer field: an IntegerController on integerCompID, numeric input unless inputMode says otherwise
 */
@SuppressWarnings({"unused"})
public class IntegerCtrlType extends ValueCtrlType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_INTEGERCOMPID  = NAMESPACE.getQName( "integerCompID" );

  public IntegerCtrlType( Key id ) {
    super( id, ControllerFactory.INTEGERCTRLTYPE_TYPE, null, null, null );
  }

  public IntegerCtrlType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.INTEGERCTRLTYPE_TYPE, values, mandatory, children );
  }

  protected IntegerCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getIntegerCompID() {
    return( (QName) get( ID_INTEGERCOMPID ));
  }

  public void setIntegerCompID( QName newValue ) {
    set( ID_INTEGERCOMPID, newValue );
  }

  public IntegerController createController( ControllerBuilder builder, MutableControllerGroup parentGroup )
    throws Exception {

    // IntegerController is both the required type and the default class.
    IntegerController integerCtrl = newController( IntegerController.class, IntegerController.class );
    TextViewPI integerView = builder.getViewFactory().createIntegerView( compID( getIntegerCompID() ) );
    // Only a missing inputMode forces numeric. When inputMode is set, even to none, this method
    // leaves the view's mode untouched.
    if (getInputMode() == null) {
      integerView.setInputMode( InputMode.numeric );
    }
    Binding valueBinding = createBinding( builder, parentGroup );
    // readOnly comes from the inherited definition and is passed straight to init.
    integerCtrl.init( getID(), parentGroup, integerView, valueBinding, readOnly() );
    initBindings( parentGroup, integerCtrl );

    return( integerCtrl );
  }
}
