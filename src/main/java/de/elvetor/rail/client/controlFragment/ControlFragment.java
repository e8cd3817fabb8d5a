/*
 * Screen group for driving one locomotive, with the selected Locomotive as its model and a
 * background loop that pushes the locomotive's computed target speed and direction to the
 * hardware. Activation starts the loop thread unless it is already marked running, and
 * deactivateModule clears that mark so the loop ends after its current pass. Each pass compares
 * the calculated target with the motor state last reported for the main motor. It sends a motor
 * command only when they differ and this client holds the locomotive's lock.
 */
package de.elvetor.rail.client.controlFragment;

import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.log.Logger;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.MotorAction;
import de.elvetor.rail.model.MotorState;
import de.elvetor.rail.model.State;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.RailRange;

public class ControlFragment extends ModuleGroup implements Runnable {

  private Locomotive selectedLoco;
  private volatile Thread updateThread;
  /**
   * run sets this to true only once the thread is executing. deactivateModule or an interrupt
   * clears it, which ends the loop.
   */
  private volatile boolean updaterRunning = false;

  public Locomotive getSelectedLoco() {
    return (Locomotive) getModel();
  }

  public void setSelectedLoco(Locomotive selectedLoco) {
    this.setModel(selectedLoco);
  }

  @Override
  public synchronized void activate(UIContainer uiContainer) {
    super.activate(uiContainer);
    if (!updaterRunning) {
      updateThread = new Thread(this);
      updateThread.start();
    }
  }

  @Override
  public synchronized void activateModule(UIContainer container) {
    this.setModel(this.getSelectedLoco());
    super.activateModule(container);
    if (!updaterRunning) {
      updateThread = new Thread(this, "LocoControl");
      updateThread.start();
    }
    this.getControllerGroup();
  }

  @Override
  public synchronized void deactivateModule() {
    updaterRunning = false;
    super.deactivateModule();
  }

  @Override
  public void run() {
    updaterRunning = true;
    while (updaterRunning && updateThread == Thread.currentThread()) {
      try {
        Locomotive loco = (Locomotive) this.getModel();
        if (loco != null) {
          short actTargetSpeed = loco.calcTargetSpeed();
          char targetDirChar;
          targetDirChar = loco.getTargetDirChar();

          if ((loco.getConfig() != null) && loco.isLocker( PiRail.getInstance().getMyLockID() )) {
            State state = loco.getState();
            if (state != null) {
              RailRange motorRange = loco.getMainMotor();
              if (motorRange != null) {
                MotorState mt = state.getSp(((MotorAction) motorRange.getAction()).getId());
                if (mt != null) {
                  int stateSpeed = mt.getTgtInt();
                  char stateDirChar = mt.getTgtChar();
                  // Sending only on a mismatch avoids repeating a target the motor already
                  // reports; the stopped flag is passed as the command's last argument.
                  if ((stateSpeed != actTargetSpeed) || (targetDirChar != stateDirChar)) {
                    if (loco.getStopped()) {
                      PiRail.getInstance().sendMotorSpeed(motorRange, targetDirChar, actTargetSpeed, true);
                    }
                    else {
                      PiRail.getInstance().sendMotorSpeed(motorRange, targetDirChar, actTargetSpeed, false);
                    }
                  }
                }
              }
            }
            // Together with the sleep below, a pass for a locked, configured locomotive waits 200
            // ms, and any other pass waits 100 ms.
            Thread.sleep(100);
          }
        }
        Thread.sleep(100);
      }
      catch (InterruptedException ie) {
        updaterRunning = false;
      }
      catch (Exception e) {
        Logger.error("Error in LocoControl-Loop", e);
      }
    }
    synchronized (this) {
      if (updateThread == Thread.currentThread()) {
        updateThread = null;
      }
    }
  }

}
