/*
 * Writes the calibration points collected in the dialog into the loco's motor actions, using the
 * same group filter as the calibration setup. It then uploads the configuration to the loco's
 * address and closes the dialog only when the upload reports success.
 */
package de.elvetor.rail.client.motor;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.SaveCfgOperation;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.MotorAction;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.service.base.ServiceException;

public class SaveCalibrationCfg extends SaveCfgOperation<MotorCalibrationDelegate> {

  @Override
  protected void execute(QName operationId, MotorCalibrationDelegate delegate, Controller sourceCtrl, Model arg) throws ServiceException {
    final Locomotive loco = delegate.getLocomotive();
    final Cfg cfg = loco.getConfig();
    for (MotorAction motorAction : loco.getConfig().motorIter()) {
      if (motorAction.getGroup() != null && motorAction.getGroup() != ModelRailway.GROUP_HIDDEN) {
        continue;
      }
      delegate.replaceSensorPoints(motorAction);
    }

    // The upload runs on its own thread so the caller is not held during network I/O; close(true)
    // is then called from that thread.
    Thread sendThread = new Thread(new Runnable() {
      @Override
      public void run() {
        if (SaveCfgOperation.uploadCfg(loco.getAddress().getInetAddress(), cfg, sourceCtrl.getDialogController())) {
          sourceCtrl.getDialogController().close(true);
        }
      }
    });
    sendThread.start();
  }
}
