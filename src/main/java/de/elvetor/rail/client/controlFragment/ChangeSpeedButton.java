/*
 * Moves the locomotive's target speed percentage by a fixed step chosen from the action ID,
 * keeping the result within 0 to 100.
 */
package de.elvetor.rail.client.controlFragment;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.models.types.simple.DecimalObject;
import de.elvetor.qnames.QName;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.service.base.ServiceException;

public class ChangeSpeedButton extends GuiOperation {

  /**
   * execute compares action IDs by reference, so callers must pass these same QName instances.
   */
  public static final QName ID_SPEED_DEC_LARGE = NAMESPACE.getQName( "speedDecLarge" );
  public static final QName ID_SPEED_DEC_SMALL = NAMESPACE.getQName( "speedDecSmall" );
  public static final QName ID_SPEED_INC_SMALL = NAMESPACE.getQName( "speedIncSmall" );
  public static final QName ID_SPEED_INC_LARGE = NAMESPACE.getQName( "speedIncLarge" );

  @Override
  public void execute(QName actionID, Controller startController, Model model) throws ServiceException {
    Locomotive loco = (Locomotive) model;
    int incValue;
    if (actionID == ID_SPEED_DEC_LARGE) {
      incValue = -10;
    }
    else if (actionID == ID_SPEED_DEC_SMALL) {
      incValue = -1;
    }
    else if (actionID == ID_SPEED_INC_SMALL) {
      incValue = 1;
    }
    else if (actionID == ID_SPEED_INC_LARGE) {
      incValue = 10;
    }
    else {
      // Any other action ID gives a step of zero, which leaves the speed untouched.
      incValue = 0;
    }
    if (incValue != 0) {
      if (loco != null) {
        DecimalObject targetSpeed = loco.getTargetSpeedPercent();
        // A missing target speed counts as 0, so a first large increase yields 10.
        int speed = (targetSpeed == null) ? 0 : targetSpeed.intValue();
        speed += incValue;
        // Clamp to the percentage range: 95 plus 10 gives 100, and 3 minus 10 gives 0.
        if (speed < 0) speed = 0;
        else if (speed > 100) speed = 100;
        loco.setTargetSpeedPercent(new DecimalObject(speed, 0));
      }
    }
  }

}
