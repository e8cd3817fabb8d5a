package de.elvetor.gui.component.base;

/**
 * A job run in the background by a TaskHandler. doPrepare, doFinished and doCancelled run on the
 * UI thread, performTask on a worker thread.
 */
public interface ProgressTask {

  public String getTaskName();

  public void doPrepare();

  /**
   * Returns the result handed to doFinished or doCancelled.
   */
  public Object performTask();

  public void doFinished(Object result);

  public void doCancelled(Object result);
}
