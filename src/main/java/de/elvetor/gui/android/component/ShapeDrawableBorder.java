/*
 * Fills a shape with a linear gradient, a radial gradient or a solid colour, and strokes its
 * outline with a second paint, all set from a ShapeStyle. init and shapeStyleChanged both call
 * applyStyle. applyStyle writes the fill settings into the inherited paint and the outline
 * settings into borderPaint. onDraw then draws the fill and then the border, each only when the
 * style asks for it.
 */
package de.elvetor.gui.android.component;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.view.View;

import de.elvetor.gui.component.base.ComponentColor;
import de.elvetor.gui.platform.android.AndroidColor;
import de.elvetor.gui.view.figure.CircleGradientStyle;
import de.elvetor.gui.view.figure.GradientMode;
import de.elvetor.gui.view.figure.LinearGradientStyle;
import de.elvetor.gui.view.figure.ShapeStyle;
import de.elvetor.gui.view.figure.StrokeType;
import de.elvetor.log.Logger;
import de.elvetor.rect.Pos;

import java.util.List;

public class ShapeDrawableBorder extends ShapeDrawable implements StyledDrawable {

	protected Paint borderPaint;
	protected ShapeStyle shapeStyle;
	
	public ShapeDrawableBorder(ShapeStyle shapeStyle) {
		init(shapeStyle);
	}
	
	public ShapeDrawableBorder(Shape shape, ShapeStyle shapeStyle) {
		super(shape);
		init(shapeStyle);
	}

	/**
	 * Both constructors share this method. borderPaint must exist before applyStyle runs, because
	 * applyStyle writes into it.
	 */
	private void init(ShapeStyle shapeStyle) {
		this.shapeStyle = shapeStyle;
		StrokeType strokeType = shapeStyle.getStrokeType();
		// A stroke-style Paint straddles the outline, so only centred strokes are drawn; any other
		// type is logged and drawn centred.
		if (strokeType != StrokeType.CENTERED) {
			Logger.info("unsupported StrokeType '"+strokeType+"'; use default CENTERED instead");
		}
		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);

		applyStyle();
	}

	@Override
	public void enableShadow(AndroidPaintView view) {
		// Shadow layers on shapes are not reliably drawn under hardware acceleration, so the view
		// is switched to a software layer.
		if (view.getLayerType() != View.LAYER_TYPE_SOFTWARE) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	public void shapeStyleChanged() {
		applyStyle();
	}
	
	private void applyStyle() {
		if (shapeStyle instanceof LinearGradientStyle) {
			LinearGradientStyle linearGradientStyle = (LinearGradientStyle) shapeStyle;
			Pos startPos = linearGradientStyle.getStartPos();
			Pos endPos = linearGradientStyle.getEndPos();
			Shader.TileMode tileMode = getCycleMethod(linearGradientStyle.getGradientMode());
			List<ComponentColor> colorList = linearGradientStyle.getColorList();
			List<Double> offsetList = linearGradientStyle.getOffsetList();
			// The offset list is read at the same indices as the colour list, so it needs at least
			// as many entries. Each offset becomes the stop position of the colour at that index.
			int[] colors = new int[colorList.size()];
			float[] positions = new float[colorList.size()];
			for (int i = 0; i < colorList.size(); i++) {
				positions[i] = offsetList.get(i).floatValue();
				colors[i] = ((AndroidColor)colorList.get(i)).getColorInt();
			}
			float startX = (float) startPos.getX();
			float startY = (float) startPos.getY();
			float endX = (float) endPos.getX();
			float endY = (float) endPos.getY();
			// Gradient points are shifted by the bounds origin at the moment applyStyle runs. With
			// bounds starting at (20, 10), a start position of (30, 10) lands at (10, 0).
			LinearGradient linGradient = new LinearGradient(startX-getBounds().left, startY-getBounds().top, endX-getBounds().left, endY-getBounds().top, colors, positions, tileMode);
			getPaint().setShader(linGradient);
		}
		else if (shapeStyle instanceof CircleGradientStyle) {
			CircleGradientStyle circleGradientStyle = (CircleGradientStyle) shapeStyle;
			Pos centerPos = circleGradientStyle.getCenterPos();
			Shader.TileMode tileMode = getCycleMethod(circleGradientStyle.getGradientMode());
			List<ComponentColor> colorList = circleGradientStyle.getColorList();
			List<Double> offsetList = circleGradientStyle.getOffsetList();
			int[] colors = new int[colorList.size()];
			float[] positions = new float[colorList.size()];
			for (int i = 0; i < colorList.size(); i++) {
				positions[i] = offsetList.get(i).floatValue();
				colors[i] = ((AndroidColor)colorList.get(i)).getColorInt();
			}
			float centerX = (float) (centerPos.getX() - getBounds().left);
			float centerY = (float) (centerPos.getY() - getBounds().top);
			RadialGradient circleGradient= new RadialGradient(centerX, centerY, (float) circleGradientStyle.getRadius(), colors, positions, tileMode);
			getPaint().setShader(circleGradient);
		}
		else {
			ComponentColor fillColor = shapeStyle.getFillColor();
			if (fillColor != null) {
				// A null fill colour leaves the paint's previous colour in place.
				if (shapeStyle.isFillColorTransparent()) {
					getPaint().setColor(((AndroidColor)ShapeStyle.COLOR_TEMP_TRANSPARENT).getColorInt());
				}
				else {
					getPaint().setColor(((AndroidColor)fillColor).getColorInt());
				}
			}
		}
		ComponentColor borderColor = shapeStyle.getBorderColor();
		double strokeWidth = shapeStyle.getStrokeWidth();
		// With no border, borderPaint keeps its old settings; onDraw checks the same condition
		// before stroking.
		if ((borderColor != null) && (strokeWidth > 0)) {
			borderPaint.setStrokeWidth((float) strokeWidth);
			borderPaint.setColor(((AndroidColor)borderColor).getColorInt());
		}

		ComponentColor shadowColor = shapeStyle.getShadowColor();
		double shadowRadius = shapeStyle.getShadowRadius();
		// Both paints get the same shadow with no offset, so it spreads evenly around the fill and
		// the outline.
		if ((shadowColor != null) && (shadowRadius > 0)) {
			int shadowColorInt = ((AndroidColor)shadowColor).getColorInt();
			this.getPaint().setShadowLayer((float)shadowRadius, 0, 0, shadowColorInt);
			borderPaint.setShadowLayer((float)shadowRadius, 0, 0, shadowColorInt);
		}
	}

	/**
	 * Get the cycle method depending on gradient mode.
	 * @param gradientMode - clamp, mirror or repeat
	 * @return TileMode
	 */
	public static Shader.TileMode getCycleMethod(GradientMode gradientMode) {
		// A null mode makes the switch throw a NullPointerException.
		switch (gradientMode) {
			case REPEAT:
				return Shader.TileMode.REPEAT;
			case MIRROR:
				return Shader.TileMode.MIRROR;
			case CLAMP:
				return Shader.TileMode.CLAMP;
		}
		return null;
	}

	@Override
	protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
		// The border is stroked after the fill so that it stays visible on top of it.
		if (!shapeStyle.isFillColorTransparent()) {
			super.onDraw(shape, canvas, paint);
		}
		if ((shapeStyle.getBorderColor() != null) && (shapeStyle.getStrokeWidth() > 0)) {
			shape.draw(canvas, borderPaint);
		}
	}

	@Override
	public ShapeStyle getShapeStyle() {
		return shapeStyle;
	}
}
