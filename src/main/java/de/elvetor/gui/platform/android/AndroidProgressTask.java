/*
 * Runs a ProgressTask on an Android AsyncTask and relays its progress to an optional
 * ProgressController. startTask stores the controller and executes; onPreExecute shows the
 * controller and calls doPrepare on the UI thread, then doInBackground calls performTask on a
 * worker thread. onPostExecute or onCancelled passes the result to doFinished or doCancelled and
 * finishes the controller. The task reports progress through updateProgress, which AsyncTask
 * delivers to onProgressUpdate on the UI thread. An AsyncTask executes only once, so each instance
 * serves one run.
 */
package de.elvetor.gui.platform.android;

import android.os.AsyncTask;

import de.elvetor.gui.component.base.ProgressTask;
import de.elvetor.gui.component.base.TaskHandler;
import de.elvetor.gui.controller.base.ProgressController;
import de.elvetor.log.Logger;

public final class AndroidProgressTask extends AsyncTask implements TaskHandler {

  private ProgressController progressController;
  private ProgressTask progressTask;
  private String taskName;

  public AndroidProgressTask(ProgressTask task) {
    this.progressTask = task;
    this.taskName = task.getTaskName();
  }

  public void startTask(ProgressController progressController) {
    // The controller must be set before execute, because onPreExecute runs inside execute and
    // reads it.
    this.progressController = progressController;
    this.execute();
  }

  public void abortTask() {
    // cancel(true) may interrupt the worker; isAbortRequested then returns true, and onCancelled
    // runs instead of onPostExecute.
    cancel(true);
  }

  public boolean isAbortRequested() {
    return isCancelled();
  }

  @Override
  protected Object doInBackground(Object[] strings) {
    if (progressTask != null) {
      Logger.info("start background task ["+this.taskName+"]");
      return progressTask.performTask();
    } else {
      Logger.warn("no background task provided");
    }
    return null;
  }

  public void updateProgress(double progress, String message) {
    // The double is boxed to Double, which the cast in onProgressUpdate expects.
    publishProgress(progress, message);
  }

  @Override
  protected void onProgressUpdate(Object[] values) {
    if (progressController != null) {
      double progress = 0;
      // For updateProgress(0.5, "Loading") this gives progress 0.5 and message "Loading"; missing
      // entries default to 0 and "".
      if (values.length > 0) progress = (Double)values[0];
      String message = "";
      if (values.length > 1) message = (String)values[1];
      progressController.setProgress(progress, message);
    }
  }

  protected void onPreExecute() {
    Logger.info("reached pre execute background task ["+this.taskName+"]");
    if (progressController != null) progressController.show();
    if (progressTask != null) progressTask.doPrepare();
  }

  @Override
  protected void onPostExecute(Object result) {
    Logger.info("reached finish background task ["+this.taskName+"], result ["+result+"]");
    if (progressTask != null) progressTask.doFinished(result);
    if(progressController != null) progressController.finish();
  }

  @Override
  protected void onCancelled(Object result) {
    Logger.info("reached cancel background task ["+this.taskName+"], result ["+result+"]");
    if (progressTask != null) progressTask.doCancelled(result);
    if(progressController != null) progressController.finish();
  }

  @Override
  public String getTaskName() {
    return this.taskName;
  }
}
