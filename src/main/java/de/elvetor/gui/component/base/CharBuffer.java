/*
 * Holds editable text as a char array in which only the first length chars are meaningful, plus a
 * cursor kept between 0 and length and one optional listener. Mutators such as setValue, insert,
 * append, deleteChar, trimLeft and setLength adjust length, pull the cursor back if it now lies
 * past the end, then call changed(), which drops the cached String and fires changed then
 * cursorMoved. Conversions read only the live region, optionally padded, into a String, QName,
 * decimal or Integer. QName conversion needs the namespace last passed to setValue.
 */
package de.elvetor.gui.component.base;

import de.elvetor.models.types.simple.DecimalObject;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

public class CharBuffer {

  /**
   * Backing array; content beyond length is leftover data.
   */
  private char[] chars;
  private int length;
  private int maxLength;
  /**
   * Cached result of toString; changed() clears it, so it is rebuilt after each edit.
   */
  private String string = null;
  private Namespace namespace;
  private CharBufferListener listener;

  /**
   * Kept within 0..length; every mutator that shortens the text clamps it.
   */
  private int cursorPosition = 0;

  public static final int DEFAULT_LENGTH = 100;

  public CharBuffer(int maxLength) {
    chars = new char[maxLength];
    length = 0;
    this.maxLength = maxLength;
  }

  /**
   * Copies the source from startIndex to its end, e.g. source length 10 and startIndex 4 give 6
   * chars; maxLength must be at least that count.
   */
  public CharBuffer(int maxLength, CharBuffer sourceBuffer, int startIndex) {
    chars = new char[maxLength];
    length = sourceBuffer.length()-startIndex;
    System.arraycopy(sourceBuffer.getChars(), startIndex, chars, 0, length);
    this.maxLength = maxLength;
  }

  /**
   * setValue may swap in a larger array, so maxLength is read afterwards to match the real
   * capacity, e.g. a 150-char value gives an array and maxLength of 170.
   */
  public CharBuffer(String value) {
    chars = new char[DEFAULT_LENGTH];
    setValue(null, value);
    maxLength = chars.length;
  }

  public void setListener(CharBufferListener listener) {
    this.listener = listener;
  }
  
  /**
   * No range check on newLength; only the cursor is clamped.
   */
  public synchronized void setLength(int newLength) {
    length = newLength;
    if (cursorPosition > length) {
      cursorPosition = length;
    }
    changed();
  }

  public synchronized int getCursorPosition() {
    return cursorPosition;
  }

  /**
   * Only cursorMoved is fired here, not changed, because the text is untouched.
   */
  public synchronized void setCursorPosition(int newPos) {
    if ((newPos < 0) || (newPos > length)) {
      throw new IllegalArgumentException("Cursor position out of range (0.."+length+"): "+newPos);
    }
    cursorPosition = newPos;
    if (listener != null) listener.cursorMoved(this);
  }

  /**
   * Returns the backing array itself, not a copy.
   */
  public synchronized char[] getChars() {
    return chars;
  }

  /**
   * An empty buffer yields null, not an empty String.
   */
  public synchronized String toString() {
    if (length > 0) {
      if (string == null) string = new String(chars, 0, length);
      return string;
    }
    else {
      return null;
    }
  }

  public synchronized QName toQName() {
    if (this.namespace == null) {
      throw new IllegalArgumentException("Cannot convert buffer to QName: namespace is null");
    }
    else {
      return namespace.getQName(chars, 0, length);
    }
  }

  private void fillBuffer(StringBuffer buf, int fillLength, char fillChar) {
    for (int k = 0; k < fillLength; k++) {
      buf.append(fillChar);
    }
  }

  /**
   * Example: "00123" trimmed of '0' stops at index 2, leaving "123" shifted to the front; if every
   * char matches, length becomes 0 without shifting. Listeners are notified only when something
   * was removed.
   */
  public synchronized void trimLeft(char trimChar) {
    int index;
    int oldLength = length;

    index = 0;
    while ((index < length) && (chars[index] == trimChar)) {
      index++;
    }
    if (index >= length) {
      length = 0;
    }
    else if (index > 0) {
      length = length - index;
      System.arraycopy(chars,  index, chars, 0, length);
    }
    if (length != oldLength) {
      if (cursorPosition > length) {
        cursorPosition = length;
      }
      changed();
    }
  }

  /**
   * Returns null when no padding is needed. Example: "42" with newLength 5, fill '0', prepend true
   * gives "00042".
   */
  private StringBuffer toBufferFill(int newLength, char fillChar, boolean prepend) {
    StringBuffer result;
    int fillLength;

    fillLength = newLength-length;
    if (fillLength <= 0) {
      return null;
    }
    else {
      result = new StringBuffer(length);
      if (prepend) {
        fillBuffer(result, fillLength, fillChar);
        result.append(chars, 0, length);
      }
      else {
        result.append(chars, 0, length);
        fillBuffer(result, fillLength, fillChar);
      }
      return result;
    }
  }
  
  public synchronized String toStringFill(int newLength, char fillChar, boolean prepend) {
    StringBuffer filledBuf = toBufferFill(newLength, fillChar, prepend);
    if (filledBuf == null) {
      return null;
    }
    else {
      return filledBuf.toString();
    }
  }

  public synchronized QName toQNameFill(int newLength, char fillChar, boolean prepend) {
    StringBuffer filledBuf;

    // The namespace is checked before padding, so this throws even where toBufferFill would have
    // returned null.
    if (this.namespace == null) {
      throw new IllegalArgumentException("Cannot convert buffer to QName: namespace is null");
    }
    else {
      filledBuf = toBufferFill(newLength, fillChar, prepend);
      if (filledBuf == null) {
        return null;
      }
      else {
        return namespace.getQName(filledBuf, 0, filledBuf.length());
      }
    }
  }

  /**
   * The namespace is always replaced, even with null. A null value empties the buffer. An array
   * too small is replaced by one with 20 spare slots, but maxLength is left unchanged.
   */
  public synchronized void setValue(Namespace newNamespace, String newValue) {
    namespace = newNamespace;
    if (newValue == null) {
      length = 0;
    }
    else {
      length = newValue.length();
      if (length > 0) {
        if (chars.length < length) {
          chars = new char[length+20];
        }
        newValue.getChars(0, length, chars, 0);
      }
    }
    string = newValue;
    if (cursorPosition > length) {
      cursorPosition = length;
    }
    changed();
  }

  /**
   * Splits the QName into namespace and local name so toQName can rebuild it later.
   */
  public void setValue(QName qValue) {
    if (qValue == null) {
      throw new IllegalArgumentException("Must not call setValue(QName) with null value");
    }
    else {
      setValue(qValue.getNamespace(), qValue.getName());
    }
  }

  public synchronized int length() {
    return length;
  }

  public int getMaxLength() {
    return maxLength;
  }

  /**
   * Shrinking below the current length truncates the text through setLength; the array is not
   * reallocated.
   */
  public void setMaxLength(int max) {
    maxLength = max;
    if (length > maxLength) {
      setLength(maxLength);
    }
  }

  /**
   * Listeners always get changed before cursorMoved, so the cursor update sees the new text.
   */
  private void changed() {
    string = null;
    if (listener != null) {
      listener.changed(this);
      listener.cursorMoved(this);
    }
  }

  /**
   * Negative indexes are ignored. The chars after index shift left one place; the cursor moves
   * back only if it now lies past the end.
   */
  public synchronized void deleteChar(int index) {
    if (index >= 0) {
      System.arraycopy(chars,  index+1, chars, index, length-index-1);
      length--;
      if (cursorPosition > length) {
        cursorPosition = length;
      }
      changed();
    }
  }

  /**
   * Only this overload is limited by maxLength; the others check the array capacity. The cursor is
   * not moved, so callers advance it themselves.
   */
  public synchronized boolean insert(int index, char newChar) {
    if (length < maxLength) {
      System.arraycopy(chars,  index, chars, index+1, length-index);
      chars[index] = newChar;
      length++;
      changed();
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Inserts addBuffer's chars from startIndex to its end, opening a gap of that size at index.
   */
  public synchronized boolean insert(int index, CharBuffer addBuffer, int startIndex) {
    int addLength;

    addLength = addBuffer.length()-startIndex;
    if (length+addLength <= chars.length) {
      System.arraycopy(chars,  index, chars, index+addLength, length-index);
      System.arraycopy(addBuffer.getChars(), startIndex, chars, index, addLength);
      length = length + addLength;
      changed();
      return true;
    }
    else {
      return false;
    }
  }

  public synchronized boolean insert(int index, String str) {
    int addLength;

    addLength = str.length();
    if (length+addLength <= chars.length) {
      System.arraycopy(chars,  index, chars, index+addLength, length-index);
      str.getChars(0, addLength, chars, index);
      length = length + addLength;
      changed();
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Appends one char if the array has a free slot.
   */
  public synchronized boolean append(char newChar) {
    if (length < chars.length) {
      chars[length] = newChar;
      length++;
      changed();
      return true;
    }
    else {
      return false;
    }
  }

  public synchronized boolean append(CharBuffer appendBuf) {
    int appendLength = appendBuf.length();
    // The combined length must stay strictly below the array capacity.
    if (length+appendLength < chars.length) {
      System.arraycopy(appendBuf.getChars(), 0, chars, length, appendLength);
      length = length + appendLength;
      changed();
      return true;
    }
    else {
      return false;
    }
  }

  public synchronized char charAt(int index) {
    // The range is checked against the array capacity, not against length.
    if ((index < 0) || (index >= chars.length)) {
      throw new ArrayIndexOutOfBoundsException("Char index out of range: "+index);
    }
    return chars[index];
  }

  /**
   * Parses the text with the given decimal and grouping separators; an empty buffer gives null.
   */
  public synchronized DecimalObject toDecimal(char decimalSep, char groupSep) {
    if (length > 0)
      return new DecimalObject(toString(), decimalSep ,groupSep);
    else
      return null;
  }

  /**
   * Integer.valueOf throws NumberFormatException for text that is not a plain integer.
   */
  public Integer toInteger() {
    if (length > 0)
      return Integer.valueOf(toString());
    else
      return null;
  }

  /**
   * Searches only the live region from fromIndex on and returns -1 when the char is absent.
   */
  public synchronized int indexOf(char searchChar, int fromIndex) {
    for (int i = fromIndex; i < length; i++) {
      if (chars[i] == searchChar) {
        return i;
      }
    }
    return -1;
  }
}
