/*
 * Holds where one parsed object came from: the object plus its start and end, each given as an
 * absolute offset and as a row and column, with the end exclusive. All fields are final and set
 * only by the constructor.
 */
package de.elvetor.parser;

/**
 * The part of the input, from start (inclusive) to end (exclusive), that one parsed source object
 * was read from.
 */
public class ParseRange {

  private final Object source;
  private final int startPos;
  private final int startRow;
  private final int startCol;
  private final int endPos;
  private final int endRow;
  private final int endCol;

  public ParseRange(Object source, int startPos, int startRow, int startCol, int endPos, int endRow, int endCol) {
    this.source = source;
    this.startPos = startPos;
    this.startRow = startRow;
    this.startCol = startCol;
    this.endPos = endPos;
    this.endRow = endRow;
    this.endCol = endCol;
  }

  public Object getSource() {
    return source;
  }

  public int getStartPos() {
    return startPos;
  }

  public int getStartRow() {
    return startRow;
  }

  public int getStartCol() {
    return startCol;
  }

  public int getEndPos() {
    return endPos;
  }

  public int getEndRow() {
    return endRow;
  }

  public int getEndCol() {
    return endCol;
  }

  @Override
  public String toString() {
    // For startPos 4 at row 1, column 5 and endPos 9 at row 1, column 10, this gives
    // ParseRange[4(1,5)..9(1,10), source=...].
    return "ParseRange[" + startPos + "(" + startRow + "," + startCol + ").." + endPos + "(" + endRow + "," + endCol + "), source=" + source + "]";
  }
}
