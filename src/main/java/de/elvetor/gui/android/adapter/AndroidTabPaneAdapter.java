package de.elvetor.gui.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.view.base.ValueViewPI;

/**
 * Tab pane of a TabPaneController: a ViewGroup whose children are the tab pages. The value is the
 * index of the page shown, at first 0; a ViewAnimator (ViewFlipper) switches its displayed child,
 * any other ViewGroup shows that child and hides (GONE) the others.
 */
public class AndroidTabPaneAdapter extends AndroidValueAdapter {

  public AndroidTabPaneAdapter(ValueViewPI valueViewPI, UIContainer uiContainer, ViewGroup tabPane) {
    super(valueViewPI, uiContainer, tabPane);
    // the first page is shown until the controller selects one
    setValue(Integer.valueOf(0));
  }

  @Override
  public void setValue(final Object value) {
    if (!(value instanceof Number)) return;
    this.value = Integer.valueOf(((Number) value).intValue());
    final int index = ((Number) value).intValue();
    runOnUI(new Runnable() {
      @Override
      public void run() {
        View v = view;
        if (v instanceof ViewAnimator) {
          ViewAnimator animator = (ViewAnimator) v;
          if ((index >= 0) && (index < animator.getChildCount())) animator.setDisplayedChild(index);
        }
        else if (v instanceof ViewGroup) {
          ViewGroup pages = (ViewGroup) v;
          if ((index < 0) || (index >= pages.getChildCount())) return;
          for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).setVisibility((i == index) ? View.VISIBLE : View.GONE);
          }
        }
      }
    });
  }

  /**
   * The index of the page shown, also when a ViewAnimator switched it by itself.
   */
  @Override
  public Object getValue() {
    View v = view;
    if ((v instanceof ViewAnimator) && isUIThread()) return Integer.valueOf(((ViewAnimator) v).getDisplayedChild());
    return value;
  }

  @Override
  public void setLabel(Object label) {
    this.label = label;
  }
}
