/*
 * Holds a linear gradient fill from startPos to endPos with color IDs, their offsets and a
 * GradientMode. Colors stay IDs and are resolved again on each getColorList call, so they follow
 * the Platform present at that moment.
 */
package de.elvetor.gui.view.figure;

import de.elvetor.gui.component.base.ComponentColor;
import de.elvetor.qnames.QName;
import de.elvetor.rect.Pos;

import java.util.List;

/**
 * Fills a shape with a linear gradient from startPos to endPos. The offset list holds one value
 * from 0 to 1 for each color.
 */
public class LinearGradientStyle extends ShapeStyle {

  private Pos startPos;
  private Pos endPos;
  private List<QName> colorIDs;
  private List<Double> offsetList;
  private GradientMode gradientMode;

  public LinearGradientStyle(QName borderColorID, double strokeWidth, Pos startPos, Pos endPos, List<QName> colorIDs, List<Double> offsetList, GradientMode gradientMode) {
    // No fill color ID is passed; the gradient takes the place of the fill.
    super(borderColorID, null, strokeWidth);
    // Only more colors than offsets is rejected: 2 colors with 3 offsets passes, 3 colors with 2
    // offsets throws.
    if (colorIDs.size() > offsetList.size()) {
      throw new IllegalArgumentException("gradient needs an offset for each of its "+colorIDs.size()+" colors");
    }
    this.startPos = startPos;
    this.endPos = endPos;
    // The lists are stored as given, not copied, so later changes by the caller show in this
    // style.
    this.colorIDs = colorIDs;
    this.offsetList = offsetList;
    this.gradientMode = gradientMode;
  }

  public Pos getStartPos() {
    return startPos;
  }

  public Pos getEndPos() {
    return endPos;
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
