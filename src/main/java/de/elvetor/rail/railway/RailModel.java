package de.elvetor.rail.railway;

import de.elvetor.qnames.QName;
import de.elvetor.rail.model.ActionState;

/**
 * What rail actions report back to the railway model.
 */
public interface RailModel {

  /**
   * An action's state has changed.
   */
  void stateChanged(RailAction action, ActionState state);

  /**
   * A loco has arrived in the block blockID.
   */
  void locoArrived(Locomotive loco, QName blockID);
}
