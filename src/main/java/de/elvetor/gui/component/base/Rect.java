/*
 * Plain value holder for an integer rectangle: position plus size, set only by the constructor and
 * read through the getters.
 */
package de.elvetor.gui.component.base;

/**
 * Integer rectangle in screen coordinates (not de.elvetor.rect.Rect).
 */
public class Rect {

  private int x;
  private int y;
  private int width;
  private int height;

  /**
   * Leaves all four values at zero.
   */
  public Rect() {
  }

  public Rect(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
