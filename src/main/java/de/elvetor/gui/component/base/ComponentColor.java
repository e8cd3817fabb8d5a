/*
 * Declares a color wrapper whose value is an untyped Object read and written through getColor and
 * setColor, together with named colors given as QNames.
 */
package de.elvetor.gui.component.base;

import de.elvetor.qnames.QName;

public interface ComponentColor {

  /**
   * The string "0x", the prefix of hexadecimal notation.
   */
  public static final String CONSTANT_HEX = "0x";

  /**
   * The named colors are identifiers, not color values; each is the QName obtained from
   * ComponentFactory.NAMESPACE for its name.
   */
  public static final QName WHITE = ComponentFactory.NAMESPACE.getQName("WHITE");
  public static final QName BLACK = ComponentFactory.NAMESPACE.getQName("BLACK");
  public static final QName GRAY = ComponentFactory.NAMESPACE.getQName("GRAY");
  public static final QName RED = ComponentFactory.NAMESPACE.getQName("RED");
  public static final QName YELLOW = ComponentFactory.NAMESPACE.getQName("YELLOW");
  public static final QName DARKYELLOW = ComponentFactory.NAMESPACE.getQName("DARKYELLOW");
  public static final QName GREEN = ComponentFactory.NAMESPACE.getQName("GREEN");
  public static final QName DARKGRAY = ComponentFactory.NAMESPACE.getQName("DARKGRAY");
  public static final QName LIGHTGRAY = ComponentFactory.NAMESPACE.getQName("LIGHTGRAY");
  public static final QName BLUE = ComponentFactory.NAMESPACE.getQName("BLUE");
  public static final QName ORANGE = ComponentFactory.NAMESPACE.getQName("ORANGE");
  public static final QName CYAN = ComponentFactory.NAMESPACE.getQName("CYAN");
  public static final QName MAGENTA = ComponentFactory.NAMESPACE.getQName("MAGENTA");
  public static final QName PINK = ComponentFactory.NAMESPACE.getQName("PINK");
  public static final QName DARKGREEN = ComponentFactory.NAMESPACE.getQName("DARKGREEN");
  public static final QName LIGHTGREEN = ComponentFactory.NAMESPACE.getQName("LIGHTGREEN");
  public static final QName TRANSPARENT = ComponentFactory.NAMESPACE.getQName("TRANSPARENT");

  /**
   * Returns Object, so the concrete color type is whatever the implementation stores through
   * setColor.
   */
  public Object getColor();

  public void setColor(Object color);

}
