/*
 * Opens the turnout tab with the model railway as its data when this operation fires. It looks for
 * the PiRailDelegate first as the sender's own controller group and then two parent levels above
 * it, and does nothing if neither holds one.
 */
package de.elvetor.rail.client;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.ControllerGroup;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ServiceException;

public class ShowSignalTower extends GuiOperation {

  @Override
  public void execute(QName eventID, Controller sender, Model paramValue) throws ServiceException {
    PiRailDelegate delegate;

    MutableControllerGroup mutableControllerGroup = sender.getControllerGroup();
    // The sender may sit directly in the delegate's group, or in a nested group whose grandparent
    // is the delegate.
    if (mutableControllerGroup instanceof PiRailDelegate) {
      delegate = (PiRailDelegate) mutableControllerGroup;
    }
    else {
      ControllerGroup controllerGroup = mutableControllerGroup.getParentGroup().getParentGroup();
      if (controllerGroup instanceof PiRailDelegate) {
        delegate = (PiRailDelegate) controllerGroup;
      }
      else {
        delegate = null;
      }
    }
    if (delegate != null) {
      // Failures while switching are printed and swallowed, so the event handler always returns
      // normally.
      try {
        delegate.switchTab(PiRailDelegate.TURNOUT_FRAGMENT, delegate.getModelRailway());
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
