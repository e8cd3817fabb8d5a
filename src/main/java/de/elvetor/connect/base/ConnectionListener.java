/*
 * Receives the step list of a connection, its step progress and its connect and disconnect events.
 * The same listener can serve several connections, which is why each call passes the connection.
 */
package de.elvetor.connect.base;

public interface ConnectionListener {
  /** Add the given step to the list of connection steps */
  public void addStep(Connection connection, String stepId);

  /** Reset all connection steps that have been reported before */
  public void resetConnectionSteps(Connection connection);

  /** Report a new connection step state */
  public void stepStateChanged(Connection connection, String stepId, ConnectionStepState newState, String detailInfo);

  /** Report a new connection step state */
  public void stepStateChanged(Connection connection, String stepId, ConnectionStepState newState, String detailInfo, String errorHandling);

  /**
   * Called after the last step has succeeded and the connection is established.
   */
  public void connected(Connection connection);

  /**
   * May be called repeatedly; implementations do not guard against it.
   */
  public void disconnected(Connection connection);
}
