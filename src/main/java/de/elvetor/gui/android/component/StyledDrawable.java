/*
 * Drawables styled by a ShapeStyle that can re-apply it.
 */
package de.elvetor.gui.android.component;

import de.elvetor.gui.view.figure.ShapeStyle;

public interface StyledDrawable {

	void enableShadow(AndroidPaintView view);

	ShapeStyle getShapeStyle();

	void shapeStyleChanged();

}
