/*
 * Creates a nested group of controllers hosted by a GroupController. createController instantiates
 * the ModuleGroup, plus an optional group view for groupCompID and an optional model binding. It
 * initialises the host first, then the group, whose ModelBinding points at the host. The builder
 * then fills the group from the nested definitions, and finally the group is handed to the host.
 * GroupController keeps the group view itself and attaches, detaches and closes it around the
 * inherited lifecycle calls.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.ModuleController;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.view.base.ValueViewPI;
import de.elvetor.gui.view.base.ViewAnimation;
import de.elvetor.gui.view.base.ViewPI;
import de.elvetor.models.binding.ModelBinding;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Group of controls sharing a model (modelBinding, else the parent group's model) whose widgets
 * lie in the parent's layout, inside the widget groupCompID. The group is a ModuleGroup
 * (className, else ModuleGroup) hosted by a GroupController, which is what the parent group
 * holds under the group's ID.
 */
@SuppressWarnings({"unused"})
public class GroupCtrlType extends CtrlContainerType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_CLASSNAME  = NAMESPACE.getQName( "className" );
  public final static QName ID_GROUPCOMPID  = NAMESPACE.getQName( "groupCompID" );
  public final static QName ID_ID  = NAMESPACE.getQName( "ID" );
  public final static QName ID_MODELBINDING  = NAMESPACE.getQName( "modelBinding" );
  public final static QName ID_READONLY  = NAMESPACE.getQName( "readOnly" );

  /**
   * Host of a group: shows its module group in the container it is activated in itself; its
   * view (the groupCompID widget) is only shown or hidden.
   */
  public static class GroupController extends ModuleController {

    /**
     * Null when no groupCompID is defined; every use below checks for that.
     */
    private ValueViewPI groupView;

    public GroupController() {
    }

    public void init( QName id, MutableControllerGroup parentGroup, ValueViewPI groupView, ModelBinding modelBinding, boolean readOnly ) {
      this.groupView = groupView;
      // The base init gets no view, so the group widget is known only through this field and
      // getView.
      init( id, parentGroup, null, modelBinding, null, readOnly );
    }

    @Override
    public ViewPI getView() {
      return groupView;
    }

    public void setVisible( boolean visible ) {
      if (groupView != null) {
        groupView.setVisible( visible );
      }
    }

    @Override
    protected void showModule( ModuleGroup moduleGroup, ViewAnimation animation ) {
      // The module group is activated in the host's own UI container rather than in a separate
      // view, and the animation argument is not used.
      moduleGroup.activateModule( getUIContainer() );
    }

    @Override
    public void activate( UIContainer uiContainer ) {
      if (groupView != null) {
        // The widget is attached before super.activate runs. deactivate reverses this order and
        // detaches the widget only after super.deactivate.
        groupView.attachUIComponent( uiContainer );
      }
      super.activate( uiContainer );
    }

    @Override
    public void deactivate() {
      super.deactivate();
      if (groupView != null) {
        groupView.detachUIComponent();
      }
    }

    @Override
    public void closing() {
      super.closing();
      if (groupView != null) {
        groupView.closing();
      }
    }
  }

  public GroupCtrlType( Key id ) {
    super( id, ControllerFactory.GROUPCTRLTYPE_TYPE, null, null, null );
  }

  public GroupCtrlType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.GROUPCTRLTYPE_TYPE, values, mandatory, children );
  }

  protected GroupCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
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

  public QName getGroupCompID() {
    return( (QName) get( ID_GROUPCOMPID ));
  }

  public void setGroupCompID( QName newValue ) {
    set( ID_GROUPCOMPID, newValue );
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

  public GroupController createController( ControllerBuilder builder, MutableControllerGroup parentGroup )
    throws Exception {

    // className picks a ModuleGroup subclass, with ModuleGroup as the fallback.
    ModuleGroup group = ControllerBuilder.newInstance( getClassName(), ModuleGroup.class, ModuleGroup.class );
    GroupController groupCtrl = new GroupController();
    ValueViewPI groupView = null;
    if (getGroupCompID() != null) {
      groupView = builder.getViewFactory().createGroupView( getGroupCompID() );
    }
    ModelBinding modelBinding = null;
    ModelBindingType modelBindingDef = getModelBinding();
    if (modelBindingDef != null) {
      // Without a modelBinding element the host is initialised with a null binding.
      modelBinding = modelBindingDef.createModelBinding( parentGroup, modelBindingDef.namespaceTable() );
    }
    // readOnly counts only when the attribute is Boolean.TRUE; null means editable.
    groupCtrl.init( getID(), parentGroup, groupView, modelBinding, Boolean.TRUE.equals( getReadOnly() ));
    // The host must be initialised before this line because the group's ModelBinding is built on
    // groupCtrl. The group itself is initialised with readOnly false and a null last argument.
    group.init( getID(), groupCtrl, new ModelBinding( parentGroup.getContext(), groupCtrl, null, null ), false, null );
    builder.createControllers( this, group );
    // The group is handed to the host, with no animation, only after the builder has created the
    // nested controllers.
    groupCtrl.setModuleGroup( group, ViewAnimation.NONE );
    return groupCtrl;
  }
}
