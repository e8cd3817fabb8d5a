package de.elvetor.gui.view.figure;

/**
 * Where a border stroke lies relative to the shape outline.
 */
public enum StrokeType {
  CENTERED, INSIDE, OUTSIDE;
}
