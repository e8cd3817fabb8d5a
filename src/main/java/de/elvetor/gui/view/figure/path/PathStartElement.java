/*
 * Path element that holds the starting position of a path, with type none.
 */
package de.elvetor.gui.view.figure.path;

import de.elvetor.rect.Pos;

public class PathStartElement extends PathElement {

  private Pos pos;

  public PathStartElement(Pos pos) {
    super(PathElementType.none);
    this.pos = pos;
  }

  @Override
  public Pos getPos() {
    return pos;
  }

}
