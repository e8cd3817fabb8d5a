/*
 * Creates a ModuleController for a container widget in one of two modes. When the definition has
 * no nested controls, groups or modules, the controller is given moduleID to load later. When it
 * has any of them, moduleID is withheld and a ModuleGroup is built on the spot from the nested
 * definitions and set as the shown module. createRenderController instead returns the controller
 * of the first nested control, for use as a table cell.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.ModuleController;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.view.base.ModuleViewPI;
import de.elvetor.gui.view.base.ViewAnimation;
import de.elvetor.models.binding.ModelBinding;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Module container: a ModuleController (className, else ModuleController) on containerCompID
 * that loads module moduleID when first shown; modelBinding gives the modules' model. Controls
 * defined inside instead form the module shown there (named moduleID, else ID).
 */
@SuppressWarnings({"unused"})
public class ModuleCtrlType extends CtrlContainerType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_CLASSNAME  = NAMESPACE.getQName( "className" );
  public final static QName ID_CONTAINERCOMPID  = NAMESPACE.getQName( "containerCompID" );
  public final static QName ID_ID  = NAMESPACE.getQName( "ID" );
  public final static QName ID_MODELBINDING  = NAMESPACE.getQName( "modelBinding" );
  public final static QName ID_MODULEID  = NAMESPACE.getQName( "moduleID" );
  public final static QName ID_NAMESPACE  = NAMESPACE.getQName( "namespace" );
  public final static QName ID_READONLY  = NAMESPACE.getQName( "readOnly" );

  public ModuleCtrlType( Key id ) {
    super( id, ControllerFactory.MODULECTRLTYPE_TYPE, null, null, null );
  }

  public ModuleCtrlType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.MODULECTRLTYPE_TYPE, values, mandatory, children );
  }

  protected ModuleCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getID() {
    return( (QName) get( ID_ID ));
  }

  public void setID( QName newValue ) {
    set( ID_ID, newValue );
  }

  public String getClassName() {
    return( (String) get( ID_CLASSNAME ));
  }

  public void setClassName( String newValue ) {
    set( ID_CLASSNAME, newValue );
  }

  public QName getContainerCompID() {
    return( (QName) get( ID_CONTAINERCOMPID ));
  }

  public void setContainerCompID( QName newValue ) {
    set( ID_CONTAINERCOMPID, newValue );
  }

  public String getNamespace() {
    return( (String) get( ID_NAMESPACE ));
  }

  public void setNamespace( String newValue ) {
    set( ID_NAMESPACE, newValue );
  }

  public QName getModuleID() {
    return( (QName) get( ID_MODULEID ));
  }

  public void setModuleID( QName newValue ) {
    set( ID_MODULEID, newValue );
  }

  public Boolean getReadOnly() {
    return( (Boolean) get( ID_READONLY ));
  }

  public void setReadOnly( Boolean newValue ) {
    set( ID_READONLY, newValue );
  }

  public ModelBindingType getModelBinding() {
    return( (ModelBindingType) get( ID_MODELBINDING, null ));
  }

  public void setModelBinding( ModelBindingType newValue ) {
    setChild( ID_MODELBINDING, newValue );
  }

  public ModuleController createController( ControllerBuilder builder, MutableControllerGroup parentGroup )
    throws Exception {

    ModuleController moduleCtrl = ControllerBuilder.newInstance( getClassName(), ModuleController.class, ModuleController.class );
    // containerCompID falls back to the definition's ID, so a module without its own widget ID
    // uses ID as its component ID.
    QName compID = (getContainerCompID() == null) ? getID() : getContainerCompID();
    ModuleViewPI moduleView = builder.getViewFactory().createModuleView( compID );
    ModelBinding modelBinding = null;
    ModelBindingType modelBindingDef = getModelBinding();
    if (modelBindingDef != null) {
      // Without a modelBinding element the controller gets a null binding.
      modelBinding = modelBindingDef.createModelBinding( parentGroup, modelBindingDef.namespaceTable() );
    }
    // Any nested ctrl, groupCtrl or moduleCtrl makes the module inline. For example, one nested
    // control together with a set moduleID still yields inline, and moduleID then only names the
    // group.
    boolean inline = (ctrlCount() > 0) || (groupCtrlCount() > 0) || (moduleCtrlCount() > 0);
    // Inline modules pass null, so the controller has no module to load. readOnly counts only when
    // it is Boolean.TRUE.
    moduleCtrl.init( getID(), parentGroup, moduleView, modelBinding, inline ? null : getModuleID(), Boolean.TRUE.equals( getReadOnly() ));
    if (inline) {
      QName moduleName = (getModuleID() == null) ? getID() : getModuleID();
      ModuleGroup moduleGroup = new ModuleGroup();
      // moduleCtrl must be initialised first, because the group's ModelBinding is built on it and
      // its parameters are read from it.
      moduleGroup.init( moduleName, moduleCtrl, new ModelBinding( parentGroup.getContext(), moduleCtrl, null, null ), false, moduleCtrl.getParameters() );
      builder.createControllers( this, moduleGroup );
      // The group is handed over, with no animation, only after the builder has created its
      // controllers.
      moduleCtrl.setModuleGroup( moduleGroup, ViewAnimation.NONE );
    }
    return moduleCtrl;
  }

  /**
   * Controller of a table cell rendered by this definition: its first control, else the
   * container itself. Bindings of a cell control use data source "-" to be relative to the row.
   */
  public Controller createRenderController( ControllerBuilder builder, MutableControllerGroup group ) throws Exception {
    // The first child that is a CtrlType decides, and any later ones are ignored.
    for (ModelIterator iter = iterator( null, null ); iter.hasNext(); ) {
      Model child = (Model) iter.next();
      if (child instanceof CtrlType) {
        return ((CtrlType) child).createController( builder, group );
      }
    }
    // With no CtrlType child, the whole container is built through createController, either inline
    // or loading moduleID.
    return createController( builder, group );
  }
}
