/*
 * Describes a control whose controller class is named in the definition, and builds the live
 * controller from it. createController checks the class name, obtains the controller, and takes
 * only the first binding child and the first action child. It then picks the init path by the
 * controller's runtime kind: module controllers get a model binding, and value controllers get an
 * attribute or model binding plus a view chosen by their subtype. A configured shortcut is then
 * registered with the dialog controller, and initBindings runs last.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.chart.ChartController;
import de.elvetor.gui.controller.base.ActionController;
import de.elvetor.gui.controller.base.ButtonController;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.ModuleController;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.controller.base.PaintController;
import de.elvetor.gui.controller.base.ValueController;
import de.elvetor.gui.view.base.ValueViewPI;
import de.elvetor.gui.view.base.ViewFactory;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.binding.ModelBinding;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Collection;
import java.util.Hashtable;

/**
 * Control with an application controller class (className, required), e.g.
 * de.elvetor.gui.chart.ChartController. The view follows the controller's kind (chart, button,
 * paint, module container, else a plain value view on compID); the first binding is the value
 * (attribute) or model binding, the first action the operation of a button.
 */
@SuppressWarnings({"unused"})
public class CustomCtrlType extends CtrlType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_ACTION  = NAMESPACE.getQName( "action" );
  public final static QName ID_BINDING  = NAMESPACE.getQName( "binding" );
  public final static QName ID_COMPID  = NAMESPACE.getQName( "compID" );

  // Both collections wrap the inherited children field, which is ready because field initializers
  // run after the superclass constructor. Bindings and actions share that list and differ only in
  // their child name.
  private Collection<BindingBaseType> bindings = new ModelCollection<BindingBaseType>(ID_BINDING, children);
  private Collection<OperationType> actions = new ModelCollection<OperationType>(ID_ACTION, children);

  public CustomCtrlType( Key id ) {
    super( id, ControllerFactory.CUSTOMCTRLTYPE_TYPE, null, null, null );
  }

  public CustomCtrlType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.CUSTOMCTRLTYPE_TYPE, values, mandatory, children );
  }

  protected CustomCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getCompID() {
    return( (QName) get( ID_COMPID ));
  }

  public void setCompID( QName newValue ) {
    set( ID_COMPID, newValue );
  }

  public BindingBaseType getBinding( Key key ) {
    return( (BindingBaseType) get( ID_BINDING, key ));
  }

  public void addBinding( BindingBaseType newValue ) {
    add( ID_BINDING, newValue );
  }

  public void removeBinding( BindingBaseType oldValue ) {
    remove( ID_BINDING, oldValue );
  }

  public ModelIterator<BindingBaseType> bindingIter() {
    return( iterator( ID_BINDING, null ));
  }

  public int bindingCount() {
    return( childCount( ID_BINDING ));
  }

  public Collection<BindingBaseType> getBindings() {
    return( bindings );
  }

  public OperationType getAction( Key key ) {
    return( (OperationType) get( ID_ACTION, key ));
  }

  public void addAction( OperationType newValue ) {
    add( ID_ACTION, newValue );
  }

  public void removeAction( OperationType oldValue ) {
    remove( ID_ACTION, oldValue );
  }

  public ModelIterator<OperationType> actionIter() {
    return( iterator( ID_ACTION, null ));
  }

  public int actionCount() {
    return( childCount( ID_ACTION ));
  }

  public Collection<OperationType> getActions() {
    return( actions );
  }

  public Controller createController( ControllerBuilder builder, MutableControllerGroup parentGroup )
    throws Exception {

    String className = getClassname();
    // An empty string counts as missing. Either case stops here before any controller is created,
    // and the message carries this control's ID.
    if ((className == null) || (className.length() == 0)) {
      throw new IllegalArgumentException( "Custom controller ID="+getID()+": className is missing" );
    }
    Controller customCtrl = newController( Controller.class, null );
    QName compID = compID( getCompID() );
    ViewFactory viewFactory = builder.getViewFactory();
    // Only the first binding child is used here. With zero bindings firstChild is not called and
    // bindingDef stays null.
    BindingBaseType bindingDef = (bindingCount() == 0) ? null : (BindingBaseType) firstChild( ID_BINDING );
    OperationType actionDef = (actionCount() == 0) ? null : (OperationType) firstChild( ID_ACTION );
    // The operation is built whenever an action exists, before the controller kind is checked.
    // That way it is ready both for a button's init and for the shortcut step below.
    GuiOperation action = (actionDef == null) ? null : actionDef.createGuiOp( getID(), parentGroup );

    // ModuleController is tested first, so a class that is both a module and a value controller
    // takes this path. Here only a ModelBindingType is used; an attribute binding leaves
    // modelBinding null.
    if (customCtrl instanceof ModuleController) {
      ModelBinding modelBinding = null;
      if (bindingDef instanceof ModelBindingType) {
        modelBinding = ((ModelBindingType) bindingDef).createModelBinding( parentGroup, bindingDef.namespaceTable() );
      }
      ((ModuleController) customCtrl).init( getID(), parentGroup, viewFactory.createModuleView( compID ), modelBinding, null, readOnly() );
    }
    else if (customCtrl instanceof ValueController) {
      // A binding of any other type, or no binding, leaves valueBinding null. For example, one
      // AttrBindingType child on a ChartController gives a binding from createAttrBinding and a
      // chart view on compID.
      Binding valueBinding = null;
      if (bindingDef instanceof AttrBindingType) {
        valueBinding = createAttrBinding( (AttrBindingType) bindingDef, parentGroup );
      }
      else if (bindingDef instanceof ModelBindingType) {
        valueBinding = ((ModelBindingType) bindingDef).createModelBinding( parentGroup, bindingDef.namespaceTable() );
      }
      // The subtypes are tested in the order chart, button, paint. A button receives the action in
      // place of the readOnly flag.
      if (customCtrl instanceof ChartController) {
        ((ChartController) customCtrl).init( getID(), parentGroup, viewFactory.createChartView( compID ), valueBinding, readOnly() );
      }
      else if (customCtrl instanceof ButtonController) {
        ((ButtonController) customCtrl).init( getID(), parentGroup, viewFactory.createButtonView( compID ), valueBinding, action );
      }
      else if (customCtrl instanceof PaintController) {
        ((PaintController) customCtrl).init( getID(), parentGroup, viewFactory.createPaintView( compID ), valueBinding, readOnly() );
      }
      else {
        // Only this fallback path hands the controller to its view before init.
        ValueViewPI valueView = viewFactory.createImageView( compID );
        valueView.setController( (ValueController) customCtrl );
        ((ValueController) customCtrl).init( getID(), parentGroup, valueView, valueBinding, readOnly() );
      }
    }
    else {
      // Reached when the controller is neither a ModuleController nor a ValueController.
      throw new IllegalArgumentException( "Custom controller ID="+getID()+": unsupported controller class "+className );
    }
    // A shortcut is registered only when all three conditions hold. An action without a shortcut,
    // or a controller that is not an ActionController, is passed over without error.
    if ((actionDef != null) && (actionDef.getShortCut() != null) && (customCtrl instanceof ActionController)) {
      parentGroup.getDialogController().addShortCut( actionDef.getShortCut(), action, (ActionController) customCtrl );
    }
    // Runs after the init call of whichever branch was taken.
    initBindings( parentGroup, customCtrl );

    return( customCtrl );
  }
}
