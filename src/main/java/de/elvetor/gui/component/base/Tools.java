package de.elvetor.gui.component.base;

public class Tools {

  /**
   * Returns the maximum of the two given values.
   */
  public static short max(short a, short b) {
    // Ties return b, which equals a.
    if( a > b ) return a;
    return b;
  }
  /**
   * Returns the minimum of the two given values.
   */
  public static short min(short a, short b) {
    if( a < b ) return a;
    return b;
  }
}
