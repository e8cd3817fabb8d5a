package de.elvetor.gui.ui.base;

import de.elvetor.gui.view.base.ViewAnimation;
import de.elvetor.qnames.QName;

/**
 * Container widget of a ModuleViewPI, into which a module's widgets are put (on Android the
 * layout named like the module).
 */
public interface UIModuleAdapter extends UIAdapter {

  /**
   * Replaces the container's content by the widgets of module moduleID.
   * @return the UIContainer the module's views attach to
   */
  public UIContainer showModule(QName moduleID, ViewAnimation animation);

  /**
   * Empties the container.
   */
  public void clearModule();
}
