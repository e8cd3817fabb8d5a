/*
 * Describes a progress bar and builds its controller. The component ID and the two range limits
 * are attributes in the inherited store. createController resolves the component and converts the
 * limits with intValue, falling back to 0 and 100 when a limit is unset. It then creates a
 * progress view and the value binding, initializes a ProgressController with them and calls
 * initBindings.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.controller.base.ProgressController;
import de.elvetor.gui.view.base.ValueViewPI;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Progress bar: a ProgressController on progressCompID with the range minValue to maxValue
 */
@SuppressWarnings({"unused"})
public class ProgressCtrlType extends ValueCtrlType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_MAXVALUE  = NAMESPACE.getQName( "maxValue" );
  public final static QName ID_MINVALUE  = NAMESPACE.getQName( "minValue" );
  public final static QName ID_PROGRESSCOMPID  = NAMESPACE.getQName( "progressCompID" );

  public ProgressCtrlType( Key id ) {
    super( id, ControllerFactory.PROGRESSCTRLTYPE_TYPE, null, null, null );
  }

  public ProgressCtrlType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.PROGRESSCTRLTYPE_TYPE, values, mandatory, children );
  }

  protected ProgressCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getProgressCompID() {
    return( (QName) get( ID_PROGRESSCOMPID ));
  }

  public void setProgressCompID( QName newValue ) {
    set( ID_PROGRESSCOMPID, newValue );
  }

  public Integer getMinValue() {
    return( (Integer) get( ID_MINVALUE ));
  }

  public void setMinValue( Integer newValue ) {
    set( ID_MINVALUE, newValue );
  }

  public Integer getMaxValue() {
    return( (Integer) get( ID_MAXVALUE ));
  }

  public void setMaxValue( Integer newValue ) {
    set( ID_MAXVALUE, newValue );
  }

  public ProgressController createController( ControllerBuilder builder, MutableControllerGroup parentGroup )
    throws Exception {

    ProgressController progressCtrl = newController( ProgressController.class, ProgressController.class );
    // Example: minValue unset and maxValue 50 give a view range of 0 to 50, and both unset give 0
    // to 100. Nothing here checks that the minimum lies below the maximum.
    ValueViewPI progressView = builder.getViewFactory().createProgressView( compID( getProgressCompID() ), intValue( getMinValue(), 0 ), intValue( getMaxValue(), 100 ) );
    Binding valueBinding = createBinding( builder, parentGroup );
    progressCtrl.init( getID(), parentGroup, progressView, valueBinding, readOnly() );
    // Runs after init, on the controller that is already wired to its view and value binding.
    initBindings( parentGroup, progressCtrl );

    return( progressCtrl );
  }

  // Unboxes an optional Integer: null yields defaultValue and any other value yields its int. So
  // intValue(null, 100) is 100 and intValue(7, 100) is 7.
  private static int intValue( Integer value, int defaultValue ) {
    if (value == null) {
      return defaultValue;
    }
    return value.intValue();
  }
}
