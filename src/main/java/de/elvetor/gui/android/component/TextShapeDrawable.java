/*
 * Draws one line of text as a shape, taking alignment, font and colour from a ShapeStyle.
 * shapeStyleChanged sets up the paint. calculateText sizes the text to a given height and places
 * it within a given width. The constructor runs both, starting at zero size.
 */
package de.elvetor.gui.android.component;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import de.elvetor.gui.component.base.ComponentColor;
import de.elvetor.gui.platform.android.AndroidColor;
import de.elvetor.gui.view.figure.ShapeStyle;

public class TextShapeDrawable extends ShapeDrawable implements StyledDrawable {
	
	private ShapeStyle shapeStyle;
    private String text;

	public TextShapeDrawable(String text, ShapeStyle shapeStyle) {
		this.text = text;
		this.shapeStyle = shapeStyle;
		shapeStyleChanged();
		calculateText(text, 0, 0);
	}

	public void shapeStyleChanged() {
		switch (shapeStyle.getTextAlign()) {
			case CENTER:
				getPaint().setTextAlign(Paint.Align.CENTER);
				break;
			case RIGHT:
				getPaint().setTextAlign(Paint.Align.RIGHT);
				break;
			default:
				getPaint().setTextAlign(Paint.Align.LEFT);
				break;
		}
		Typeface fontStyle = Typeface.create(shapeStyle.getFontName(), Typeface.NORMAL);
		getPaint().setTypeface(fontStyle);
		// The text colour comes from the style's border colour, not its fill colour. With no
		// border colour, the paint keeps its current colour.
		ComponentColor borderColor = shapeStyle.getBorderColor();
		if (borderColor != null) {
			if (shapeStyle.isFillColorTransparent()) {
				getPaint().setColor(((AndroidColor) ShapeStyle.COLOR_TEMP_TRANSPARENT).getColorInt());
			}
			else {
				getPaint().setColor(((AndroidColor) borderColor).getColorInt());
			}
		}
	}

	public void calculateText(String text, int width, int height) {
		double dx = 0;
		switch (shapeStyle.getTextAlign()) {
			case CENTER:
				// The anchor matches the paint alignment set in shapeStyleChanged. This is integer
				// division, so width 101 puts a centred anchor at 50.
				dx = width/2;
				break;
			case RIGHT:
				dx = width;
				break;
			default:
				break;
		}
		// Puts the baseline so the font's bottom descent ends at the height. The text size is set
		// first, so the metrics come from the new size.
		getPaint().setTextSize(height);
		// For example, height 40 with a bottom metric of 9 puts the baseline at 31.
		double dy = height - getPaint().getFontMetrics().bottom;
		// The text is passed together with the computed anchor and baseline offsets.
		setShape(new TextShape(text, dx, dy));
	}

	@Override
	public ShapeStyle getShapeStyle() {
		return shapeStyle;
	}

	@Override
	public void enableShadow(AndroidPaintView view) {
		if (view.getLayerType() != View.LAYER_TYPE_SOFTWARE) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
}
