/*
 * Toggles this client's lock on the locomotive selected in the surrounding ControlFragment and
 * ignores the model argument.
 */
package de.elvetor.rail.client.controlFragment;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.service.base.ServiceException;

public class LocoLockButton extends GuiOperation {
  @Override
  public void execute(QName actionID, Controller startController, Model model) throws ServiceException {

    Locomotive locomotive = ((ControlFragment) startController.getControllerGroup()).getSelectedLoco();

    QName actLocker = (locomotive.getState() == null) ? null : locomotive.getState().getLocker();

    // The check compares references: if this client's lock ID is the current locker, the lock is
    // released. Any other locker, or none, leads to a lock request.
    if (PiRail.getInstance().getMyLockID() == actLocker) {
      locomotive.setLock( false );
    }
    else {
      locomotive.setLock( true );
    }
  }
}
