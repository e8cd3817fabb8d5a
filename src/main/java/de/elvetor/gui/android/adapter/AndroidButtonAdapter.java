package de.elvetor.gui.android.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.elvetor.gui.android.UIFactoryAndroid;
import de.elvetor.gui.ui.base.UIButtonAdapter;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.view.base.ButtonViewPI;

/**
 * Button of a ButtonViewPI: any clickable view. A TextView (Button) shows texts and an icon above
 * the text, an ImageView (ImageButton) shows the icon. A click is reported with
 * ButtonViewPI.onClick, from a button in a list row together with that row.
 * <p>A null value or label leaves the widget as the layout defines it.</p>
 */
public class AndroidButtonAdapter extends AndroidUIAdapter implements UIButtonAdapter {

  private final ButtonViewPI buttonViewPI;

  public AndroidButtonAdapter(ButtonViewPI buttonViewPI, UIContainer uiContainer, View buttonView) {
    super(buttonViewPI, uiContainer, buttonView);
    this.buttonViewPI = buttonViewPI;
    buttonView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (view != null) {
          AndroidButtonAdapter.this.buttonViewPI.onClick(AndroidButtonAdapter.this, rowModel);
        }
      }
    });
  }

  @Override
  public void setValue(Object value) {
    if (value == null) return;
    if (UIFactoryAndroid.isImageValue(value)) setIcon(value);
    else setLabel(value);
  }

  @Override
  public void setLabel(final Object label) {
    if (label == null) return;
    runOnUI(new Runnable() {
      @Override
      public void run() {
        View v = view;
        if (v instanceof TextView) ((TextView) v).setText(toText(label));
        else if (v != null) v.setContentDescription(toText(label));
      }
    });
  }

  /**
   * Shows an image ID (QName), ComponentBitmap or Bitmap; an image that cannot be loaded shows
   * its ID as text.
   */
  @Override
  public void setIcon(final Object icon) {
    if (icon == null) return;
    runOnUI(new Runnable() {
      @Override
      public void run() {
        View v = view;
        if (v == null) return;
        Bitmap bitmap = UIFactoryAndroid.getBitmap(icon);
        if (bitmap == null) {
          if (v instanceof TextView) ((TextView) v).setText(toText(icon));
        }
        else if (v instanceof ImageView) {
          ((ImageView) v).setImageBitmap(bitmap);
        }
        else if (v instanceof TextView) {
          BitmapDrawable drawable = new BitmapDrawable(v.getResources(), bitmap);
          ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
        else {
          v.setBackground(new BitmapDrawable(v.getResources(), bitmap));
        }
      }
    });
  }

  @Override
  protected void removeListeners(View view) {
    super.removeListeners(view);
    view.setOnClickListener(null);
  }
}
