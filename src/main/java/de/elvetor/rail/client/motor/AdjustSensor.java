/*
 * Starts a sensor-calibration run on the dialog's MotorCalibrationDelegate, reversing the loco
 * after each measured stretch only when the triggering action is the oscillate action.
 */
package de.elvetor.rail.client.motor;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ServiceException;

public class AdjustSensor extends GuiDelegateOperation<MotorCalibrationDelegate> {

  public static final QName ID_ADJUST_OSCILLATE = NAMESPACE.getQName("adjustOscillate");

  protected void execute(QName actionID, MotorCalibrationDelegate delegate, Controller source, Model arg) throws ServiceException {
    // QName constants are compared by identity, and any other action ID starts a one-way run.
    if (actionID == ID_ADJUST_OSCILLATE) {
      delegate.adjustSensor(true);
    } else {
      delegate.adjustSensor(false);
    }
  }
}
