package de.elvetor.gui.view.base;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.ModuleController;
import de.elvetor.gui.ui.base.UIAdapter;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.ui.base.UIModuleAdapter;
import de.elvetor.qnames.QName;

/**
 * View of a module container (ModuleController): the widget into which a module's widgets are
 * put.
 */
public class ModuleViewPI extends AbstractViewPI {

  private UIModuleAdapter moduleAdapter;
  private ModuleController controller;

  public ModuleViewPI(QName componentID, QName moduleID) {
    super(componentID, moduleID);
  }

  public void setController(ModuleController controller) {
    this.controller = controller;
  }

  @Override
  public Controller getController() {
    return controller;
  }

  @Override
  public UIAdapter getUIAdapter() {
    return moduleAdapter;
  }

  @Override
  public void attachUIComponent(UIContainer uiContainer) {
    if (moduleAdapter == null) {
      moduleAdapter = uiContainer.getUIFactory().createModuleAdapter(uiContainer, this);
    }
  }

  @Override
  public void detachUIComponent() {
    if (moduleAdapter != null) {
      moduleAdapter.detach();
      moduleAdapter = null;
    }
  }

  /**
   * Puts the widgets of module moduleID into the container.
   * @return the UIContainer for the module's views, null while detached
   */
  public UIContainer showModule(QName moduleID, ViewAnimation animation) {
    if (moduleAdapter != null) {
      return moduleAdapter.showModule(moduleID, animation);
    }
    return null;
  }

  public void clearModule() {
    if (moduleAdapter != null) {
      moduleAdapter.clearModule();
    }
  }
}
