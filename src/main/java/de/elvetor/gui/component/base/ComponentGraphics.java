package de.elvetor.gui.component.base;

/**
 * Drawing surface of a ComponentBitmap. The Android platform draws figures with its own canvas;
 * the painting methods belong to the custom-drawn component platform, which is not built.
 */
public interface ComponentGraphics {
}
