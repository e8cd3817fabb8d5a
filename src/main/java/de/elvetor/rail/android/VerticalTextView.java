/*
 * Text view that draws its text rotated to read bottom to top: measuring swaps width and height,
 * and drawing rotates the canvas inside the swapped size.
 */
package de.elvetor.rail.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

public class VerticalTextView extends AppCompatTextView {

  private final Rect _bounds = new Rect();
  private int width;
  private int height;

  public VerticalTextView(Context context) {
    super(context);
  }

  public VerticalTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Width and height are swapped after the normal measure, so text measured 120 wide and 40 high
    // occupies 40 by 120.
    this.height = getMeasuredWidth();
    this.width = getMeasuredHeight();
    setMeasuredDimension(this.width, this.height);
  }

  protected void onDraw(@NonNull Canvas canvas) {
      canvas.save();
      canvas.translate(this.width, this.height);
      canvas.rotate(-90.0f);
      TextPaint textPaint = getPaint();
      textPaint.setColor(getTextColors().getDefaultColor());
      String text = text();
      textPaint.getTextBounds(text, 0, text.length(), this._bounds);
      // After translating to the bottom-right corner and rotating by -90, the offset (boundsHeight
      // - width) / 2 centres the glyphs across the view; with width 40 and bounds height 20 it is
      // -10, so the text spans 10 to 30 pixels from the left edge.
      canvas.drawText(text, (float)getCompoundPaddingLeft(), (float)((this._bounds.height() - this.width) / 2), textPaint);
      canvas.restore();
   }

  private String text() {
    return super.getText().toString();
  }
}
