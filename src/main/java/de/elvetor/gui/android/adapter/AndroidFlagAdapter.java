/*
 * Keeps a check state in step between a FlagViewPI and its android view, in both directions. The
 * constructor reads the starting state (for a CompoundButton also its text as label) and installs
 * one listener, and both kinds of listener end in userChanged, which stores the state and reports
 * it with the row model. setValue and setLabelValue store their value at once and apply it to the
 * widget through runOnUI, so the getters already answer the new value on any thread. The updating
 * flag has to wrap every programmatic change so that the change is not reported back as a user
 * edit.
 */
package de.elvetor.gui.android.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.ui.base.UIFlagAdapter;
import de.elvetor.gui.view.base.FlagViewPI;

/**
 * Check box of a FlagViewPI: a CompoundButton (CheckBox, Switch, ToggleButton), or any other
 * view, which then toggles its activated state on click. A change by the user is reported with
 * FlagViewPI.onCheckChanged, from a check box in a list row together with that row.
 */
public class AndroidFlagAdapter extends AndroidUIAdapter implements UIFlagAdapter {

  private final FlagViewPI flagViewPI;
  /**
   * Volatile because the setters run on any thread while the widget is updated later on the UI
   * thread.
   */
  private volatile boolean checked;
  private volatile Object labelValue;
  /**
   * True while setValue changes the widget. setChecked fires onCheckedChanged synchronously, so
   * without this flag the change would go back to the FlagViewPI as a user edit.
   */
  private boolean updating = false;

  public AndroidFlagAdapter(FlagViewPI flagViewPI, UIContainer uiContainer, View flagView) {
    super(flagViewPI, uiContainer, flagView);
    this.flagViewPI = flagViewPI;
    if (flagView instanceof CompoundButton) {
      CompoundButton button = (CompoundButton) flagView;
      checked = button.isChecked();
      labelValue = button.getText().toString();
      button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          userChanged(isChecked);
        }
      });
    }
    else {
      checked = flagView.isActivated();
      flagView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // A plain view has no checked state of its own, so the click flips activated and reports
          // the result; activated false becomes true and onCheckChanged gets TRUE.
          v.setActivated(!v.isActivated());
          userChanged(v.isActivated());
        }
      });
    }
  }

  private void userChanged(boolean isChecked) {
    // After detach the view is null and late callbacks are dropped. rowModel stays null unless the
    // adapter renders a list cell.
    if (updating || (view == null)) return;
    checked = isChecked;
    flagViewPI.onCheckChanged(this, Boolean.valueOf(isChecked), rowModel);
  }

  /**
   * null (tristate unknown) shows as not checked.
   */
  @Override
  public void setValue(Boolean state) {
    final boolean newState = Boolean.TRUE.equals(state);
    // Stored before the UI job runs so that getValue reports the new state even while the job is
    // still posted.
    checked = newState;
    runOnUI(new Runnable() {
      @Override
      public void run() {
        View v = view;
        if (v == null) return;
        updating = true;
        try {
          if (v instanceof CompoundButton) ((CompoundButton) v).setChecked(newState);
          else v.setActivated(newState);
        }
        finally {
          updating = false;
        }
      }
    });
  }

  @Override
  public Object getValue() {
    return Boolean.valueOf(checked);
  }

  @Override
  public void setLabelValue(final Object labelValue) {
    // A null label keeps both the previous label and the widget's text.
    if (labelValue == null) return;
    this.labelValue = labelValue;
    runOnUI(new Runnable() {
      @Override
      public void run() {
        View v = view;
        if (v instanceof TextView) ((TextView) v).setText(toText(labelValue));
      }
    });
  }

  @Override
  public Object getLabelValue() {
    return labelValue;
  }

  @Override
  protected void removeListeners(View view) {
    super.removeListeners(view);
    if (view instanceof CompoundButton) ((CompoundButton) view).setOnCheckedChangeListener(null);
    else view.setOnClickListener(null);
  }
}
