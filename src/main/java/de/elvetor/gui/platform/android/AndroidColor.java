/*
 * Wraps an Android packed int color as a ComponentColor, boxed so getColor and setColor exchange
 * an Integer.
 */
package de.elvetor.gui.platform.android;

import de.elvetor.gui.component.base.ComponentColor;

import java.util.Objects;

public class AndroidColor implements ComponentColor {

  public static final String CONSTANT_HEX = "#";

  private Integer colorValue;

  public AndroidColor(int color) {
    this.colorValue = new Integer(color);
  }

  @Override
  public Object getColor() {
    return this.colorValue;
  }

  @Override
  public void setColor(Object androidColor) {
    // Any non-Integer argument throws ClassCastException; null is stored, but getColorInt then
    // fails while unboxing.
    this.colorValue = (Integer) androidColor;
  }

  public int getColorInt() {
    return this.colorValue;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof AndroidColor)) return false;
    // Two null values count as equal, matching hashCode, where Objects.hashCode(null) gives 0.
    if (this.colorValue == null) return ((AndroidColor) o).colorValue == null;
    return this.colorValue.equals(((AndroidColor) o).colorValue);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(this.colorValue);
  }
}
