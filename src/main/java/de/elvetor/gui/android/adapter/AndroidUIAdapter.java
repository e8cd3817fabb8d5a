package de.elvetor.gui.android.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import de.elvetor.gui.component.base.ComponentColor;
import de.elvetor.gui.ui.base.UIAdapter;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.view.base.ViewPI;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;

/**
 * Base of the adapters binding a ViewPI to one android View (the view whose id is the view's
 * component ID). Adapters are called from any thread (model changes arrive on worker threads):
 * a change is applied at once on the UI thread, else posted to the view.
 * <p>An adapter created for a cell of a list row (render adapter) carries that row's model, which
 * it passes with the events it reports.</p>
 */
public abstract class AndroidUIAdapter implements UIAdapter {

  protected final ViewPI viewPI;
  protected final UIContainer uiContainer;
  protected View view;
  protected Model rowModel;
  private Integer initialBackgroundColor;

  protected AndroidUIAdapter(ViewPI viewPI, UIContainer uiContainer, View view) {
    this.viewPI = viewPI;
    this.uiContainer = uiContainer;
    this.view = view;
    Drawable background = view.getBackground();
    if (background instanceof ColorDrawable) {
      initialBackgroundColor = ((ColorDrawable) background).getColor();
    }
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (AndroidUIAdapter.this.view != null) {
          AndroidUIAdapter.this.viewPI.onFocusChanged(AndroidUIAdapter.this, hasFocus, rowModel);
        }
      }
    });
  }

  public View getView() {
    return view;
  }

  /**
   * The row of the list row this render adapter's view is in.
   */
  public void setRowModel(Model rowModel) {
    this.rowModel = rowModel;
  }

  public Model getRowModel() {
    return rowModel;
  }

  public static boolean isUIThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }

  /**
   * Runs job at once on the UI thread, else posts it to the view; nothing happens once detached.
   */
  protected void runOnUI(Runnable job) {
    View v = view;
    if (v == null) return;
    if (isUIThread()) job.run();
    else v.post(job);
  }

  @Override
  public ViewPI getViewPI() {
    return viewPI;
  }

  @Override
  public UIContainer getUIContainer() {
    return uiContainer;
  }

  @Override
  public void setVisible(boolean visible) {
    View v = view;
    if (v != null) runOnUI(new UIUpdater(v, UpdateJob.SET_VISIBLE, visible));
  }

  @Override
  public boolean isVisible() {
    View v = view;
    return (v != null) && (v.getVisibility() == View.VISIBLE);
  }

  @Override
  public void setEnabled(boolean enabled) {
    View v = view;
    if (v != null) runOnUI(new UIUpdater(v, UpdateJob.SET_ENABLED, enabled));
  }

  @Override
  public boolean isEnabled() {
    View v = view;
    return (v != null) && v.isEnabled();
  }

  @Override
  public boolean isFocused() {
    View v = view;
    return (v != null) && v.isFocused();
  }

  @Override
  public void setBackground(ComponentColor color) {
    View v = view;
    if (v == null) return;
    if ((color == null) || !(color.getColor() instanceof Integer)) {
      resetBackground();
    }
    else {
      runOnUI(new UIUpdater(v, UpdateJob.SET_BACKGROUND, color.getColor()));
    }
  }

  /**
   * Back to the plain background color of the layout, else transparent.
   */
  @Override
  public void resetBackground() {
    View v = view;
    if (v == null) return;
    Integer color = (initialBackgroundColor == null) ? Integer.valueOf(Color.TRANSPARENT) : initialBackgroundColor;
    runOnUI(new UIUpdater(v, UpdateJob.SET_BACKGROUND, color));
  }

  /**
   * The state bits belong to the custom-drawn platform; an android view keeps its own state, so
   * only the flags are applied.
   */
  @Override
  public void setState(short setState, short clearState, Boolean focus, Boolean selected, Boolean enabled, Boolean visible) {
    final View v = view;
    if (v == null) return;
    if (enabled != null) setEnabled(enabled);
    if (visible != null) setVisible(visible);
    if ((focus != null) && focus) requestFocus();
    if (selected != null) {
      final boolean select = selected;
      runOnUI(new Runnable() {
        @Override
        public void run() {
          v.setSelected(select);
        }
      });
    }
  }

  @Override
  public void repaint() {
    View v = view;
    if (v != null) v.postInvalidate();
  }

  /**
   * Android widgets process their keys themselves.
   */
  @Override
  public boolean processCommand(QName command, char keyChar, int keyCode) {
    return false;
  }

  @Override
  public void performOnClick() {
    final View v = view;
    if (v == null) return;
    runOnUI(new Runnable() {
      @Override
      public void run() {
        v.performClick();
      }
    });
  }

  public void requestFocus() {
    View v = view;
    if (v != null) runOnUI(new UIUpdater(v, UpdateJob.REQUEST_FOCUS, null));
  }

  /**
   * Removes the listeners this adapter set on its view.
   */
  protected void removeListeners(View view) {
    view.setOnFocusChangeListener(null);
  }

  @Override
  public void detach() {
    final View v = view;
    view = null;
    if (v != null) {
      if (isUIThread()) {
        removeListeners(v);
      }
      else {
        v.post(new Runnable() {
          @Override
          public void run() {
            removeListeners(v);
          }
        });
      }
    }
  }

  /**
   * Text shown for value: "" for null, the name of a QName, else toString.
   */
  public static String toText(Object value) {
    if (value == null) return "";
    if (value instanceof QName) return ((QName) value).getName();
    return value.toString();
  }
}
