package de.elvetor.rail.railway;

/**
 * Interface for listeners on control fragments
 */
public interface ControlFragmentListener {

  /**
   * Called with the new locomotive, which may differ from the one shown before.
   */
  public void locoChanged(Object source, Locomotive newLoco);

}
