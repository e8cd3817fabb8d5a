/*
 * Common contract for a connection that has an ID, lists its setup steps to listeners and can be
 * closed.
 */
package de.elvetor.connect.base;

public interface Connection {

  /** Returns the ID of this connection */
  public String getConnectionID();

  /**
   * Implementations call addStep on the listener once per step, in execution order.
   */
  public void getConnectionSteps(ConnectionListener connectionListener);

  public void addConnectionListener(ConnectionListener connectionListener);

  public void removeConnectionListener(ConnectionListener connectionListener);

  /**
   * Close the connection by disconnecting and freeing substrate ressources
   */
  public void close();

}
