/*
 * Base class for hand-written character parsers. Every character read from the Reader is kept in
 * inputBuffer, so back() can rewind and later reads come from the buffer again, while row and
 * column are tracked. A subclass calls initBuffer, then doParse steps through the input with
 * nextChar and the skip/parse helpers, moves start and end marks, and records spans with
 * addParseRange. Recorded ranges must each hold at least one character and come in order without
 * overlap. Errors throw ParseException with up to 30 characters of preceding input, and optionally
 * log the remaining input first.
 */
package de.elvetor.parser;

import de.elvetor.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

public abstract class Parser {

  protected StringBuilder inputBuffer = new StringBuilder();
  /**
   * Index of the next character to read in inputBuffer; -1 until initBuffer. It is set to buffer
   * length plus one once the reader hits end of input, which nextChar and currentChar read as end.
   */
  protected int inputPos = -1;
  protected Reader reader;
  private int col;
  private int row;
  /**
   * Ordered, non-overlapping spans appended by addParseRange; null until initBuffer is called.
   */
  private List<ParseRange> parseRanges;
  /**
   * Start and end marks (position, row, column) of the span that addParseRange will record next.
   */
  private int currentStartPos;
  private int currentEndPos;
  private int currentStartCol;
  private int currentStartRow;
  private int currentEndCol;
  private int currentEndRow;
  private boolean dumpOnError = true;

  public Parser() {
  }

  /**
   * Must run before any read; clears the buffer and ranges and rewinds position, row and column to
   * zero.
   */
  public void initBuffer(InputStream inputStream, String inputEncoding) throws UnsupportedEncodingException {
    this.reader = new InputStreamReader(inputStream, inputEncoding);
    inputBuffer.setLength(0);
    parseRanges = new LinkedList<ParseRange>();
    this.inputPos = 0;
    this.row = 0;
    this.col = 0;
  }

  public void initBuffer(Reader reader) {
    this.reader = reader;
    inputBuffer.setLength(0);
    parseRanges = new LinkedList<>();
    this.inputPos = 0;
    this.row = 0;
    this.col = 0;
  }

  public abstract void doParse() throws IOException;

  public boolean isDumpOnError() {
    return dumpOnError;
  }

  public void setDumpOnError( boolean dumpOnError) {
    this.dumpOnError = dumpOnError;
  }

  protected void setCurrentStartPos() {
    this.currentStartPos = this.inputPos;
    this.currentStartCol = this.col;
    this.currentStartRow = this.row;
  }

  protected void setCurrentStartOnEndPos() {
    this.currentStartPos = this.currentEndPos;
    this.currentStartCol = this.currentEndCol;
    this.currentStartRow = this.currentEndRow;
  }

  protected void setCurrentEndPos() {
    this.currentEndPos = this.inputPos;
    this.currentEndCol = this.col;
    this.currentEndRow = this.row;
  }

  /**
   * parseError always throws, so the range is only added when both checks pass. Afterwards start
   * moves to end, e.g. start 3 and end 7 record [3,7) and leave start at 7.
   */
  protected void addParseRange(Object source) throws IOException {
    if (this.currentEndPos <= this.currentStartPos) parseError("New ParseRange must have at least one character, currentStartPos="+this.currentStartPos+", currentEndPos="+this.currentEndPos);
    if (parseRanges.size() > 0) {
      ParseRange lastRange = parseRanges.get( parseRanges.size() - 1);
      int parentEndPos = lastRange.getEndPos();
      if (this.currentStartPos < parentEndPos) parseError("New ParseRange must not start before end of last range="+lastRange+", currentStartPos="+this.currentStartPos);
    }
    this.parseRanges.add(new ParseRange(source, this.currentStartPos, this.currentStartRow, this.currentStartCol, this.currentEndPos, this.currentEndRow, this.currentEndCol));
    this.currentStartPos = this.currentEndPos;
    this.currentStartRow = this.currentEndRow;
    this.currentStartCol = this.currentEndCol;
  }

  /**
   * Records length characters from the start mark and skips one more character, then restores the
   * previous end mark. With start 10 and length 3 the range is [10,13) and start becomes 14.
   */
  protected void addParseRangeFromStart(Object source, int length) throws IOException {
    int endPos = this.currentEndPos;
    int endRow = this.currentEndRow;
    int endCol = this.currentEndCol;
    setCurrentEndFromStart(this.currentStartPos+length);
    addParseRange(source);
    setCurrentEndFromStart(this.currentStartPos+1);
    setCurrentStartOnEndPos();
    this.currentEndPos = endPos;
    this.currentEndRow = endRow;
    this.currentEndCol = endCol;
  }

  /**
   * Recomputes row and column by walking the buffer from start to pos. A position whose preceding
   * character is a newline opens a new row at column 0, the same rule nextChar uses.
   */
  private void setCurrentEndFromStart(int pos) {
    this.currentEndRow = this.currentStartRow;
    this.currentEndCol = this.currentStartCol;
    for (int i = this.currentStartPos; i < pos; i++) {
      if ((i > 0) && (i <= inputBuffer.length()) && (inputBuffer.charAt(i-1) == '\n')) {
        this.currentEndCol = 0;
        this.currentEndRow++;
      }
      else {
        this.currentEndCol++;
      }
    }
    this.currentEndPos = pos;
  }

  /**
   * Set prevChar to last read character
   * @return int next character code in input stream
   * @throws IOException
   */
  public int nextChar() throws IOException {
    // Rereads from the buffer after back(), otherwise pulls from the reader and appends. At end of
    // input inputPos goes one past the buffer, so later calls return -1 at the first check. The
    // column resets and the row advances when the character before the one read is a newline.
    int prevChar;
    int inpLen;
    inpLen = inputBuffer.length();
    if (this.inputPos > inpLen) return -1;
    if (inputPos > 0) {
      prevChar = inputBuffer.charAt(inputPos-1);
    }
    else {
      prevChar = -1;
    }
    int ch;
    if (this.inputPos < this.inputBuffer.length()) {
      ch = this.inputBuffer.charAt(this.inputPos);
      this.inputPos++;
    }
    else {
      ch = reader.read();
      if (ch > 0) {
        this.inputBuffer.append((char) ch);
        this.inputPos = this.inputBuffer.length();
      }
      else {
        this.inputPos = this.inputBuffer.length()+1;
      }
    }
    if (prevChar == '\n') {
      this.col = 0;
      this.row++;
    }
    else {
      this.col++;
    }
    return ch;
  }

  /**
   * @return Last character read from input
   */
  public int currentChar() {
    // Returns 0 before the first read and -1 once end of input was reached.
    if (this.inputPos > inputBuffer.length()) return -1;
    if (inputPos > 0) {
      return inputBuffer.charAt(inputPos-1);
    }
    else {
      return 0;
    }
  }

  /**
   * After end of input, one back() returns inputPos to the buffer length, so the next nextChar
   * asks the reader again. When the step lands at the start of a line, col is the length of the
   * line re-entered. For buffer "x\nab\nc", stepping from 6 to 5 finds the newline at 1 and sets
   * col to 5-1-2=2.
   */
  protected void back() {
    if (this.inputPos > 0) {
      this.inputPos--;
    }
    // TODO check column and row number
    if ((this.inputPos > 0) && (inputBuffer.charAt(this.inputPos-1) == '\n')) {
      int linePos = this.inputPos-2;
      while (linePos >= 0) {
        if  (inputBuffer.charAt( linePos) == '\n') {
          break;
        }
        else {
         linePos--;
        }
      }
      this.col = (linePos < 0) ? this.inputPos : this.inputPos-linePos-2;
      this.row--;
    }
    else {
      this.col--;
    }
  }

  /**
   * The stop character is consumed and returned but not appended; -1 means input ended. With
   * updateEndPos the end mark follows each appended character.
   */
  protected int parseUntil(StringBuilder sb, String stopChars, boolean updateEndPos) throws IOException {
    int ch = nextChar();
    if (ch == -1) return ch;
    while (stopChars.indexOf(ch) < 0) {
      sb.append((char)ch);
      if (updateEndPos) setCurrentEndPos();
      ch = nextChar();
      if (ch == -1) break;
    }
    return ch;
  }

  /**
   * Consumes input up to and including stopChar, or to end of input.
   */
  protected void skipUntil(char stopChar) throws IOException {
    int ch = nextChar();
    if (ch == -1) return;
    while (true) {
      if (ch == stopChar) break;
      ch = nextChar();
      if (ch == -1) break;
    }
  }

  /**
   * Returns the first character above space, already consumed. With updatePos the start mark is
   * taken before each read, so it lands on that character's position.
   */
  protected int skipWhitespace(boolean updatePos) throws IOException {
    if (updatePos) {
      setCurrentStartPos();
    }
    int ch = nextChar();
    if (ch == -1) return -1;
    while (ch <= ' ') {
      if (updatePos) {
        setCurrentStartPos();
      }
      ch = nextChar();
      if (ch == -1) return -1;
    }
    return ch;
  }

  /**
   * Skips only spaces and tabs, not newlines, and moves no marks.
   */
  protected int skipBlank() throws IOException {
    int ch = nextChar();
    if (ch == -1) return -1;
    while ((ch == ' ') || (ch == '\t')) {
      ch = nextChar();
      if (ch == -1) return -1;
    }
    return ch;
  }

  /**
   * Reads to end of input and ignores any exception, so the log shows everything from the error
   * position on.
   */
  protected void dumpRemainingMsg() {
    int startPos = inputPos;
    try {
      while (nextChar() != -1) {
        // de nada
      }
    }
    catch (Exception e) {
      // de nada
    }
    // inputPos may be one past the buffer end once the end of input was reached
    Logger.info("RemainingMsg="+inputBuffer.substring(Math.min(startPos, inputBuffer.length())));
  }

  /**
   * The context bounds and the row/column text are taken before the dump, which moves inputPos to
   * the end, so they describe the error position.
   */
  protected void parseError(String msg) throws IOException {
    int iStart = this.inputPos-30;
    int iEnd = Math.min(this.inputPos, inputBuffer.length());
    String errMsg = "@"+this.row+","+this.col+" "+msg+", input=";
    if (this.dumpOnError) {
      dumpRemainingMsg();
    }
    if (iStart <= 0) {
      throw new ParseException(errMsg+inputBuffer.substring(0, iEnd));
    }
    else {
      throw new ParseException(errMsg+inputBuffer.substring( iStart, iEnd));
    }
  }

  /**
   * Throws a plain IOException rather than ParseException, with the same 30-character context.
   */
  protected void endOfInputError(String msg) throws IOException {
    int iStart = this.inputPos-30;
    if (iStart < 0) iStart = 0;
    int iEnd = Math.min(inputPos, inputBuffer.length());
    throw new IOException(msg + ", (" + row +"," + col + ") input=.."+inputBuffer.substring(iStart, iEnd));
  }

  /**
   * With ignoreCase, both sides are lowercased before comparing. Each mismatch throws, so the loop
   * stops at the first wrong character.
   */
  protected void parseFixedString(String fixValue, boolean ignoreCase) throws IOException {
    if (ignoreCase) fixValue = fixValue.toLowerCase();
    for (int i = 0; i < fixValue.length(); i++) {
      int ch = nextChar();
      char expChar = fixValue.charAt(i);
      if (ch == -1) {
        endOfInputError("Unexpected end of input, expected char='"+expChar+"'");
      }
      else {
        if (ignoreCase) ch = Character.toLowerCase(ch);
        if (ch != expChar) {
          parseError("Wrong character, expected char='"+expChar+"', but is='"+ch+"'");
        }
      }
    }
  }

  /**
   * The end marker is consumed but not part of the result; the end mark stops after the last
   * content character.
   */
  protected String parseQuotedString(char endMarker) throws IOException {
    setCurrentStartPos();
    StringBuilder data = new StringBuilder();
    parseUntil(data, ""+endMarker, true);
    return data.toString();
  }

  /**
   * Accepts ASCII letters and underscore. The first other character is consumed, so callers check
   * it via currentChar or back(). Returns null only when the input is already at end, and an empty
   * string when the first character does not match.
   */
  protected String parseName() throws IOException {
    setCurrentStartPos();
    StringBuilder name = new StringBuilder();
    int ch = nextChar();
    if (ch == -1) return null;
    while (((ch >= 'A') && (ch <= 'Z')) || ((ch >= 'a') && (ch <= 'z')) || (ch == '_')) {
      name = name.append((char)ch);
      ch = nextChar();
      if (ch == -1) return name.toString();
    }
    return name.toString();
  }

  protected int getRow( ) {
    return row;
  }

  protected int getCol() {
    return col;
  }

  /**
   * Returns the internal list itself, so callers see and can change the parser's ranges.
   */
  public List<ParseRange> getParseRanges() {
    return parseRanges;
  }
}
