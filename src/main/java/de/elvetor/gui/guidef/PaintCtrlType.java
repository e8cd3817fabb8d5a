/*
 * Builds a drawing surface from its definition. createController makes a PaintController and gets
 * a paint view for the component named by paintCompID from the builder's view factory. It then
 * creates the value binding and initialises the controller through the inherited ValueCtrlType
 * helpers.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.controller.base.PaintController;
import de.elvetor.gui.view.base.PaintViewPI;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Drawing surface: a PaintController on paintCompID
 */
@SuppressWarnings({"unused"})
public class PaintCtrlType extends ValueCtrlType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  // The only attribute this type adds to ValueCtrlType: the component ID for the paint view.
  public final static QName ID_PAINTCOMPID  = NAMESPACE.getQName( "paintCompID" );

  public PaintCtrlType( Key id ) {
    super( id, ControllerFactory.PAINTCTRLTYPE_TYPE, null, null, null );
  }

  public PaintCtrlType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.PAINTCTRLTYPE_TYPE, values, mandatory, children );
  }

  protected PaintCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getPaintCompID() {
    return( (QName) get( ID_PAINTCOMPID ));
  }

  public void setPaintCompID( QName newValue ) {
    set( ID_PAINTCOMPID, newValue );
  }

  // Unlike the number field, the view gets no extra setup. The binding must exist before init,
  // which receives it, and initBindings runs after the controller is initialised.
  public PaintController createController( ControllerBuilder builder, MutableControllerGroup parentGroup )
    throws Exception {

    PaintController paintCtrl = newController( PaintController.class, PaintController.class );
    PaintViewPI paintView = builder.getViewFactory().createPaintView( compID( getPaintCompID() ) );
    Binding valueBinding = createBinding( builder, parentGroup );
    paintCtrl.init( getID(), parentGroup, paintView, valueBinding, readOnly() );
    initBindings( parentGroup, paintCtrl );

    return( paintCtrl );
  }
}
