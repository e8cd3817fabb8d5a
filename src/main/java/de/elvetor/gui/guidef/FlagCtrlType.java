/*
 * Defines a check box whose value and optional label come from model bindings. createController
 * builds the flag view, which is tristate only when the tristate attribute is Boolean.TRUE. It
 * then creates the value binding, initialises the FlagController and calls initBindings, which
 * adds the label binding after the inherited ones.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.ControllerGroup;
import de.elvetor.gui.controller.base.FlagController;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.view.base.FlagViewPI;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Check box: a FlagController on checkBoxCompID, its label bound by labelAttrBinding
 */
@SuppressWarnings({"unused"})
public class FlagCtrlType extends ValueCtrlType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_CHECKBOXCOMPID  = NAMESPACE.getQName( "checkBoxCompID" );
  public final static QName ID_LABELATTRBINDING  = NAMESPACE.getQName( "labelAttrBinding" );
  // tristate is a Boolean attribute; null and false both give a two-state box.
  public final static QName ID_TRISTATE  = NAMESPACE.getQName( "tristate" );

  public FlagCtrlType( Key id ) {
    super( id, ControllerFactory.FLAGCTRLTYPE_TYPE, null, null, null );
  }

  public FlagCtrlType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.FLAGCTRLTYPE_TYPE, values, mandatory, children );
  }

  protected FlagCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getCheckBoxCompID() {
    return( (QName) get( ID_CHECKBOXCOMPID ));
  }

  public void setCheckBoxCompID( QName newValue ) {
    set( ID_CHECKBOXCOMPID, newValue );
  }

  public Boolean getTristate() {
    return( (Boolean) get( ID_TRISTATE ));
  }

  public void setTristate( Boolean newValue ) {
    set( ID_TRISTATE, newValue );
  }

  public AttrBindingType getLabelAttrBinding() {
    // labelAttrBinding is stored as a child element, so it is read with get(id, null) and written
    // with setChild rather than set.
    return( (AttrBindingType) get( ID_LABELATTRBINDING, null ));
  }

  public void setLabelAttrBinding( AttrBindingType newValue ) {
    setChild( ID_LABELATTRBINDING, newValue );
  }

  public FlagController createController( ControllerBuilder builder, MutableControllerGroup parentGroup )
    throws Exception {

    // newController receives the expected type and the default class, and here FlagController is
    // both.
    FlagController flagCtrl = newController( FlagController.class, FlagController.class );
    FlagViewPI flagView = builder.getViewFactory().createFlagView( compID( getCheckBoxCompID() ), Boolean.TRUE.equals( getTristate() ) );
    Binding valueBinding = createBinding( builder, parentGroup );
    flagCtrl.init( getID(), parentGroup, flagView, valueBinding, readOnly() );
    initBindings( parentGroup, flagCtrl );

    return( flagCtrl );
  }

  // The inherited bindings are set up first. The label binding is created against the same
  // containerGroup, and without a labelAttrBinding no label binding is installed.
  public void initBindings( ControllerGroup containerGroup, FlagController flagCtrl ) {
    super.initBindings( containerGroup, flagCtrl );
    AttrBindingType labelAttrBinding = getLabelAttrBinding();
    if (labelAttrBinding != null) {
      flagCtrl.initLabelBinding( createAttrBinding( labelAttrBinding, containerGroup ));
    }
  }
}
