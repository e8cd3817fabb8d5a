/*
 * Kinds of path element; PathStartElement uses none.
 */
package de.elvetor.gui.view.figure.path;

public enum PathElementType {
  none, line, arc;
}
