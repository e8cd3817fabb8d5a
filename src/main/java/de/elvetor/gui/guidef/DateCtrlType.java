/*
 * Describes a date input control and builds it. createController makes a TextController, a date
 * view on the resolved dateCompID and a value binding, and initialises the controller with these
 * plus the readOnly flag. It then runs initBindings.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.controller.base.TextController;
import de.elvetor.gui.view.base.DateViewPI;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Date field: a TextController on a date widget (dateCompID); format is the date format, handed
 * to the view by initBindings.
 */
@SuppressWarnings({"unused"})
public class DateCtrlType extends ValueCtrlType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_DATECOMPID  = NAMESPACE.getQName( "dateCompID" );
  // This class declares no accessor for format; only its name constant is defined here.
  public final static QName ID_FORMAT  = NAMESPACE.getQName( "format" );

  public DateCtrlType( Key id ) {
    super( id, ControllerFactory.DATECTRLTYPE_TYPE, null, null, null );
  }

  public DateCtrlType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.DATECTRLTYPE_TYPE, values, mandatory, children );
  }

  protected DateCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getDateCompID() {
    return( (QName) get( ID_DATECOMPID ));
  }

  public void setDateCompID( QName newValue ) {
    set( ID_DATECOMPID, newValue );
  }

  // The declared return type is TextController, so callers of this class get that type without a
  // cast.
  public TextController createController( ControllerBuilder builder, MutableControllerGroup parentGroup )
    throws Exception {

    TextController dateCtrl = newController( TextController.class, TextController.class );
    DateViewPI dateView = builder.getViewFactory().createDateView( compID( getDateCompID() ) );
    // The view and the binding are both created before init, because init takes both of them.
    Binding valueBinding = createBinding( builder, parentGroup );
    dateCtrl.init( getID(), parentGroup, dateView, valueBinding, readOnly() );
    // initBindings comes after init, on the controller just initialised.
    initBindings( parentGroup, dateCtrl );

    return( dateCtrl );
  }
}
