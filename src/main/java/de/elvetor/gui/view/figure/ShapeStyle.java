package de.elvetor.gui.view.figure;

import de.elvetor.gui.component.base.ComponentColor;
import de.elvetor.gui.component.base.Platform;
import de.elvetor.qnames.QName;

import java.util.ArrayList;
import java.util.List;

/**
 * Paint style of a shape. Colors are kept as color IDs and resolved through the Platform when
 * read, so a style can be built before the platform's colors are known.
 */
public class ShapeStyle {

  public enum TextAlign {
    LEFT, CENTER, RIGHT;
  }

  /**
   * The platform's transparent color, used by the drawables while a fill is marked transparent;
   * set again by a platform created after this class is loaded.
   */
  public static ComponentColor COLOR_TEMP_TRANSPARENT = resolveColor(ComponentColor.TRANSPARENT);

  private QName borderColorID;
  private QName fillColorID;
  private double strokeWidth;
  // Nothing sets these yet: no shadow, centered stroke, left-aligned text in the default font.
  private final StrokeType strokeType = StrokeType.CENTERED;
  private final QName shadowColorID = null;
  private final double shadowRadius = 0;
  private final TextAlign textAlign = TextAlign.LEFT;
  private final String fontName = null;

  public ShapeStyle(QName borderColorID, QName fillColorID) {
    this(borderColorID, fillColorID, 1);
  }

  public ShapeStyle(QName borderColorID, double strokeWidth) {
    this(borderColorID, null, strokeWidth);
  }

  public ShapeStyle(QName borderColorID, QName fillColorID, double strokeWidth) {
    this.borderColorID = borderColorID;
    this.fillColorID = fillColorID;
    this.strokeWidth = strokeWidth;
  }

  protected static ComponentColor resolveColor(QName colorID) {
    if (colorID == null) {
      return null;
    }
    Platform platform = Platform.getInstance();
    if (platform == null) {
      return null;
    }
    return platform.getColor(colorID);
  }

  protected static List<ComponentColor> resolveColors(List<QName> colorIDs) {
    List<ComponentColor> colorList = new ArrayList<ComponentColor>(colorIDs.size());
    for (QName colorID : colorIDs) {
      colorList.add(resolveColor(colorID));
    }
    return colorList;
  }

  public void setBorderColor(QName borderColorID) {
    this.borderColorID = borderColorID;
  }

  /**
   * Returns null if the style has no border.
   */
  public ComponentColor getBorderColor() {
    return resolveColor(borderColorID);
  }

  /**
   * A style without fill color is filled transparent, so only its border shows.
   */
  public ComponentColor getFillColor() {
    if (fillColorID == null) {
      return resolveColor(ComponentColor.TRANSPARENT);
    }
    return resolveColor(fillColorID);
  }

  public boolean isFillColorTransparent() {
    return (fillColorID == ComponentColor.TRANSPARENT);
  }

  public double getStrokeWidth() {
    return strokeWidth;
  }

  public void setStrokeWidth(double strokeWidth) {
    this.strokeWidth = strokeWidth;
  }

  public StrokeType getStrokeType() {
    return strokeType;
  }

  public ComponentColor getShadowColor() {
    return resolveColor(shadowColorID);
  }

  public double getShadowRadius() {
    return shadowRadius;
  }

  public TextAlign getTextAlign() {
    return textAlign;
  }

  /**
   * Returns null for the platform's default font.
   */
  public String getFontName() {
    return fontName;
  }
}
