/*
 * Holds a radial gradient fill: center, radius, color IDs with their offsets and a GradientMode.
 * Colors stay IDs and are resolved again on each getColorList call, so they follow the Platform
 * present at that moment.
 */
package de.elvetor.gui.view.figure;

import de.elvetor.gui.component.base.ComponentColor;
import de.elvetor.qnames.QName;
import de.elvetor.rect.Pos;

import java.util.List;

/**
 * Fills a shape with a radial gradient around centerPos. The offset list holds one value from 0
 * to 1 for each color.
 */
public class CircleGradientStyle extends ShapeStyle {

  private Pos centerPos;
  private double radius;
  private List<QName> colorIDs;
  private List<Double> offsetList;
  private GradientMode gradientMode;

  public CircleGradientStyle(QName borderColorID, double strokeWidth, Pos centerPos, double radius, List<QName> colorIDs, List<Double> offsetList, GradientMode gradientMode) {
    // No fill color ID is passed; the gradient takes the place of the fill.
    super(borderColorID, null, strokeWidth);
    // Only more colors than offsets is rejected: 3 colors with 4 offsets passes, 3 colors with 2
    // offsets throws.
    if (colorIDs.size() > offsetList.size()) {
      throw new IllegalArgumentException("gradient needs an offset for each of its "+colorIDs.size()+" colors");
    }
    this.centerPos = centerPos;
    this.radius = radius;
    // The lists are stored as given, not copied, so later changes by the caller show in this
    // style.
    this.colorIDs = colorIDs;
    this.offsetList = offsetList;
    this.gradientMode = gradientMode;
  }

  public Pos getCenterPos() {
    return centerPos;
  }

  public double getRadius() {
    return radius;
  }

  /**
   * Builds a new list on every call; with no Platform instance every entry is null.
   */
  public List<ComponentColor> getColorList() {
    return resolveColors(colorIDs);
  }

  public List<Double> getOffsetList() {
    return offsetList;
  }

  public GradientMode getGradientMode() {
    return gradientMode;
  }
}
