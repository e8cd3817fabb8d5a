/*
 * Declares a named task that starts with a progress controller, reports progress as a percentage
 * with a message, and can be asked to abort.
 */
package de.elvetor.gui.component.base;

import de.elvetor.gui.controller.base.ProgressController;

public interface TaskHandler {

  public abstract String getTaskName();

  public abstract boolean isAbortRequested();

  public abstract void startTask(ProgressController controller);

  public abstract void abortTask();

  public abstract void updateProgress(double progressPercent, String message);
}
