package de.elvetor.gui.android.adapter;

/**
 * A change of one view property that a UIUpdater applies on the UI thread.
 */
public enum UpdateJob {
  /** value: Integer color */
  SET_BACKGROUND,
  /** value: Boolean, false hides the view (GONE) */
  SET_VISIBLE,
  /** value: Boolean */
  SET_ENABLED,
  /** value: ignored */
  REQUEST_FOCUS
}
