/*
 * Defines an image display. createController builds a value controller, ImageController by
 * default, and an image view for imageCompID, and links the view to the controller. It then
 * creates the binding, initialises the controller and installs the inherited bindings.
 * ImageController forwards each value from updateView to the view's updateValue.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.controller.base.ValueController;
import de.elvetor.gui.view.base.ValueViewPI;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Image: a ValueController on imageCompID whose value (an image ID or bitmap) is shown by the view
 */
@SuppressWarnings({"unused"})
public class ImageCtrlType extends ValueCtrlType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_IMAGECOMPID  = NAMESPACE.getQName( "imageCompID" );

  /**
   * Default controller of an image: hands its value to the ValueViewPI.
   */
  public static class ImageController extends ValueController {

    public ImageController() {
    }

    @Override
    protected void updateView( Object value ) {
      // Views that are not a ValueViewPI receive nothing; the value is passed on without
      // conversion.
      if (view instanceof ValueViewPI) {
        ((ValueViewPI) view).updateValue( value );
      }
    }
  }

  public ImageCtrlType( Key id ) {
    super( id, ControllerFactory.IMAGECTRLTYPE_TYPE, null, null, null );
  }

  public ImageCtrlType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.IMAGECTRLTYPE_TYPE, values, mandatory, children );
  }

  protected ImageCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getImageCompID() {
    return( (QName) get( ID_IMAGECOMPID ));
  }

  public void setImageCompID( QName newValue ) {
    set( ID_IMAGECOMPID, newValue );
  }

  public ValueController createController( ControllerBuilder builder, MutableControllerGroup parentGroup )
    throws Exception {

    // ValueController is the required type; ImageController is the default implementation.
    ValueController imageCtrl = newController( ValueController.class, ImageController.class );
    ValueViewPI imageView = builder.getViewFactory().createImageView( compID( getImageCompID() ) );
    // The view gets its controller here, before init, and is then passed to init as well.
    imageView.setController( imageCtrl );
    Binding valueBinding = createBinding( builder, parentGroup );
    imageCtrl.init( getID(), parentGroup, imageView, valueBinding, readOnly() );
    initBindings( parentGroup, imageCtrl );

    return( imageCtrl );
  }
}
