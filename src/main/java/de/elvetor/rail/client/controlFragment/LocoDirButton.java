/*
 * Handles the play/pause, forward and backward controls of a locomotive, choosing the case by the
 * action ID.
 */
package de.elvetor.rail.client.controlFragment;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.service.base.ServiceException;

public class LocoDirButton extends GuiOperation {

  /**
   * execute matches action IDs by reference, and an ID matching none of these does nothing.
   */
  public static final QName ID_PAUSE = NAMESPACE.getQName( "LocoPlayPauseController");
  public static final QName ID_FORWARD = NAMESPACE.getQName( "LocoForward");
  public static final QName ID_BACKWARD = NAMESPACE.getQName( "LocoBackward");

  @Override
  public void execute(QName actionID, Controller startController, Model model) throws ServiceException {

    Locomotive locomotive = (Locomotive) model;
    if (actionID == ID_PAUSE) {
      // Pause toggles the stopped flag without touching the direction. ControlFragment's loop
      // passes this flag along with the next motor command.
      locomotive.setStopped( !locomotive.getStopped() );
    }
    else if (actionID == ID_FORWARD) {
      locomotive.setStopped( false );
      locomotive.setTargetDir( "+" );
    }
    else if (actionID == ID_BACKWARD) {
      locomotive.setStopped( false );
      locomotive.setTargetDir( "-" );
    }
  }
}
