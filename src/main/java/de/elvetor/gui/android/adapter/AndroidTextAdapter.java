/*
 * Binds a TextViewPI to a TextView in both directions. The text field mirrors the shown string so
 * getValue can answer off the UI thread. setValue stores the text at once and applies it on the UI
 * thread. Only an EditText gets the watcher, which reports edits through afterTextChanged. The
 * updating flag has to wrap setText so that programmatic changes are not reported as typing, and
 * removeListeners takes the watcher off again on detach.
 */
package de.elvetor.gui.android.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.ui.base.UITextAdapter;
import de.elvetor.gui.view.base.TextViewPI;

/**
 * Text of a TextViewPI in a TextView; an EditText reports what the user types to the view.
 */
public class AndroidTextAdapter extends AndroidUIAdapter implements UITextAdapter {

  private final TextViewPI textViewPI;
  private volatile String text;
  private boolean updating = false;
  /**
   * Kept in a field so that removeListeners can remove this same instance.
   */
  private final TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
      // afterTextChanged also fires during setText; updating filters those calls, and a null view
      // drops edits after detach.
      if (!updating && (view != null)) {
        text = editable.toString();
        textViewPI.onTextChanged(AndroidTextAdapter.this, text);
      }
    }
  };

  public AndroidTextAdapter(TextViewPI textViewPI, UIContainer uiContainer, TextView textView) {
    super(textViewPI, uiContainer, textView);
    this.textViewPI = textViewPI;
    this.text = textView.getText().toString();
    if (textView instanceof EditText) {
      textView.addTextChangedListener(textWatcher);
    }
  }

  @Override
  public void setValue(final String newText) {
    // null is shown as empty text, so after setValue(null) getValue returns "" rather than null.
    final String shown = (newText == null) ? "" : newText;
    text = shown;
    runOnUI(new Runnable() {
      @Override
      public void run() {
        TextView textView = (TextView) view;
        // Equal text leaves the widget untouched, for example when the value set is the text the
        // user just typed and reported.
        if ((textView != null) && !shown.contentEquals(textView.getText())) {
          updating = true;
          try {
            textView.setText(shown);
          }
          finally {
            updating = false;
          }
        }
      }
    });
  }

  /**
   * The text shown; off the UI thread the text last set or typed.
   */
  @Override
  public String getValue() {
    TextView textView = (TextView) view;
    if ((textView != null) && isUIThread()) {
      return textView.getText().toString();
    }
    return text;
  }

  @Override
  public void setEditable(final boolean editable) {
    runOnUI(new Runnable() {
      @Override
      public void run() {
        TextView textView = (TextView) view;
        // A non-editable TextView is left unchanged. For an EditText the four flags together
        // switch focus, cursor and long-press selection on or off.
        if (textView instanceof EditText) {
          textView.setFocusable(editable);
          textView.setFocusableInTouchMode(editable);
          textView.setCursorVisible(editable);
          textView.setLongClickable(editable);
        }
      }
    });
  }

  @Override
  protected void removeListeners(View view) {
    super.removeListeners(view);
    ((TextView) view).removeTextChangedListener(textWatcher);
  }
}
