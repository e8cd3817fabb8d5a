/*
 * Path element that records the position a line segment goes to, with type line.
 */
package de.elvetor.gui.view.figure.path;

import de.elvetor.rect.Pos;

public class LinePathElement extends PathElement {

  private Pos pos;

  public LinePathElement(Pos pos) {
    super(PathElementType.line);
    this.pos = pos;
  }

  @Override
  public Pos getPos() {
    return pos;
  }

}
