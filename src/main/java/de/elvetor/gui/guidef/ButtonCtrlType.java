/*
 * Defines a button controller and builds it at runtime. createController creates the controller,
 * either a default one or one of a configured class, and asks the builder's view factory for a
 * button view. It turns the optional action child into a GuiOperation and registers its shortcut
 * with the dialog controller. It then creates the value binding, initialises the controller, and
 * finally attaches optional label and icon attribute bindings through initBindings. Action, icon
 * and label are stored as child models through setChild and read back with get(id, null). Button
 * comp ID is a plain value.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.ButtonController;
import de.elvetor.gui.controller.base.ControllerGroup;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.view.base.ButtonViewPI;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * GUI definition class ButtonCtrlType
 */
@SuppressWarnings({"unused"})
public class ButtonCtrlType extends ValueCtrlType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_ACTION  = NAMESPACE.getQName( "action" );
  public final static QName ID_BUTTONCOMPID  = NAMESPACE.getQName( "buttonCompID" );
  public final static QName ID_ICONATTRBINDING  = NAMESPACE.getQName( "iconAttrBinding" );
  public final static QName ID_LABELATTRBINDING  = NAMESPACE.getQName( "labelAttrBinding" );

  public ButtonCtrlType( Key id ) {
    super( id, ControllerFactory.BUTTONCTRLTYPE_TYPE, null, null, null );
  }

  public ButtonCtrlType(Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.BUTTONCTRLTYPE_TYPE, values, mandatory, children );
  }

  protected ButtonCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super(id, complexType, values, mandatory, children);
  }

  public QName getButtonCompID() {
    return( (QName) get( ID_BUTTONCOMPID ));
  }

  public void setButtonCompID( QName newValue ) {
    set( ID_BUTTONCOMPID, newValue );
  }

  // Reads the action child with a null key; null when no action is defined.
  public OperationType getAction() {
    return( (OperationType) get(ID_ACTION, null));
  }

  public void setAction( OperationType newValue ) {
    setChild( ID_ACTION, newValue );
  }

  public AttrBindingType getIconAttrBinding() {
    return( (AttrBindingType) get( ID_ICONATTRBINDING, null ));
  }

  public void setIconAttrBinding( AttrBindingType newValue ) {
    setChild( ID_ICONATTRBINDING, newValue );
  }

  public AttrBindingType getLabelAttrBinding() {
    return( (AttrBindingType) get(ID_LABELATTRBINDING, null));
  }

  public void setLabelAttrBinding( AttrBindingType newValue ) {
    setChild( ID_LABELATTRBINDING, newValue );
  }

  // Builds the controller and its view, operation and bindings from this definition; any failure
  // in reflection or binding creation is thrown to the caller.
  public ButtonController createController( ControllerBuilder builder, MutableControllerGroup parentGroup )
    throws Exception {

    ButtonController buttonCtrl;
    // A null or empty class name selects the default ButtonController. Otherwise the named class
    // is loaded and created through its no-argument constructor. This fails with an exception if
    // the class cannot be found or created, or with ClassCastException if it is not a
    // ButtonController.
    String className = getClassname();
    if ((className == null) || (className.length() == 0)) {
      buttonCtrl = new ButtonController();
    }
    else {
      Class cls = Class.forName( className );
      buttonCtrl = (ButtonController) cls.newInstance();
    }

    ButtonViewPI buttonComp;
    QName buttonCompID = getButtonCompID();
    // The comp ID is passed on even when null; no check is made here, unlike the choice and code
    // editor definitions.
    buttonComp = builder.getViewFactory().createButtonView(buttonCompID);

    GuiOperation action;
    OperationType actionDef = getAction();
    // Without an action definition the button is initialised with a null operation and no shortcut
    // is registered.
    if (actionDef != null) {
      action = actionDef.createGuiOp(getID(), parentGroup);
      QName shortCut = actionDef.getShortCut();
      if (shortCut != null) {
        // Registers the shortcut with the dialog controller that owns the parent group, tying it
        // to this operation and this button.
        parentGroup.getDialogController().addShortCut(shortCut, action, buttonCtrl);
      }
    }
    else {
      action = null;
    }
    Binding valueBinding = createBinding(builder, parentGroup);

    // Init must come before initBindings, because initBindings attaches label and icon bindings to
    // the already initialised controller.
    buttonCtrl.init( getID(), parentGroup, buttonComp, valueBinding, action );
    initBindings( parentGroup, buttonCtrl );

    return( buttonCtrl );
  }

  // Runs the inherited binding setup first, then the label binding, then the icon binding. Each is
  // built only when its definition exists, using that definition's own data source, path,
  // attribute name and namespace table.
  public void initBindings(ControllerGroup containerGroup, ButtonController buttonCtrl) {
    super.initBindings( containerGroup, buttonCtrl );

    AttrBindingType labelAttrBinding = getLabelAttrBinding();
    if( labelAttrBinding != null ) {
      Binding labelBinding = labelAttrBinding.createAttributeBinding(
          containerGroup, labelAttrBinding.getDataSource(), labelAttrBinding.getPath() ,
          labelAttrBinding.getAttrName(), labelAttrBinding.namespaceTable() );
      buttonCtrl.initLabelBinding( labelBinding );
    }

    AttrBindingType iconAttrBinding = getIconAttrBinding();
    if( iconAttrBinding != null ) {
      Binding labelBinding = iconAttrBinding.createAttributeBinding(
          containerGroup, iconAttrBinding.getDataSource(), iconAttrBinding.getPath() ,
          iconAttrBinding.getAttrName(), iconAttrBinding.namespaceTable() );
      buttonCtrl.initIconBinding( labelBinding );
    }
  }

}
