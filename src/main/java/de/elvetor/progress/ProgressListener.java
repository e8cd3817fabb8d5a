/*
 * Callback interface for progress values with optional messages, plus error, info and warning
 * display, hiding and color reset.
 */
package de.elvetor.progress;

public interface ProgressListener {

  public void setMaxValue(double maxValue);

  public void updateProgress(String progressMsg, double value);

  public void updateProgress(double value);

  public void showError(String msg);

  public void hideError();

  public void showInfo(String msg);

  public void showWarning(String msg);

  public void resetColor();
}
