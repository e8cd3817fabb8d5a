/*
 * Abstract base for path elements: it stores the element type, and each subclass supplies its
 * position through getPos.
 */
package de.elvetor.gui.view.figure.path;

import de.elvetor.rect.Pos;

public abstract class PathElement {

  private PathElementType pathType;

  protected PathElement(PathElementType pathType) {
    this.pathType = pathType;
  }

  public PathElement(PathElementType pathType, Pos pos) {
    this.pathType = pathType;
  }

  public PathElementType getPathType() {
    return pathType;
  }

  public abstract Pos getPos();

}
