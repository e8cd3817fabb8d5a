/*
 * Builds a decimal input field from its definition. createController makes a TextController and
 * asks the builder's view factory for a number view on the component named by numberCompID. It
 * then presets that view's input mode and format and binds it to its value through the inherited
 * ValueCtrlType helpers. The number attributes numberCompID, totalDigits and fractionDigits sit
 * beside the ones ValueCtrlType provides, such as inputMode and format.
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
 * Decimal field: a TextController on numberCompID with numeric input; without an explicit format
 * fractionDigits gives the number pattern.
 */
@SuppressWarnings({"unused"})
public class NumberCtrlType extends ValueCtrlType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_FRACTIONDIGITS  = NAMESPACE.getQName( "fractionDigits" );
  public final static QName ID_NUMBERCOMPID  = NAMESPACE.getQName( "numberCompID" );
  public final static QName ID_TOTALDIGITS  = NAMESPACE.getQName( "totalDigits" );

  public NumberCtrlType( Key id ) {
    super( id, ControllerFactory.NUMBERCTRLTYPE_TYPE, null, null, null );
  }

  public NumberCtrlType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.NUMBERCTRLTYPE_TYPE, values, mandatory, children );
  }

  protected NumberCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getNumberCompID() {
    return( (QName) get( ID_NUMBERCOMPID ));
  }

  public void setNumberCompID( QName newValue ) {
    set( ID_NUMBERCOMPID, newValue );
  }

  public Integer getTotalDigits() {
    return( (Integer) get( ID_TOTALDIGITS ));
  }

  public void setTotalDigits( Integer newValue ) {
    set( ID_TOTALDIGITS, newValue );
  }

  public Integer getFractionDigits() {
    return( (Integer) get( ID_FRACTIONDIGITS ));
  }

  public void setFractionDigits( Integer newValue ) {
    set( ID_FRACTIONDIGITS, newValue );
  }

  public TextController createController( ControllerBuilder builder, MutableControllerGroup parentGroup )
    throws Exception {

    // The view is configured before init, so the controller is initialised with a view that
    // already has its input mode and format.
    TextController numberCtrl = newController( TextController.class, TextController.class );
    TextViewPI numberView = builder.getViewFactory().createNumberView( compID( getNumberCompID() ) );
    // Numeric input is forced only when the definition names no input mode of its own.
    if (getInputMode() == null) {
      numberView.setInputMode( InputMode.numeric );
    }
    Integer fractionDigits = getFractionDigits();
    // An explicit format wins; a pattern is derived only when no format is set and fractionDigits
    // is given.
    if ((getFormat() == null) && (fractionDigits != null)) {
      // e.g. "0.00" for two fraction digits (java.text.DecimalFormat pattern)
      StringBuilder pattern = new StringBuilder( "0" );
      // Only the first digit brings the decimal point: for 3 digits the text grows "0" → "0.0" →
      // "0.00" → "0.000". A count of 0 or below skips the loop and leaves plain "0".
      for (int i = 0; i < fractionDigits.intValue(); i++) {
        pattern.append( (i == 0) ? ".0" : "0" );
      }
      numberView.setFormat( pattern.toString() );
    }
    // The binding is created before init because init takes it as an argument; initBindings then
    // runs on the initialised controller.
    Binding valueBinding = createBinding( builder, parentGroup );
    numberCtrl.init( getID(), parentGroup, numberView, valueBinding, readOnly() );
    initBindings( parentGroup, numberCtrl );

    return( numberCtrl );
  }
}
