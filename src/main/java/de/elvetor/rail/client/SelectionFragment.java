/*
 * Module controller whose activateModule always binds the singleton's model railway as its model
 * before the normal module activation; activate only passes through to the superclass.
 */
package de.elvetor.rail.client;

import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.rail.comm.PiRail;

/**
 * Fragments provide the same functionality as dialogs (Activity),
 * i.e. complete model-controller-view pattern building block. The main difference is,
 * that a dialog covers the whole screen whereas a fragment covers only part of the screen.
 * Also you can have more than one fragment in one dialog. Fragments are useful,
 * if a UI can be drawn more dynamically, e.g. based in current context.
 * Fragments are declared as <Module> elements inside a Dialog using the module tag.
 */
public class SelectionFragment extends ModuleGroup {

  public SelectionFragment() {
  }

  /**
   * Sets the model railway as data model and activates this controller.
   * @param parentView the parent view in which views should be inserted
   */
  public void activateModule(UIContainer parentView) {
    PiRail piRail = PiRail.getInstance();
    // Each activation rebinds the railway the singleton currently returns, so a replaced railway
    // is picked up the next time the module is activated.
    setModel(piRail.getModelRailway());
    super.activateModule(parentView);
  }

  /**
   * Activates this controller. The data model must be set prior to calling this method.
   * @param parentView the parent view in which views should be inserted
   */
  @Override
  public synchronized void activate(UIContainer parentView) {
    // Synchronized on this controller, so concurrent activate calls on the same instance run one
    // at a time.
    super.activate(parentView);
  }
}
