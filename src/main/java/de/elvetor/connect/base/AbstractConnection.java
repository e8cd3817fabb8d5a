/*
 * Keeps the state of a connection's current step and fans step and connect/disconnect events out
 * to registered listeners. Subclasses call resetConnectionSteps, then startConnectionStep for each
 * phase, ending with success or error. Starting a new step implicitly reports the previous one as
 * success. Every notifier copies the listener list into an array before calling out, so a listener
 * can add or remove listeners during the callback. The mutating methods are synchronized on the
 * connection.
 */
package de.elvetor.connect.base;

import de.elvetor.log.Logger;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractConnection implements Connection {

  private static final boolean DEBUG = false;
  protected List<ConnectionListener> connectionListeners = new LinkedList<ConnectionListener>();

  /**
   * Starts as progress, but resetConnectionSteps sets it to waiting.
   */
  private ConnectionStepState currentState = ConnectionStepState.progress;
  private String currentStep;
  private String lastDetailInfo;
  private String lastErrorHandling;
  /**
   * Guards setStateConnected so the connected event fires only once per reset or disconnect.
   */
  private boolean stateConnected;

  public String getCurrentStep() {
    return currentStep;
  }

  public ConnectionStepState getCurrentState() {
    return currentState;
  }

  public String getLastDetailInfo() {
    return lastDetailInfo;
  }

  public String getLastErrorHandling() {
    return lastErrorHandling;
  }

  @Override
  public synchronized void addConnectionListener(ConnectionListener connectionListener) {
    connectionListeners.add(connectionListener);
  }

  @Override
  public synchronized void removeConnectionListener(ConnectionListener connectionListener) {
    connectionListeners.remove(connectionListener);
  }

  protected synchronized void resetConnectionSteps() {
    stateConnected = false;
    currentStep = null;
    lastDetailInfo = null;
    lastErrorHandling = null;
    currentState = ConnectionStepState.waiting;
    int count = connectionListeners.size();
    ConnectionListener[] listenerArr = new ConnectionListener[count];
    connectionListeners.toArray(listenerArr);
    for (int i = 0; i < count; i++) {
      listenerArr[i].resetConnectionSteps(this);
    }
  }

  protected synchronized void startConnectionStep(String stepId, String detailInfo) {
    // Steps are never left in progress when a new one starts. For example, starting "B" while "A"
    // is current first reports "A" as success with null detail, then "B" as progress.
    if (currentStep != null) {
      successConnectionStep(null);
    }
    currentStep = stepId;
    currentState = ConnectionStepState.progress;
    lastDetailInfo = detailInfo;
    lastErrorHandling = null;
    notifyStepStateChanged(detailInfo, ConnectionStepState.progress, null);
  }

  protected void startConnectionStep(String stepId) {
    startConnectionStep(stepId, null);
  }

  protected synchronized void successConnectionStep(String detailInfo) {
    currentState = ConnectionStepState.success;
    lastDetailInfo = detailInfo;
    lastErrorHandling = null;
    notifyStepStateChanged(detailInfo, ConnectionStepState.success, null);
  }

  protected synchronized void errorConnectionStep(String detailInfo) {
    errorConnectionStep(detailInfo, null);
  }

  protected synchronized void errorConnectionStep(String detailInfo, String errorHandling) {
    currentState = ConnectionStepState.error;
    lastDetailInfo = detailInfo;
    lastErrorHandling = errorHandling;
    notifyStepStateChanged(detailInfo, ConnectionStepState.error, errorHandling);
  }

  /**
   * Not synchronized itself; it is only reached from synchronized methods, which hold the lock
   * during callbacks. Listeners always receive the stepId that is current at the time of the call.
   */
  private void notifyStepStateChanged(String detailInfo, ConnectionStepState state, String errorHandling) {
    int count = connectionListeners.size();
    ConnectionListener[] listenerArr = new ConnectionListener[count];
    connectionListeners.toArray(listenerArr);
    for (int i = 0; i < count; i++) {
      listenerArr[i].stepStateChanged(this, currentStep, state, detailInfo, errorHandling);
    }
  }

  protected synchronized void setStateConnected() {
    if (!stateConnected) {
      stateConnected = true;
      // Reports the current step as success with an empty detail before the connected event.
      successConnectionStep("");
      int count = connectionListeners.size();
      ConnectionListener[] listenerArr = new ConnectionListener[count];
      connectionListeners.toArray(listenerArr);
      for (int i = 0; i < count; i++) {
        listenerArr[i].connected(this);
      }
    }
  }

  protected synchronized void setStateDisconnected() {
    // Unlike setStateConnected there is no guard, so every call notifies every listener, even if
    // the connection was already disconnected.
    stateConnected = false;
    Logger.info(this.getClass().getName()+".setStateDisconnected, #listener="+connectionListeners.size());
    int count = connectionListeners.size();
    ConnectionListener[] listenerArr = new ConnectionListener[count];
    connectionListeners.toArray(listenerArr);
    for (int i = 0; i < count; i++) {
      listenerArr[i].disconnected(this);
    }
  }

}
