package de.elvetor.rail.railway;

import de.elvetor.rail.model.ActionState;

/**
 * Listener interface for receiving messages from ModelRailway
 */
public interface ModelRailwayListener {

  /**
   * Informs about a state change
   */
  public void stateChanged(RailAction type, ActionState value);

}
