package de.elvetor.progress;

import de.elvetor.string.Helper;

/**
 * Helper class to record progress of jobs.
 * Progress.next(progressMsg) Increases progress value by 1 step
 * Progress.setCurrent(current) sets progress to current value
 * Progress.createChild(steps) creates a sub-progress object
 *
 */
public class Progress {

  private static final boolean DEBUG = false;
  private Progress childProgress = null;
  private double start;
  private double end;
  private int steps;
  private double stepSize;
  private double current;
  private ProgressListener progressListener;

  public Progress(double start, double end, int steps, ProgressListener progressListener) {
    this.start = start;
    this.end = end;
    this.steps = steps;
    // Zero steps give a step size of 0, so next() never advances.
    if (steps == 0) {
      this.stepSize = 0;
    }
    else {
      // Example: 0..100 with 4 steps gives a step size of 25.
      this.stepSize = (end-start)/((double)steps);
    }
    this.current = start;
    this.progressListener = progressListener;
    // Since current equals start, values are never below start and this only reports the start
    // value to the listener.
    this.setCurrent(0.0);
    this.resetColor();
  }

  /**
   * Constructor for top level progress from 0 to 100 (%).
   * @param steps the number of steps
   * @param progressListener user listener or display instance
   */
  public Progress(int steps, ProgressListener progressListener) {
    this(0, 100, steps, progressListener);
  }

  /**
   * @return start value of this progress object
   */
  public double getStart() {
    return start;
  }

  /**
   * @return end value of this progress object
   */
  public double getEnd() {
    return end;
  }

  /**
   * @return value of previously executed setCurrent or next
   */
  public double getCurrent() {
    // With an active child the innermost child's value is returned.
    if (this.childProgress == null) {
      return this.current;
    }
    return this.childProgress.getCurrent();
  }

  /**
   * Set current progress
   * @param current the new current value
   */
  public double setCurrent(double current, String progressMsg) {
    // Values below current are ignored and values above end are capped, so progress never goes
    // backwards or overshoots.
    if (!(current < this.current)) {
      this.current = current;
      if (current > this.end) {
        this.current = this.end;
      }
    }
    if (this.progressListener != null) progressListener.updateProgress(progressMsg, this.current);
    return this.current;
  }

  /**
   * Set current progress
   * @param current the new current value
   */
  public double setCurrent(double current) {
    if (!(current < this.current)) {
      this.current = current;
      if (current > this.end) {
        this.current = this.end;
      }
    }
    if (progressListener != null) progressListener.updateProgress( this.current);
    return this.current;
  }

  /**
   * Goto next step in this Progress. Does nothing if Progress already is at its end.
   */
  public double next(String progressMsg) {
    if (this.childProgress == null) {
      return setCurrent( this.current+this.stepSize, progressMsg);
    }
    return this.childProgress.next(progressMsg);
  }

  /**
   * Goto next step in this Progress. Does nothing if Progress already is at its end.
   */
  public double next() {
    if (this.childProgress == null) {
      return setCurrent( this.current+stepSize);
    }
    return this.childProgress.next();
  }

  /**
   * Set Progress to given step (if necessary steps). If step&gt;=steps Progress is set to end.
   * Does nothing if Progress already is at step.
   * @param step zero-based step number
   */
  public double setCurrentStep(int step, String progressMsg) {
    if (this.childProgress == null) {
      // Example: start 0, step size 25, step 2 gives 50.
      return setCurrent( this.start+step*this.stepSize, progressMsg);
    }
    return this.childProgress.setCurrentStep(step, progressMsg);
  }

  /**
   * Set Progress to given step (if necessary next step). If step&gt;=steps Progress is set to end.
   * Does nothing if Progress already is at step.
   * @param step zero-based step number
   */
  public double setCurrentStep(int step) {
    if (this.childProgress == null) {
      return setCurrent( this.start+step*this.stepSize);
    }
    return this.childProgress.setCurrentStep(step);
  }

  /**
   * Creates the next child progress object. If a child is already present, the call is passed on to that child.
   * This child covers the interval one step of the current Progress-object.
   * A child progress can be closed with closeChild() or closeChild( progressMsg).
   * Does nothing if steps is not positive.
   * @param steps sub steps within the new child
   */
  public void createChild(int steps) {
    if (steps <= 0) {
      return;
    }
    if (this.childProgress == null) {
      // Example: at 50 with step size 25 the child covers 50..75, capped at end.
      double childEnd = this.current+this.stepSize;
      if (childEnd > this.end) childEnd = this.end;
      this.childProgress = new Progress(this.current, childEnd, steps, this.progressListener);
    }
    else {
      this.childProgress.createChild(steps);
    }
  }

  /**
   * Creates the next child progress object. If a child is already present, the call is passed on to that child.
   * @param steps sub steps within the new child
   * @param childEnd end value for new child
   */
  public void createChild(int steps, double childEnd) {
    if (this.childProgress == null) {
      if (childEnd > this.end) childEnd = this.end;
      this.childProgress = new Progress(this.current, childEnd, steps, this.progressListener);
    }
    else {
      // When a child exists, childEnd is not passed down; the nested child covers one step of the
      // existing child.
      this.childProgress.createChild(steps);
    }
  }

  /**
   * Closes child progress + all of its sub-children. The parent-progress is
   * set to the childs end value.
   *
   * @param progressMsg text describing current progress status
   * @return true if a child was closed, false if there was no child
   */
  public boolean closeChild(String progressMsg) {
    if (this.childProgress == null) {
      return false;
    }
    // Closes only the innermost child per call; a parent closes its own child once that child has
    // none left.
    if (!this.childProgress.closeChild(progressMsg)) {
      double endVal = this.childProgress.getEnd();
      this.childProgress = null;
      setCurrent(endVal, progressMsg);
    }
    return true;
  }

  /**
   * Closes child progress + all of its sub-children. The parent-progress is
   * set to the childs end value.
   * @return true if a child was closed, false if there was no child
   */
  public boolean closeChild() {
    if (this.childProgress == null) {
      return false;
    }
    if (!this.childProgress.closeChild()) {
      double endVal = this.childProgress.getEnd();
      this.childProgress = null;
      setCurrent(endVal);
    }
    return true;
  }

  /**
   * Sets progress to end value and closes all children.
   *
   * @param progressMsg text describing current progress status
   */
  public void finished(String progressMsg) {
    if (this.childProgress != null) {
      this.childProgress.finished(progressMsg);
      this.childProgress = null;
    }
    setCurrent(end, progressMsg);
  }

  /**
   * Sets progress to end value and closes all children, then shows msg as warning or info.
   *
   * @param progressMsg text describing current progress status
   * @param warning true to show msg as warning, false to show it as info
   * @param msg message to show
   */
  public void finished(String progressMsg, boolean warning, String msg) {
    this.finished(progressMsg) ;
    if (warning) {
      this.showWarning(msg);
    }
    else {
      this.showInfo(msg);
    }
  }

  public void setMessage(String progressMsg) {
    if (this.progressListener != null) progressListener.updateProgress(progressMsg, this.getCurrent());
  }

  public void showError(String msg) {
    if ((progressListener != null) && !Helper.isNullOrEmpty( msg)) {
      // Finishing first moves the bar to its end before the error is shown.
      this.finished("");
      progressListener.showError(msg);
    }
  }

  public void showInfo(String msg) {
    if ((progressListener != null) && !Helper.isNullOrEmpty( msg)) {
      progressListener.showInfo(msg);
    }
  }

  public void showWarning(String msg) {
    if ((progressListener != null) && !Helper.isNullOrEmpty( msg)) {
      progressListener.showWarning(msg);
    }
  }

  public void hideError() {
    if (progressListener != null) {
      progressListener.hideError();
    }
  }

  public void resetColor() {
    if (progressListener != null) {
      progressListener.resetColor();
    }
  }

  public void reset() {
    // Always resets to a single step of 100 from 0, whatever start and end were given.
    current = 0;
    steps = 1;
    stepSize = 100;
    this.setMessage("Please wait...");
    this.resetColor();
    this.hideError();
    childProgress = null;
    if (progressListener != null) progressListener.updateProgress( current);
  }
}
