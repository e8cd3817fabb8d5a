/*
 * Connects a TextLine to a CharBuffer it owns and listens to. processCommand turns commands into
 * buffer edits and cursor moves. The buffer then calls back changed and cursorMoved, which push
 * the text (masked when hideInput is set) and the cursor column to the TextLine. Editing commands
 * work only while the TextLine is enabled; navigation, copy and focus commands work either way.
 * getCurrentRow supplies the buffer that is edited, while the cursor is always read from and set
 * on buffer.
 */
package de.elvetor.gui.component.base;

import de.elvetor.gui.event.InputManager;
import de.elvetor.models.types.simple.BooleanType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.QName;

public class CharBufferHandler implements CharBufferListener {

  protected TextLine textLine;

  protected CharBuffer buffer;
  /**
   * Stored here but not read in this class.
   */
  protected QName format;

  /**
   * When true, changed sends one '*' per char instead of the text.
   */
  private boolean hideInput = false;

  public CharBufferHandler(TextLine textLine, int maxLength) {
    this.textLine = textLine;
    buffer = new CharBuffer(maxLength);
    buffer.setListener(this);
  }

  public void setFormat(QName format) {
    this.format = format;
  }

  public void setHideInput(boolean hideInput) {
    this.hideInput = hideInput;
  }

  public String getValue() {
    return buffer.toString();
  }

  /**
   * Null becomes "" so the buffer empties; the namespace is always cleared.
   */
  public void setValue(String value) {
    if (value == null) {
      buffer.setValue(null, "");
    } else {
      buffer.setValue(null, value);
    }
    repaintTextLine();
  }

  /**
   * The row argument is used directly as the cursor position.
   */
  public void selected(QName columnName, short row, short rowId, boolean cellSelect) {
    buffer.setCursorPosition(row);
    textLine.repaint();
  }

  /**
   * Returns true when the command was consumed.
   */
  public boolean processCommand(QName command, char keyChar, int keyCode) {
    boolean eventUsed = false;

    if (textLine.isEnabled()) {
      if (command == InputManager.CMD_INPUT) {
        typeChar(keyChar);
        eventUsed = true;
      }
      else if (command == InputManager.CMD_BACKSPACE) {
        // Steps left first, then deletes the char now under the cursor; at position 0 nothing is
        // deleted.
        if (moveCursorLeft()) {
          deleteCharFromCursor();
        }
        eventUsed = true;
      }
      else if (command == InputManager.CMD_DELETE) {
        deleteCharFromCursor();
        eventUsed = true;
      }
      else if (command == InputManager.CMD_PASTE) {
        String paste = Platform.getInstance().getInputManager().paste();
        if (paste != null) {
          for (int i = 0; i < paste.length() ; i++) {
            // Chars below 0x20 are skipped. Each kept char is inserted and the cursor advanced, so
            // the pasted text keeps its order.
            if (paste.charAt(i) >= 0x20) {
              insertChar(paste.charAt(i));
              moveCursorRight();
            }
          }
          repaintTextLine();
        }
        eventUsed = true;
      }
    }

    // Reached for these commands even when the TextLine is disabled.
    if (!eventUsed) {
      if (command == InputManager.CMD_LEFT) {
        if (moveCursorLeft()) {
          repaintTextLine();
        }
        eventUsed = true;
      }
      else if (command == InputManager.CMD_RIGHT) {
        if (moveCursorRight()) {
          repaintTextLine();
        }
        eventUsed = true;
      }
      else if (command == InputManager.CMD_HOME) {
        gotoHome();
        eventUsed = true;
      }
      else if (command == InputManager.CMD_END) {
        gotoEnd();
        eventUsed = true;
      }
      else if (command == InputManager.CMD_COPY) {
        Platform.getInstance().getInputManager().copy(buffer.toString());
        eventUsed = true;
      }
      else if (command == InputManager.CMD_GRAB_FOCUS) {
        textLine.setState((short) -1, (short) -1, BooleanType.TRUE, null, null, null);
        eventUsed = true;
      }
    }
    return eventUsed;
  }

  protected void repaintTextLine() {
    textLine.repaint();
  }

  protected CharBuffer getCurrentRow() {
    return buffer;
  }

  /** Moves the cursor one right
   * @return true if cursor was moved, otherwise false
   */
  protected boolean moveCursorRight() {
    int rowLength;
    int curPos;

    // The length comes from getCurrentRow but the cursor from buffer, so both must refer to the
    // same text.
    rowLength = getCurrentRow().length();
    curPos = buffer.getCursorPosition();
    if (curPos < rowLength) {
      buffer.setCursorPosition(curPos+1);
      return true;
    }
    else {
      return false;
    }
  }

  /** Moves the cursor one left
   * @return true if cursor was moved, otherwise false
   */
  protected boolean moveCursorLeft() {
    int curPos;

    curPos = buffer.getCursorPosition();
    if (curPos > 0) {
      buffer.setCursorPosition(curPos-1);
      return true;
    }
    else {
      return false;
    }
  }

  /** Moves the cursor to the beginning of this line */
  protected void gotoHome() {
    buffer.setCursorPosition(0);
    repaintTextLine();
  }

  /** Moves the cursor to the end of this line */
  protected void gotoEnd() {
    int rowLength;

    rowLength = getCurrentRow().length();
    buffer.setCursorPosition(rowLength);
    repaintTextLine();
  }

  /** Inserts the character to the current position, cursor is NOT moved
   */
  protected void insertChar(char keyChar) {
    getCurrentRow().insert(buffer.getCursorPosition(), keyChar);
  }

  /** Inserts the character to the current position and moves cursor right */
  protected void typeChar(char keyChar) {
    // Example: "ac" with cursor 1, typing 'b' gives "abc" with cursor 2.
    insertChar(keyChar);
    moveCursorRight();
    repaintTextLine();
  }

  /** Deletes the character at cursor position */
  protected void deleteCharFromCursor() {
    CharBuffer rowBuf;
    int curPos;

    rowBuf = getCurrentRow();
    curPos = buffer.getCursorPosition();
    // At the end of the text there is nothing to delete, so no repaint happens.
    if (curPos < rowBuf.length()) {
      rowBuf.deleteChar(curPos);
      repaintTextLine();
    }
  }

  /** Inserts the character array to the current position, cursor is moved
   */
  protected void insertChars(char[] chars) {
    for (int idx = 0; idx < chars.length; idx++) {
      insertChar(chars[idx]);
      moveCursorRight();
    }
    repaintTextLine();
  }

  public void changed(CharBuffer chgBuffer) {
    String chars;
    if (hideInput) {
      // An empty buffer shows "" when masked but null when shown plainly.
      StringBuffer charBuffer = new StringBuffer();
      for (int i = buffer.length(); i > 0; i--) {
        charBuffer.append('*');
      }
      chars = charBuffer.toString();
    } else {
      chars = buffer.toString();
    }
    textLine.updateValue((short) 0, (short) 0, StringType.getDefString(), chars);
  }

  public void cursorMoved(CharBuffer chgBuffer) {
    // The cursor column is narrowed to short for the TextLine.
    textLine.setCursorPos((short) chgBuffer.getCursorPosition(), (short) 0);
  }
}
