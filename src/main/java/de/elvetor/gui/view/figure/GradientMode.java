package de.elvetor.gui.view.figure;

/**
 * How a gradient continues outside its defined range.
 */
public enum GradientMode {
  CLAMP, MIRROR, REPEAT;
}
