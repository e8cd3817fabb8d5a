/*
 * Holds one action control definition as a sequence model typed by
 * ControllerFactory.ACTIONCTRLKEYDEF_TYPE. Its only content is the actionCtrl child, which is read
 * with get(id, null) and replaced with setChild.
 */
package de.elvetor.gui.guidef;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Holder of an action control definition, root element "actionCtrlKeydef"
 */
@SuppressWarnings({"unused"})
public class ActionCtrlKeydef extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_ACTIONCTRL  = NAMESPACE.getQName( "actionCtrl" );

  // Creates an empty holder with no key, values, mandatory table or children; add the control
  // afterwards with setActionCtrl.
  public ActionCtrlKeydef() {
    super( null, ControllerFactory.ACTIONCTRLKEYDEF_TYPE, null, null, null );
  }

  public ActionCtrlKeydef( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.ACTIONCTRLKEYDEF_TYPE, values, mandatory, children );
  }

  // Lets a subclass keep the accessor below while supplying its own complex type in place of
  // ACTIONCTRLKEYDEF_TYPE.
  protected ActionCtrlKeydef( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  // The cast throws ClassCastException if the actionCtrl child holds some other kind of model.
  public ActionCtrlType getActionCtrl() {
    return( (ActionCtrlType) get( ID_ACTIONCTRL, null ));
  }

  public void setActionCtrl( ActionCtrlType newValue ) {
    setChild( ID_ACTIONCTRL, newValue );
  }
}
