package de.elvetor.gui.android.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.elvetor.gui.android.UIFactoryAndroid;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.ui.base.UIValueAdapter;
import de.elvetor.gui.view.base.ValueViewPI;

/**
 * Widget of a ValueViewPI that is neither progress bar nor tab pane: an ImageView shows the value
 * as image, a TextView as text (an image value as icon above its text), any other view (a group's
 * container) is only shown and hidden. A null value leaves the widget as the layout defines it.
 */
public class AndroidValueAdapter extends AndroidUIAdapter implements UIValueAdapter {

  protected final ValueViewPI valueViewPI;
  protected volatile Object value;
  protected volatile Object label;
  private BitmapDrawable shownIcon;

  public AndroidValueAdapter(ValueViewPI valueViewPI, UIContainer uiContainer, View valueView) {
    super(valueViewPI, uiContainer, valueView);
    this.valueViewPI = valueViewPI;
  }

  @Override
  public void setValue(final Object value) {
    this.value = value;
    if (value == null) return;
    runOnUI(new Runnable() {
      @Override
      public void run() {
        View v = view;
        if (v == null) return;
        if (v instanceof ImageView) {
          Bitmap bitmap = UIFactoryAndroid.getBitmap(value);
          if (bitmap != null) ((ImageView) v).setImageBitmap(bitmap);
          else v.setContentDescription(toText(value));
        }
        else if (v instanceof TextView) {
          Bitmap bitmap = UIFactoryAndroid.isImageValue(value) ? UIFactoryAndroid.getBitmap(value) : null;
          if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(v.getResources(), bitmap);
            ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            shownIcon = drawable;
          }
          else {
            if (shownIcon != null) {
              ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
              shownIcon = null;
            }
            ((TextView) v).setText(toText(value));
          }
        }
      }
    });
  }

  @Override
  public Object getValue() {
    return value;
  }

  @Override
  public void setLabel(final Object label) {
    this.label = label;
    if (label == null) return;
    runOnUI(new Runnable() {
      @Override
      public void run() {
        View v = view;
        if ((v instanceof TextView) && UIFactoryAndroid.isImageValue(value)) ((TextView) v).setText(toText(label));
        else if (v != null) v.setContentDescription(toText(label));
      }
    });
  }
}
