/*
 * Keeps the state of a multi-line text editor: a CharBuffer holds the text and the cursor, and a
 * Vector of TextRow objects maps each displayed row to a start offset and length in that buffer.
 * Key commands from processCommand and clicks from selected become buffer edits or cursor moves.
 * After each of these, row ranges are shifted, split or merged, and the visible rows and the
 * cursor are pushed to the TextArea. The TextArea reports scrolling, row width and line-break
 * requests through setVisibleRange. Edits to the buffer and rows run inside synchronized(buffer),
 * and the handler listens on the buffer so that its changes redraw the display.
 */
package de.elvetor.gui.component.base;

import de.elvetor.gui.event.InputManager;
import de.elvetor.models.types.Type;
import de.elvetor.models.types.simple.BooleanType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.QName;

import java.util.Vector;

public class CharEditorHandler implements CharBufferListener {

  private static final char NEW_LINE = '\n';

  private TextArea textArea;
  /**
   * Upper bound on the text length; insertChar ignores characters once the buffer holds this many.
   */
  private int maxLength;
  private CharBuffer buffer;
  /**
   * Row width from the last setVisibleRange report; rows appended by getTextRow are created with
   * it.
   */
  private short charsVisible;
  /**
   * Set to dataCount minus first on each range report, e.g. dataCount 10 and first 3 give 7.
   */
  private short rowsVisible;
  private short firstVisibleRow = 0;

  /**
   * Rows in display order, starting with the one the constructor adds; the Vector only grows,
   * since removing and clearing rows reset their ranges instead of removing elements.
   */
  private Vector textRows = new Vector();

  public CharEditorHandler(TextArea textArea, int maxLength) {

    this.textArea = textArea;
    this.maxLength = maxLength;
    buffer = new CharBuffer(maxLength);
    buffer.setListener(this);
    textRows.addElement(new TextRow(null, buffer, 0));
    for (int i = 0; i < textRowCount(); i ++) {
      updateTextArea(i);
    }
  }

  /**
   * Returns the current (user or system) value of this component.
   * This may differ from the value stored in the Binding context ...
   *
   * @return the current value
   */
  public String getValue() {
    return buffer.toString();
  }

  /**
   * Sets the value of the text to be displayed.
   *
   * @param value the String to be displayed
   */
  public void setValue(String value) {
    synchronized (buffer) {
      clearAllTextRows();
      if (value == null) {
        buffer.setLength(0);
      }
      else {
        buffer.setValue(null, value.toString());

        // Every row is parked as an empty range at the buffer end, so rows past the new text's
        // last line hold nothing.
        for (int i = 0; i < textRowCount(); i++) {
          TextRow row = getTextRow(i);
          row.setRange(buffer.length(), 0);
        }
        if (buffer.length() > 0) {
          int inx = 0;
          int startOffset = 0;
          int breakPos;
          // Each pass gives row inx the text from startOffset on and cuts it just after the next
          // newline with wrapText. For "ab\ncd", row 0 gets (0,5) and is cut to (0,3), then row 1
          // gets (3,2) and the loop stops.
          do {
            TextRow row = getTextRow(inx);
            row.setRange(startOffset, buffer.length() - startOffset);
            breakPos = buffer.indexOf(NEW_LINE, startOffset);
            if (breakPos >= 0) {
              wrapText(inx, breakPos);
              startOffset = breakPos + 1;
            }
            inx = inx + 1;
          } while (breakPos >= 0);
        }
      }
      buffer.setCursorPosition(0);
      updateTextArea();
    }
    textArea.setState((short) -1, (short) -1, null, null, BooleanType.valueOf(textArea.isEnabled()), null);
  }

  /**
   * Sets the range of data that should be displayed (for table-like components)
   *
   * @param name         column QName (ignored for some container types)
   * @param action       specifies what this call is about:
   *                     -1 line break requested
   *                     0 visible range set
   * @param first        position of the first row/column
   * @param visibleCount number of rows/columns being visible
   * @param dataCount    amount of all rows/columns
   */
  public void setVisibleRange(QName name, short action, short first, short visibleCount, short dataCount) {
    // Action 0 stores the scroll position and row width and redraws only if one of them changed; a
    // new dataCount alone updates rowsVisible without a redraw.
    if (action == 0) {
      boolean changed = false;
      if (firstVisibleRow != first) {
        firstVisibleRow = first;
        changed = true;
      }
      rowsVisible = (short) (dataCount - first);

      if (charsVisible != visibleCount) {
        charsVisible = visibleCount;
        changed = true;
      }

      if (changed) updateTextArea();
    } else if (action == -1) {
      // Here first is window-relative: with firstVisibleRow 4 and first 2, row 6 is wrapped at
      // visibleCount characters.
      TextRow row = getTextRow(firstVisibleRow + first);
      doLineBreak(row, visibleCount);
    }
  }

  public void selected(short column, short row, boolean selected) {

    if (row < 0) row = (short) getCursorRow();
    TextRow textRow = getTextRow(firstVisibleRow + row);
    if (textRow != null) {
      // The column is added to the row start, and landing just after a newline steps back one so
      // the cursor stays on the clicked row; e.g. column 3 on row "ab\n" at offset 0 gives 2.
      int newPos = textRow.getStartOffset() + column;
      if (newPos > 0 && newPos <= buffer.length()) {
        if (buffer.charAt(newPos-1) == NEW_LINE) {
          newPos--;
        }
      }
      if (newPos <= buffer.length()) buffer.setCursorPosition(newPos);
      else buffer.setCursorPosition(buffer.length());
      updateCursorPos();
    }
  }

  /**
   * Processes keyboard commands
   *
   * @param command     specifies the command to process
   * @param keyChar     the character that has been pressed (for CMD_INPUT only)
   * @param keyModifier the key-modifiers pressed (shift, alt...)
   * @return true: command has been consumed / false: bubble the command
   */
  public boolean processCommand(QName command, char keyChar, int keyModifier) {
    // Editing commands need an enabled TextArea; the navigation, copy and focus commands below
    // also work when it is disabled.
    if (textArea.isEnabled()) {
      if (command == InputManager.CMD_SELECT) {
        buffer.length();
        return true;
      }
      else if (command == InputManager.CMD_ENTER) {
        insertChar(NEW_LINE);
        return true;
      }
      else if (command == InputManager.CMD_BACKSPACE) {
        // Backspace is a left move plus deleting the character now under the cursor; at position 0
        // nothing is deleted.
        if (moveCursorLeft()) {
          deleteChar();
        }
        return true;
      }
      else if (command == InputManager.CMD_DELETE) {
        deleteChar();
        return true;
      }
      else if (command == InputManager.CMD_INPUT) {
        insertChar(keyChar);
        return true;
      }
      else if (command == InputManager.CMD_PASTE) {
        // Pasted text goes through insertChar one character at a time, so it stops growing at
        // maxLength and its newlines split rows as typed ones do.
        String data = Platform.getInstance().getInputManager().paste();
        if (data != null) {
          for (int i=0; i < data.length(); i++) {
            insertChar(data.charAt(i));
          }
        }
        return true;
      }
    }
    if (command == InputManager.CMD_LEFT) {
      moveCursorLeft();
      updateCursorPos();
      return true;
    }
    else if (command == InputManager.CMD_RIGHT) {
      moveCursorRight();
      updateCursorPos();
      return true;
    }
    else if (command == InputManager.CMD_UP) {
      moveCursorUp();
      return true;
    }
    else if (command == InputManager.CMD_DOWN) {
      moveCursorDown();
      return true;
    }
    else if (command == InputManager.CMD_HOME) {
      gotoHome();
      return true;
    }
    else if (command == InputManager.CMD_END) {
      gotoEnd();
      return true;
    }
    else if (command == InputManager.CMD_COPY) {
      Platform.getInstance().getInputManager().copy(buffer.toString());
      return true;
    }
    else if (command == InputManager.CMD_GRAB_FOCUS) {
      textArea.setState((short) -1, (short) -1, BooleanType.TRUE, null, null, null);
      return true;
    }

    return false;
  }

  private void updateTextArea() {
    // E.g. firstVisibleRow 2 and rowsVisible 5 give lastLine 6; with 4 rows it is clamped to 3, so
    // rows 2 and 3 are redrawn.
    int lastLine = firstVisibleRow + rowsVisible - 1;
    // Clamps lastLine to the last existing row, so getTextRow does not append a row here.
    if (lastLine >= textRowCount()) lastLine = textRowCount() - 1;
    textArea.setDataCount((short) 0, (short) textRowCount());
    for (int i = firstVisibleRow; i <= lastLine; i++) {
      updateTextArea(i);
    }
  }

  private void updateTextArea(int rowInx) {
    // Indexes from firstVisibleRow to firstVisibleRow+rowsVisible are drawn at their
    // window-relative position and others are skipped; an index equal to the row count appends an
    // empty row via getTextRow.
    if ((rowInx < firstVisibleRow) || (rowInx > firstVisibleRow + rowsVisible)) return;
    TextRow row = getTextRow(rowInx);
    String text = getRenderValue(row);
    textArea.updateValue((short) 0, (short) (rowInx - firstVisibleRow), StringType.getDefString(), text);
    if (rowInx == getCursorRow()) {
      updateCursorPos();
    }
  }

  private void updateCursorPos() {
    short row = (short) getCursorRow();
    TextRow textRow = getTextRow(row);
    // The cursor column is relative to its row, and the cursor row is passed as an absolute index
    // without subtracting firstVisibleRow; TextArea.setCursorPos subtracts the scroll value itself.
    short cursorPosInRow = (short) (buffer.getCursorPosition() - textRow.getStartOffset());
    textArea.setCursorPos(cursorPosInRow, row);
  }

  public String renderValue(Type type, Object value) {
    if (value == null) {
      return "";
    } else {
      return value.toString();
    }
  }

  private String getRenderValue(TextRow row) {
    return row.getVisibleString();
  }

  private int textRowCount() {
    return textRows.size();
  }

  /**
   * An index equal to the row count appends an empty row at the buffer end and reports the new
   * count to the TextArea, which is how callers grow the list by asking for the next row; larger
   * indexes give null.
   */
  private TextRow getTextRow(int row) {
    if (row > textRowCount()) {
      return null;
    } else if (row == textRowCount()) {
      // create new TextRow
      TextRow textRow = new TextRow(null, buffer, charsVisible);
      textRow.setRange(buffer.length(), 0);
      textRows.addElement(textRow);
      textArea.setDataCount((short) 0, (short) textRowCount());
      return textRow;
    }
    else {
      return (TextRow)textRows.elementAt(row);
    }
  }

  /**
   * Returns the first row whose end offset is past the cursor, or one ending exactly at it if the
   * row is empty there or the preceding character is not a newline, so a cursor right after a
   * newline belongs to the next row. At the end of the text, a row ending one position earlier
   * qualifies by the same rules; with no match the result is 0.
   */
  public int getCursorRow() {
    int cursorPos = buffer.getCursorPosition();
    // Find row for cursorPos
    int row = 0;
    TextRow textRow;
    while (row < textRows.size()) {
      textRow = (TextRow) textRows.elementAt(row);
      int rowEnd = textRow.getEndOffset();
      if (rowEnd > cursorPos) {
        return row;
      }
      else {
        if (rowEnd == cursorPos) {
          int rowStart = textRow.getStartOffset();
          if (cursorPos == rowStart) {
            return row;
          }
          else {
            // check last char
            if ((cursorPos > 0) && (buffer.charAt(cursorPos-1) != NEW_LINE)) {
              return row;
            }
          }
        }
        else {
          // check for end of text
          if ((cursorPos == buffer.length()) && (cursorPos > 0)) {
            rowEnd++;
            if (rowEnd == cursorPos) {
              int rowStart = textRow.getStartOffset();
              if (rowStart == cursorPos) {
                return row;
              }
              else {
                // check last char
                if (buffer.charAt(cursorPos-1) != NEW_LINE) {
                  return row;
                }
              }
            }
          }
        }
      }
      row++;
    }
    return 0;
  }

  private void clearAllTextRows() {
    buffer.setCursorPosition(0);
    TextRow textRow;
    int inx = 0;
    while (inx < textRowCount()) {
      textRow = getTextRow(inx);
      textRow.setRange(0,0);
      updateTextArea(inx);
      inx = inx + 1;
    }
  }

  /**
   * Shifts rows up by one from index row: each takes the range of the row after it, moved by
   * offsetCorrection and clipped to the buffer, and the last row is emptied at the buffer end.
   */
  private void removeTextRow(int row, int offsetCorrection) {
    synchronized (buffer) {
      int rowCount = textRowCount();
      int inx = row;
      while (inx <= rowCount - 2) {
        TextRow textRow = getTextRow(inx);
        TextRow nextRow = getTextRow(inx + 1);
        int start = nextRow.getStartOffset() + offsetCorrection;
        int len = nextRow.getLength();
        if (start > buffer.length()) {
          start = buffer.length();
          len = 0;
        }
        else if (start + len > buffer.length()) {
          len = buffer.length() - start;
        }
        textRow.setRange(start, len);
        inx++;
      }
      TextRow textRow = getTextRow(rowCount - 1);
      textRow.setRange(buffer.length(), 0);
    }
  }

  /**
   * Opens a row at index row: rows from the last down to row+1 take their predecessor's range
   * moved by offsetCorrection, and row spans from startOffset to the start of row+1. The last
   * row's former range is overwritten, so if the last row now ends before buffer.length() - 1, a
   * row is appended for the remaining text.
   */
  private void insertTextRow(int row, int startOffset, int offsetCorrection) {
    synchronized (buffer) {
      int lastRowInx = textRowCount() - 1;
      int inx = lastRowInx;
      while (inx >= row + 1) {
        TextRow textRow = getTextRow(inx);
        TextRow nextRow = getTextRow(inx - 1);
        textRow.setRange(nextRow.getStartOffset() + offsetCorrection, nextRow.getLength());
        inx = inx - 1;
      }
      TextRow textRow = getTextRow(row);
      TextRow nextRow = getTextRow(row + 1);
      textRow.setRange(startOffset, nextRow.getStartOffset() - startOffset);
      // create following  row
      textRow = getTextRow(textRowCount() - 1);
      if (textRow.getEndOffset() < buffer.length() - 1) {
        nextRow = getTextRow(textRowCount());
        startOffset = textRow.getEndOffset() + 1;
        nextRow.setRange(startOffset, buffer.length() - startOffset);
      }
    }
  }

  /**
   * Move cursor one position to the right
   */
  protected void moveCursorRight() {
    int cursorPos = buffer.getCursorPosition();
    if (cursorPos < buffer.length()) {
      cursorPos = cursorPos + 1;
      buffer.setCursorPosition(cursorPos);
      updateCursorPos();
    }
  }

  /**
   * Move cursor one position to the left
   *
   * @return true cursorPos moved /  false cursor at start of text
   */
  protected boolean moveCursorLeft() {
    int cursorPos = buffer.getCursorPosition();
    if (cursorPos > 0) {
      cursorPos = cursorPos - 1;
      buffer.setCursorPosition(cursorPos);
      updateCursorPos();
      return true;
    } else {
      return false;
    }
  }

  /**
   * Carries the offset within the row onto the previous row, clamped to that row's end: offset 5
   * onto a row starting at 10 with end offset 12 gives 15, clamped to 12.
   */
  private void moveCursorUp() {
    if (getCursorRow() > 0) {
      TextRow textRow = getTextRow(getCursorRow());
      int cursorPos = buffer.getCursorPosition();
      int posInRow = cursorPos - textRow.getStartOffset();
      TextRow prevRow = getTextRow(getCursorRow()-1);
      cursorPos = prevRow.getStartOffset() + posInRow;
      if (cursorPos > prevRow.getEndOffset()) {
        cursorPos = prevRow.getEndOffset();
      }
      buffer.setCursorPosition(cursorPos);
      updateCursorPos();
    }
  }

  private void moveCursorDown() {
    if (getCursorRow() < textRowCount() - 1) {
      TextRow textRow = getTextRow(getCursorRow());
      int cursorPos = buffer.getCursorPosition();
      int posInRow = cursorPos - textRow.getStartOffset();
      TextRow nextRow = getTextRow(getCursorRow()+1);
      // A next row starting at offset 0, like those left by clearAllTextRows, is not entered.
      if (nextRow.getStartOffset() > 0) {
        cursorPos = nextRow.getStartOffset() + posInRow;
        if (cursorPos > nextRow.getEndOffset()) {
          cursorPos = nextRow.getEndOffset();
        }
        if (cursorPos > buffer.length()) {
          cursorPos = buffer.length();
        }
        buffer.setCursorPosition(cursorPos);
        updateCursorPos();
      }
    }
  }

  /**
   * Rows starting at 0 are not moved, and the others are clipped to the buffer; e.g. one inserted
   * character moves a row at (7,3) to (8,3).
   */
  private void updateStartOffsets(int row, int offsetCorrection) {
    int inx = row;
    while (inx < textRowCount()) {
      TextRow textRow = getTextRow(inx);
      int start = textRow.getStartOffset();
      if (start > 0) {
        start = start + offsetCorrection;
        int len = textRow.getLength();
        if (start > buffer.length()) {
          start = buffer.length();
          len = 0;
        }
        else if (start + len > buffer.length()) {
          len = buffer.length() - start;
        }
        textRow.setRange(start, len);
      }
      inx++;
    }
  }

  /**
   * Insert char at cursorPos, moves cursor one position to
   * the right
   *
   * @param character char to insert
   */
  protected void insertChar(char character) {
    synchronized (buffer) {
      if (buffer.length() < maxLength) {
        int cursorPos = buffer.getCursorPosition();
        // The cursor row is taken before the edit, so it is the row the character lands in; it
        // grows by one and later rows move right by one.
        int cursorRow = getCursorRow();
        if (cursorPos >= buffer.length()) {
          buffer.append(character);
        }
        else {
          buffer.insert(cursorPos, character);
        }

        TextRow textRow = getTextRow(cursorRow);
        textRow.setRange(textRow.getStartOffset(), textRow.getLength() + 1);
        updateStartOffsets(cursorRow + 1, +1);
        moveCursorRight();

        // A newline cuts the grown row just after itself: "abc" with the cursor at 1 becomes
        // "a\nbc" and row 0 becomes (0,2). A full redraw follows only if wrapText added a row.
        if (character == NEW_LINE) {
          boolean added = wrapText(cursorRow, cursorPos);
          if (added) {
            updateTextArea();
          }
          else {
            updateTextArea(cursorRow);
            updateTextArea(cursorRow + 1);
          }
        }
        else {
          updateTextArea(cursorRow);
          updateTextArea(cursorRow + 1);
        }
      }
    }
  }

  protected void deleteChar() {
    synchronized (buffer) {
      int cursorPos = buffer.getCursorPosition();
      if (cursorPos < buffer.length()) {
        int cursorRow = getCursorRow();
        TextRow textRow = getTextRow(cursorRow);
        TextRow nextRow = getTextRow(cursorRow + 1);
        // check if the row ends with a new line that is not the deleted char
        boolean newLine = false;
        // This test must precede the delete, because it reads the character at the row's old end
        // offset.
        if (buffer.length() > 0) {
          if (cursorPos != textRow.getEndOffset()) {
            if (buffer.charAt(textRow.getEndOffset()) == NEW_LINE) {
              newLine = true;
            }
          }
        }

        buffer.deleteChar(cursorPos);
        int start = textRow.getStartOffset();

        // With a newline left at the row end, only this row shrinks and later rows move left by
        // one; otherwise the row takes in the next row and all later rows shift up one place.
        if (newLine) {
          textRow.setRange(start, textRow.getLength() - 1);
          updateStartOffsets(cursorRow + 1, -1);
          updateTextArea(cursorRow);
          updateTextArea(cursorRow + 1);
        }
        else {
          textRow.setRange(start, textRow.getLength() + nextRow.getLength() - 1);
          removeTextRow(cursorRow + 1, -1);
          updateTextArea();
        }
      }
    }
  }

  protected void gotoHome() {
    TextRow textRow = getTextRow(getCursorRow());
    if (textRow != null) {
      int newPos = textRow.getStartOffset();
      buffer.setCursorPosition(newPos);
      updateCursorPos();
    }
  }

  protected void gotoEnd() {
    TextRow textRow = getTextRow(getCursorRow());
    if (textRow != null) {
      int newPos = textRow.getEndOffset();
      buffer.setCursorPosition(newPos);
      updateCursorPos();
    }
  }

  /**
   * Change length of rowInx and the following row. The last char
   * of row rowInx is at startBreak
   *
   * @param rowInx     index of the row where changes start
   * @param startBreak startpos of the linebreak in the row rowInx
   * @return true: a new row has been added / false: number of rows unchanged
   */
  private boolean wrapText(int rowInx, int startBreak) {
    synchronized (buffer) {
      TextRow row = getTextRow(rowInx);
      TextRow nextRow = getTextRow(rowInx + 1);
      int rowEnd = row.getEndOffset();
      if (rowEnd >= 0) {
        // The end character is read before the row is shortened. A row that ended in a newline
        // gets its tail as a new inserted row; otherwise the following row's start moves back to
        // startBreak+1 to take the tail.
        char endChar = buffer.charAt(rowEnd);
        row.setRange(row.getStartOffset(), startBreak - row.getStartOffset() + 1);
        if (endChar == NEW_LINE) {
          // add a new row
          insertTextRow(rowInx + 1, startBreak + 1, 0);
          return true;
        }
        else {
          nextRow.setRange(startBreak + 1, nextRow.getEndOffset() - startBreak);
        }
      }
      return false;
    }
  }

  private int findLine(TextRow textRow) {
    for (int i = 0; i < textRowCount(); i++) {
      if (getTextRow(i) == textRow) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Breaks at the last space after the row start, or hard after rowLen characters. A row starting
   * at 10 with rowLen 8 is searched back from 17: a space at 14 keeps 10 to 14 on the row, while a
   * space only at 10 counts as none and gives a break at 17.
   */
  public void doLineBreak(TextRow row, int rowLen) {
    int rowNo = findLine(row);

    int maxInx = rowLen + row.getStartOffset() - 1;
    int breakPos = maxInx;

    int startOffset = row.getStartOffset();
    while ((breakPos > startOffset) && (buffer.charAt(breakPos) != ' ')) {
      breakPos = breakPos - 1;
    }
    breakPos = breakPos > startOffset ? breakPos : maxInx;

    // wrap row at last space or at maximum row length
    boolean added = wrapText(rowNo, breakPos);

    // update display
    if (added) {
      updateTextArea();
    }
    else {
      updateTextArea(rowNo);
      updateTextArea(rowNo + 1);
    }
  }

  /**
   * Remove links to other objects
   */
  public void closing() {
    textArea.setComponentListener(null);
    for (int i = 0; i < textRowCount(); i++) {
      TextRow row = getTextRow(i);
      row.setWrapListener(null);
    }
  }

  /**
   * called on char buffer changes
   */
  public void changed(CharBuffer buffer) {
    // Any buffer change redraws the visible rows; a cursor move, below, re-sends the cursor
    // position.
    updateTextArea();
  }

  public void cursorMoved(CharBuffer buffer) {
    updateCursorPos();
  }

}
