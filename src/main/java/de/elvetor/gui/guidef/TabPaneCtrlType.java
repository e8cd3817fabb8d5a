/*
 * Describes a tab pane control and builds its controller. The tab pane component ID is its only
 * attribute of its own. createController creates a TabPaneController, a tab pane view for that
 * component from the builder's view factory, and the value binding. It then initializes the
 * controller with the ID, parent group, view, binding and read-only flag, and calls initBindings.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.controller.base.TabPaneController;
import de.elvetor.gui.view.base.ValueViewPI;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Tab pane: a TabPaneController on tabPaneCompID, its value the selected tab index
 */
@SuppressWarnings({"unused"})
public class TabPaneCtrlType extends ValueCtrlType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_TABPANECOMPID  = NAMESPACE.getQName( "tabPaneCompID" );

  public TabPaneCtrlType( Key id ) {
    super( id, ControllerFactory.TABPANECTRLTYPE_TYPE, null, null, null );
  }

  public TabPaneCtrlType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.TABPANECTRLTYPE_TYPE, values, mandatory, children );
  }

  protected TabPaneCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getTabPaneCompID() {
    return( (QName) get( ID_TABPANECOMPID ));
  }

  public void setTabPaneCompID( QName newValue ) {
    set( ID_TABPANECOMPID, newValue );
  }

  public TabPaneController createController( ControllerBuilder builder, MutableControllerGroup parentGroup )
    throws Exception {

    TabPaneController tabPaneCtrl = newController( TabPaneController.class, TabPaneController.class );
    ValueViewPI tabPaneView = builder.getViewFactory().createTabPaneView( compID( getTabPaneCompID() ) );
    Binding valueBinding = createBinding( builder, parentGroup );
    // init takes the view and binding built just above, so those two steps must come first;
    // initBindings follows once the controller is initialized.
    tabPaneCtrl.init( getID(), parentGroup, tabPaneView, valueBinding, readOnly() );
    initBindings( parentGroup, tabPaneCtrl );

    return( tabPaneCtrl );
  }
}
