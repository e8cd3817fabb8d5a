/*
 * Dialog delegate for the mobile main screen: it loads mobile_tab_fragment into up to four
 * containers after bindings are ready, keeps the resulting panels so updateLayout can show or hide
 * them, and closes only on a second back press within five seconds. initializeDialog must run
 * first, since it stores the dialog controller the other methods use.
 */
package de.elvetor.rail.client;

import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ModuleController;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;

public class MobileMainDelegate implements DialogControllerDelegate<ParameterList, ParameterList> {

  public static final QName FRAGMENT_CONTAINER_LEFT = ControllerBuilder.NAMESPACE.getQName("fragmentContainerLeft");
  public static final QName FRAGMENT_CONTAINER_CENTER = ControllerBuilder.NAMESPACE.getQName("fragmentContainerCenter");
  public static final QName FRAGMENT_CONTAINER_RIGHT = ControllerBuilder.NAMESPACE.getQName("fragmentContainerRight");
  public static final QName FRAGMENT_CONTAINER_DOUBLE_SIZE = ControllerBuilder.NAMESPACE.getQName("fragmentContainerDoubleSize");

  public static final QName TAB_FRAGMENT = ControllerBuilder.NAMESPACE.getQName("mobile_tab_fragment");


  private DialogController dlgCtrl;
  /**
   * Panels are null when the dialog has no container with that ID; updateLayout skips them.
   */
  private ModuleController leftPanel;
  private ModuleController centerPanel;
  private ModuleController rightPanel;
  private ModuleController doublePanel;
  /**
   * Starting at 0 makes the first back press always show the toast, since the gap to now is far
   * above five seconds.
   */
  private long lastBackPressed = 0;

  public MobileMainDelegate() {
  }

  @Override
  public Model initializeDialog(DialogController dlgCtrl, ParameterList params) throws Exception {
    this.dlgCtrl = dlgCtrl;
    return null;
  }

  @Override
  public void dialogBindingsInitialized(DialogController source) {
    QName moduleID = TAB_FRAGMENT;
    this.leftPanel = initializeContainer(FRAGMENT_CONTAINER_LEFT, moduleID);
    this.centerPanel = initializeContainer(FRAGMENT_CONTAINER_CENTER, moduleID);
    this.rightPanel = initializeContainer(FRAGMENT_CONTAINER_RIGHT, moduleID);
    this.doublePanel = initializeContainer(FRAGMENT_CONTAINER_DOUBLE_SIZE, moduleID);
  }

  /**
   * Returns the container even when loading the module failed, because the exception is only
   * printed; returns null if the dialog lacks the container.
   */
  public ModuleController initializeContainer(QName containerID, QName moduleID) {
    ModuleController container = (ModuleController) this.dlgCtrl.getController(containerID);
    if (container != null) {
      try {
        ControllerBuilder controllerBuilder = this.dlgCtrl.getControllerBuilder();
        controllerBuilder.loadModule(container, moduleID, this.dlgCtrl, ".");
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return container;
  }

  @Override
  public void popupClosed(ModuleGroup content) {
  }

  @Override
  public void dialogClosed(DialogController source, int dialogID, boolean cancelled, ParameterList arguments) {
  }

  @Override
  public void dialogCreated(DialogController source) {
  }

  @Override
  public void dialogShowing(DialogController source) {
  }

  @Override
  public void backPressed(DialogController source) {
    // check if we should close or show toast
    long now = System.currentTimeMillis();
    // Example: a press at 10000 ms shows the toast and stores 10000; a press at 13000 ms (3000
    // apart) closes; a press at 16000 ms instead (6000 apart) shows the toast again and resets the
    // time.
    if (now-lastBackPressed <= 5000) {
      source.close(true);
    } else {
      source.showToast("Nochmaliges Tippen beendet die App.");
      lastBackPressed = now;
    }
  }

  @Override
  public ParameterList dialogClosing(DialogController source, boolean cancel) {
    // Returns the empty list, not null, so a parameter list is passed on in every case.
    return AbstractParameterList.EMPTY;
  }

  public void updateLayout(boolean showLeft, boolean showCenter, boolean showRight, boolean showTwoPanels) {
    if (leftPanel != null)   leftPanel.getView().setVisible(false);
    if (centerPanel != null) centerPanel.getView().setVisible(false);
    if (rightPanel != null)  rightPanel.getView().setVisible(false);
    if (doublePanel != null) doublePanel.getView().setVisible(false);

    // All panels are hidden first and then set from the flags; several flags may be true at once.
    if (leftPanel != null)   leftPanel.getView().setVisible(showLeft);
    if (centerPanel != null) centerPanel.getView().setVisible(showCenter);
    if (rightPanel != null)  rightPanel.getView().setVisible(showRight);
    if (doublePanel != null) doublePanel.getView().setVisible(showTwoPanels);
  }
}
