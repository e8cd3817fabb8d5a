package de.elvetor.rail.client;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.ModuleController;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.TabPaneController;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.railway.ModelRailway;

import java.util.ArrayList;
import java.util.List;

/**
 * Module class of mobile_tab_fragment, the tab host shown in each pane of the main screen. Its
 * tabs are its module containers in definition order, which is also the order of the pages of
 * the tab pane tabPaneController (the loco list first, loco control second). A tab is named by the
 * ID of the control switching to it, "&lt;name&gt;Fragment", and shows its module in the container
 * "&lt;name&gt;Module" (e.g. locoListFragment, locoControlFragment, turnoutFragment).
 */
public class PiRailDelegate extends ModuleGroup {

  private static final QName ID_TAB_PANE = NAMESPACE.getQName( "tabPaneController" );

  public static final QName TURNOUT_FRAGMENT = NAMESPACE.getQName( "turnoutFragment" );

  private static final String TAB_SUFFIX = "Fragment";
  private static final String MODULE_SUFFIX = "Module";

  public PiRailDelegate() {
  }

  public ModelRailway getModelRailway() {
    return PiRail.getInstance().getModelRailway();
  }

  /**
   * Shows tab tabId; data becomes the model of the tab's module container (the fragments set their
   * own model when they are activated).
   * @throws IllegalArgumentException if this module has no such tab
   */
  public void switchTab( QName tabId, Model data ) throws Exception {
    ModuleController tabModule = getTabModule( tabId );
    if (tabModule == null) {
      throw new IllegalArgumentException( "No tab "+tabId+" in module "+getID() );
    }
    if (data != null) {
      tabModule.setModel( data );
    }
    TabPaneController tabPane = (TabPaneController) getController( ID_TAB_PANE );
    tabPane.setSelectedTab( getTabModules().indexOf( tabModule ) );
  }

  /**
   * The module container of tab tabId, null if there is none.
   */
  private ModuleController getTabModule( QName tabId ) {
    String name = tabId.getName();
    if (name.endsWith( TAB_SUFFIX )) {
      name = name.substring( 0, name.length() - TAB_SUFFIX.length() );
    }
    QName moduleCtrlID = NAMESPACE.getQName( name + MODULE_SUFFIX );
    for (ModuleController tabModule : getTabModules()) {
      if (tabModule.getID() == moduleCtrlID) {
        return tabModule;
      }
    }
    return null;
  }

  /**
   * The module containers of this module, i.e. its tabs, in tab order.
   */
  private List<ModuleController> getTabModules() {
    List<ModuleController> tabs = new ArrayList<ModuleController>();
    for (Controller controller : getControllers()) {
      if (controller instanceof ModuleController) {
        tabs.add( (ModuleController) controller );
      }
    }
    return tabs;
  }
}
