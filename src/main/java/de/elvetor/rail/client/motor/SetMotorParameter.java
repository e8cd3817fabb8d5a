/*
 * Sends one edited motor parameter directly to the loco without changing the stored configuration.
 * The operation ID selects both the editor field to read and the parameter ID to send, and the
 * value goes to each motor action that has no group. If the operation ID matches none of the known
 * set operations, or the field yields null, nothing is sent.
 */
package de.elvetor.rail.client.motor;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.IntegerController;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.MotorAction;
import de.elvetor.rail.model.MotorMode;
import de.elvetor.service.base.ServiceException;

public class SetMotorParameter extends GuiDelegateOperation<MotorSetupDelegate> {

  @Override
  protected void execute(QName operationId, MotorSetupDelegate delegate, Controller source, Model arg) throws ServiceException {
    QName paraId = null;
    IntegerController controller = null;
    for (MotorAction motorAction : delegate.getLocomotive().getConfig().motorIter()) {
      // Only motors without a group are changed here, unlike the calibration operations, which
      // also take GROUP_HIDDEN motors.
      if (motorAction.getGroup() == null){
        MutableControllerGroup ctrlGroup = source.getControllerGroup();
        // The lookup repeats for each motor but always yields the same pair for one operation. For
        // example, ID_SET_KP reads ID_EDIT_KP and sends MotorMode.ID_KP, while MIN and MAX send
        // MotorAction IDs instead of MotorMode ones.
        if (operationId == MotorSetupDelegate.ID_SET_KP) {
          controller = (IntegerController) ctrlGroup.getController(MotorSetupDelegate.ID_EDIT_KP);
          paraId = MotorMode.ID_KP;
        } else if (operationId == MotorSetupDelegate.ID_SET_KI) {
          controller = (IntegerController) ctrlGroup.getController(MotorSetupDelegate.ID_EDIT_KI);
          paraId = MotorMode.ID_KI;
        } else if (operationId == MotorSetupDelegate.ID_SET_KD) {
          controller = (IntegerController) ctrlGroup.getController(MotorSetupDelegate.ID_EDIT_KD);
          paraId = MotorMode.ID_KD;
        } else if (operationId == MotorSetupDelegate.ID_SET_MIN) {
          controller = (IntegerController) ctrlGroup.getController(MotorSetupDelegate.ID_EDIT_MIN);
          paraId = MotorAction.ID_MINVAL;
        } else if (operationId == MotorSetupDelegate.ID_SET_MAX) {
          controller = (IntegerController) ctrlGroup.getController(MotorSetupDelegate.ID_EDIT_MAX);
          paraId = MotorAction.ID_MAXVAL;
        } else if (operationId == MotorSetupDelegate.ID_SET_SLOW) {
          controller = (IntegerController) ctrlGroup.getController(MotorSetupDelegate.ID_EDIT_SLOW);
          paraId = MotorMode.ID_SLOW;
        } else if (operationId == MotorSetupDelegate.ID_SET_DECEL) {
          controller = (IntegerController) ctrlGroup.getController(MotorSetupDelegate.ID_EDIT_DECEL);
          paraId = MotorMode.ID_DECEL;
        } else if (operationId == MotorSetupDelegate.ID_SET_BRK_FAK) {
          controller = (IntegerController) ctrlGroup.getController(MotorSetupDelegate.ID_EDIT_BRK_FAK);
          paraId = MotorMode.ID_BRKFAK;
        } else if (operationId == MotorSetupDelegate.ID_SET_DELAY) {
          controller = (IntegerController) ctrlGroup.getController(MotorSetupDelegate.ID_EDIT_DELAY);
          paraId = MotorMode.ID_DELAY;
        } else if (operationId == MotorSetupDelegate.ID_SET_ACCEL) {
          controller = (IntegerController) ctrlGroup.getController(MotorSetupDelegate.ID_EDIT_ACCEL);
          paraId = MotorMode.ID_ACCEL;
        }
        if (controller != null) {
          Integer paraValue = controller.getIntegerValue();
          if (paraValue != null) {
            if (paraId != null) {
              // Each qualifying motor gets its own set command carrying the same value.
              PiRail.getInstance().sendSetCmd(delegate.getLocomotive(), motorAction.getId(), paraId, paraValue);
            }
          }
        }
      }
    }
  }
}
