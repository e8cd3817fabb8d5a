package de.elvetor.worker;

import de.elvetor.log.Logger;

/**
 * Named daemon thread running a task; an exception escaping the task is logged.
 */
public class WorkerThread extends Thread {

  public WorkerThread(Runnable task, String name) {
    super(task, name);
    setDaemon(true);
    setUncaughtExceptionHandler(new UncaughtExceptionHandler() {
      @Override
      public void uncaughtException(Thread thread, Throwable ex) {
        Logger.error("Uncaught exception in thread " + thread.getName(), ex);
      }
    });
  }
}
