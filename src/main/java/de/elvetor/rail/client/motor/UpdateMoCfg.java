/*
 * Copies every motor-setup field into the loco's configuration, uploads it to the loco, and closes
 * the dialog once the upload succeeds. PID gains and the slow, decel, brake-factor, delay and
 * accel values go into the motor mode selected in the dialog. Min and max go into the motor action
 * itself. Unlike SetMotorParameter, every motor action is updated, whatever its group.
 */
package de.elvetor.rail.client.motor;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.IntegerController;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.SaveCfgOperation;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.MotorAction;
import de.elvetor.rail.model.MotorMode;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.service.base.ServiceException;

public class UpdateMoCfg extends SaveCfgOperation<MotorSetupDelegate> {

  @Override
  protected void execute(QName operationId, MotorSetupDelegate delegate, Controller source, Model arg) throws ServiceException {
    final MutableControllerGroup ctrlGroup = source.getControllerGroup();
    final Locomotive loco = delegate.getLocomotive();
    final Cfg cfg = loco.getConfig();
    // The dialog's current mode character selects which MotorMode of each action receives the
    // values; the action's other modes keep theirs.
    char mode = delegate.getMotorModeValue();
    MotorMode motorMode;
    for (MotorAction motorAction : loco.getConfig().motorIter()) {
      motorMode = motorAction.getMoMode(mode);
      motorMode.setKP(((IntegerController) ctrlGroup.getController(MotorSetupDelegate.ID_EDIT_KP)).getIntegerValue());
      motorMode.setKI(((IntegerController) ctrlGroup.getController(MotorSetupDelegate.ID_EDIT_KI)).getIntegerValue());
      motorMode.setKD(((IntegerController) ctrlGroup.getController(MotorSetupDelegate.ID_EDIT_KD)).getIntegerValue());
      // Min and max belong to the action rather than the mode, so they apply across all of its
      // modes.
      motorAction.setMinVal(((IntegerController) ctrlGroup.getController(MotorSetupDelegate.ID_EDIT_MIN)).getIntegerValue());
      motorAction.setMaxVal(((IntegerController) ctrlGroup.getController(MotorSetupDelegate.ID_EDIT_MAX)).getIntegerValue());
      motorMode.setSlow(((IntegerController) ctrlGroup.getController(MotorSetupDelegate.ID_EDIT_SLOW)).getIntegerValue());
      motorMode.setDecel(((IntegerController) ctrlGroup.getController(MotorSetupDelegate.ID_EDIT_DECEL)).getIntegerValue());
      motorMode.setBrkFak(((IntegerController) ctrlGroup.getController(MotorSetupDelegate.ID_EDIT_BRK_FAK)).getIntegerValue());
      motorMode.setDelay(((IntegerController) ctrlGroup.getController(MotorSetupDelegate.ID_EDIT_DELAY)).getIntegerValue());
      motorMode.setAccel(((IntegerController) ctrlGroup.getController(MotorSetupDelegate.ID_EDIT_ACCEL)).getIntegerValue());
    }

    // The upload runs off the calling thread; the dialog closes only on success, so after a failed
    // upload the edits remain in the dialog.
    Thread sendThread = new Thread(new Runnable() {
      @Override
      public void run() {
        if (SaveCfgOperation.uploadCfg(loco.getAddress().getInetAddress(), cfg, ctrlGroup.getDialogController())) {
          ctrlGroup.getDialogController().close(true);
        }
      }
    });
    sendThread.start();
  }
}
