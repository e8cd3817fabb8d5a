/*
 * Builds a single-line text field controller from its definition. createController creates the
 * controller and asks the builder's view factory for a text view at compID(textCompID). It then
 * creates the value binding in the parent group and initializes the controller with the view, the
 * binding and readOnly(). Only after that does initBindings set up the definition's other
 * bindings.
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
 * Text field: a TextController on textCompID
 */
@SuppressWarnings({"unused"})
public class TextCtrlType extends ValueCtrlType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  // Key of the textCompID attribute, read and written through get and set.
  public final static QName ID_TEXTCOMPID  = NAMESPACE.getQName( "textCompID" );

  public TextCtrlType( Key id ) {
    super( id, ControllerFactory.TEXTCTRLTYPE_TYPE, null, null, null );
  }

  public TextCtrlType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.TEXTCTRLTYPE_TYPE, values, mandatory, children );
  }

  protected TextCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getTextCompID() {
    return( (QName) get( ID_TEXTCOMPID ));
  }

  public void setTextCompID( QName newValue ) {
    set( ID_TEXTCOMPID, newValue );
  }

  public TextController createController( ControllerBuilder builder, MutableControllerGroup parentGroup )
    throws Exception {

    // Both class arguments name TextController, the type that init then receives the view and
    // binding through.
    TextController textCtrl = newController( TextController.class, TextController.class );
    TextViewPI textView = builder.getViewFactory().createTextView( compID( getTextCompID() ) );
    Binding valueBinding = createBinding( builder, parentGroup );
    textCtrl.init( getID(), parentGroup, textView, valueBinding, readOnly() );
    // Called last, once init has received the view, the binding and the read-only flag.
    initBindings( parentGroup, textCtrl );

    return( textCtrl );
  }
}
