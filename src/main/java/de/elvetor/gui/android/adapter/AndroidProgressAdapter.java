/*
 * Maps a number onto a ProgressBar counted from zero. The bar's max is max minus min, a shown
 * value is shifted down by min, and a SeekBar move is shifted back up before being reported.
 * setValue clamps and rounds on the calling thread and applies the result on the UI thread;
 * setLabel sets the content description. The SeekBar listener is installed in the constructor and
 * removed again in removeListeners.
 */
package de.elvetor.gui.android.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.view.base.ValueViewPI;

/**
 * Progress bar of a ValueViewPI (progress control): the value is a number between the view's
 * min and max value, the label the message, shown as the bar's content description. A SeekBar
 * reports values the user sets.
 */
public class AndroidProgressAdapter extends AndroidValueAdapter {

  public AndroidProgressAdapter(ValueViewPI valueViewPI, UIContainer uiContainer, ProgressBar progressBar) {
    super(valueViewPI, uiContainer, progressBar);
    // Progress is counted from 0 here, so a view range of 10..60 gives max 50.
    progressBar.setMax(valueViewPI.getMaxValue() - valueViewPI.getMinValue());
    if (progressBar instanceof SeekBar) {
      ((SeekBar) progressBar).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          // fromUser leaves out changes made by setProgress in setValue, so only user drags are
          // reported; progress 25 with min 10 reports 35.0.
          if (fromUser && (view != null)) {
            value = Double.valueOf(progress + valueViewPI.getMinValue());
            valueViewPI.onValueChanged(AndroidProgressAdapter.this, value);
          }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
      });
    }
  }

  @Override
  public void setValue(final Object value) {
    this.value = value;
    // A non-number is still stored and returned by getValue, but the bar keeps its position.
    if (!(value instanceof Number)) return;
    final int min = valueViewPI.getMinValue();
    final int max = valueViewPI.getMaxValue();
    double progress = ((Number) value).doubleValue();
    // Clamped to the range, then shifted: with min 10 and max 60, a value of 72.4 shows 50 and
    // 34.6 shows round(24.6) = 25.
    final int shown = (int) Math.round(Math.max(min, Math.min(max, progress)) - min);
    runOnUI(new Runnable() {
      @Override
      public void run() {
        View v = view;
        // The max is set again on each update, so the bar follows the current min and max rather
        // than those read in the constructor.
        if (v instanceof ProgressBar) {
          ((ProgressBar) v).setMax(max - min);
          ((ProgressBar) v).setProgress(shown);
        }
      }
    });
  }

  @Override
  public void setLabel(final Object label) {
    this.label = label;
    runOnUI(new Runnable() {
      @Override
      public void run() {
        View v = view;
        if (v != null) v.setContentDescription((label == null) ? null : toText(label));
      }
    });
  }

  @Override
  protected void removeListeners(View view) {
    super.removeListeners(view);
    if (view instanceof SeekBar) ((SeekBar) view).setOnSeekBarChangeListener(null);
  }
}
