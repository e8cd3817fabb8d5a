/*
 * Replacement for androidx.appcompat's AppCompatTextView, which no reachable registry serves: a
 * plain framework TextView with the three constructors that VerticalTextView calls. The appcompat
 * tinting and auto-sizing are not needed by the app.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AppCompatTextView extends TextView {

  public AppCompatTextView(Context context) {
    super(context);
  }

  public AppCompatTextView(Context context, AttributeSet attrs) {
    super(context, attrs, android.R.attr.textViewStyle);
  }

  public AppCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
