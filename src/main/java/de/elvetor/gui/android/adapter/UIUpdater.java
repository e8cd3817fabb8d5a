package de.elvetor.gui.android.adapter;

import android.view.View;

import de.elvetor.log.Logger;

/**
 * Applies one UpdateJob to a view; posted with View.post so that adapters called from any thread
 * change their widget on the UI thread.
 */
public class UIUpdater implements Runnable {

  private final View view;
  private final UpdateJob job;
  private final Object value;

  public UIUpdater(View view, UpdateJob job, Object value) {
    this.view = view;
    this.job = job;
    this.value = value;
  }

  @Override
  public void run() {
    try {
      switch (job) {
        case SET_BACKGROUND:
          view.setBackgroundColor((Integer) value);
          break;
        case SET_VISIBLE:
          view.setVisibility(Boolean.TRUE.equals(value) ? View.VISIBLE : View.GONE);
          break;
        case SET_ENABLED:
          view.setEnabled(Boolean.TRUE.equals(value));
          break;
        case REQUEST_FOCUS:
          view.requestFocus();
          break;
      }
    }
    catch (Exception ex) {
      Logger.error("Error applying " + job + " to view " + view, ex);
    }
  }
}
