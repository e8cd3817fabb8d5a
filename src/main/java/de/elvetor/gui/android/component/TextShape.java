package de.elvetor.gui.android.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

/**
 * A shape that draws one line of text with its baseline anchor at dx, dy; the paint's text
 * alignment decides which side of the text the anchor is on.
 */
public class TextShape extends Shape {

  private final String text;
  private final float dx;
  private final float dy;

  public TextShape(String text, double dx, double dy) {
    this.text = text;
    this.dx = (float) dx;
    this.dy = (float) dy;
  }

  @Override
  public void draw(Canvas canvas, Paint paint) {
    if (text != null) {
      canvas.drawText(text, dx, dy, paint);
    }
  }
}
