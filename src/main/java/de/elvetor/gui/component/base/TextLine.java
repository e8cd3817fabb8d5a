package de.elvetor.gui.component.base;

import de.elvetor.gui.event.TextWrapListener;
import de.elvetor.gui.guidef.InputMode;
import de.elvetor.models.types.SimpleType;
import de.elvetor.models.types.Type;
import de.elvetor.qnames.QName;

/**
 * Base implementation for single line text components.
 */
public class TextLine extends AbstractComponent {

  private static final boolean DEBUG = false;

  /**
   * Default preferred width.
   */
  public static final int DEFAULT_PREF_SIZE = 200;

  /**
   * Horizontal cursor sizes.
   */
  public static final int DIR_CURSOR_WIDTH = 5;        //!< horizontal cursor width
  public static final int DIR_CURSOR_HEIGHT = 14;      //!< horizontal cursor height

  /**
   * Cursor direction and size values used for cursor drawing.
   */
  public static final int CURSOR_TOP = 5;
  public static final int CURSOR_BOTTOM = 6;
  public static final int CURSOR_LEFT = 7;
  public static final int CURSOR_RIGHT = 8;

  public static final int CURSOR_SIZE = 6;

  private QName lineID;
  protected char[] chars;
  protected int charsVisible;
  protected int startOffset; // first char to show
  /**
   * -1 means every char from startOffset to the end is shown.
   */
  protected int length;  // the number of characters to show -1 = all from the offset
  private short prefWidth = -1;
  protected int borderWidth = 0;
  private int textOriginY;
  protected short cursorPos = 0;
  protected TextWrapListener wrapListener;

  protected ComponentColor colorNormal;
  protected ComponentColor colorFocus;
  protected ComponentColor colorDisabled;

  /**
   * One shared empty array for null text, so chars is never null.
   */
  private static final char[] EMPTY_CHARS = new char[]{};

  /**
   * Creates a TextLine showing the given text.
   *
   */
  public TextLine(QName lineID, String line, int charsVisible) {
    this.lineID = lineID;
    setChars(line);
    this.charsVisible = charsVisible;
    this.startOffset = 0;
    // Set after setChars, which may already have clamped startOffset and cursorPos against the new
    // text.
    this.length = -1; // the hole line is visible by default

    Platform platform = Platform.getInstance();
    this.colorNormal = platform.getColor(ComponentColor.WHITE);
    this.colorFocus = platform.getColor(ComponentColor.YELLOW);
    this.colorDisabled = platform.getColor(ComponentFactory.COLOR_BACKGROUND_PANEL);
  }

  /**
   * @return component color for normal state
   */
  public ComponentColor getColorNormal() {
    return this.colorNormal;
  }

  /**
   * set componente color for normal state
   * @param color color for normal state
   */
  public void setColorNormal(ComponentColor color) {
    this.colorNormal = color;
  }

  /**
   * @return component color for focussed state
   */
  public ComponentColor getColorFocus() {
    return this.colorFocus;
  }

  /**
   * set componente color for focussed state
   * @param color color for focussed state
   */
  public void setColorFocus(ComponentColor color) {
    this.colorFocus = color;
  }

  /**
   * @return component color for disabled state
   */
  public ComponentColor getColorDisabled() {
    return this.colorDisabled;
  }

  /**
   * set componente color for disabled state
   * @param color color for disabled state
   */
  public void setColorDisabled(ComponentColor color) {
    this.colorDisabled = color;
  }

  public TextWrapListener getWrapListener() {
    return this.wrapListener;
  }

  public void setWrapListener(TextWrapListener wrapListener) {
    this.wrapListener = wrapListener;
  }


  public void updateValue(short col, short row, Type fieldType, Object value) {
    setChars(value);
    repaint();
  }

  /**
   * Synchronized with the painting block so the array is not swapped while a paint reads it.
   */
  private synchronized void setChars(Object value) {
    if (value == null) {
      this.chars = EMPTY_CHARS;
    }
    else {
      String line = value.toString();
      this.chars = new char[line.length()];
      line.getChars(0, line.length(), chars, 0);
      // Offsets past the new text are pulled back so painting and cursor math stay in range; a
      // null value skips these checks.
      if (startOffset >= this.chars.length) startOffset = 0;
      if (cursorPos > this.chars.length) cursorPos = (short)this.chars.length;
    }
  }

  /**
   * Insert new value at the specified position. All rows on and below the given row must be shifted down.
   *
   * @param col    data value's column
   * @param row    data value's row
   * @param type  the columns type
   * @param value  the new value
   */
  public void insertValue(short col, short row, SimpleType type, Object value) {
    throw new RuntimeException("TODO");
  }

  /**
   * Set the cursor position
   *
   * @param pos  Cursor position
   * @param line  The line for which the cursor position is set
   */
  public void setCursorPos(short pos, short line) {
    this.cursorPos = pos;
    repaint();
  }

  /**
   * Sets the text to be drawn at the given position with the
   * given maximal length (number of characters).
   *
   * @param offset the first char to show
   * @param length the number of characters to show -1 = all from the offset
   */
  public void setRange( int offset, int length ) {
    this.startOffset = offset;
    this.length = length;
    repaint();
  }

  /**
   * Get startOffset
   * startOffset is the first char that will be shown
   * @return offset of the first char that will be shown
   */
  public int getStartOffset(){
    return startOffset;
  }

  /**
   * Set startOffset
   * startOffset is the first char to start with, earlier chars won't be shown
   * @param start start
   */
  public void setStartOffset( int start ){
    if( start != startOffset ) {
      this.startOffset = start;
      repaint();
    }
  }

  /**
   * Returns the number of characters that will be shown.
   * Maximal length -1 is the hole line
   *
   * @return the number of characters that will be shown.
   */
  public int getLength() {
    // Empty text always reports zero, whatever length or offset hold.
    if ( chars.length == 0 ) return 0;

    if( length == -1 ) {
      // Example: 10 chars with offset 3 and length -1 give 7.
      return chars.length - startOffset;
    }
    return length;
  }

  /**
   * Returns the offset behind the last char that will be shown.
   *
   * @return the offset behind the last char that will be shown.
   */
  public int getEndOffset() {
    return startOffset + getLength();
  }

  public short getCursorPos() {
    return cursorPos;
  }

  public void stateChanged(int newState, int oldState) {
    repaint();
  }

  /**
   * Calculate a directional height or width limit.
   *
   * @param dir  Direction
   */
  public void calcSizes( Direction dir, SizeLimit sizes ) {
    if (dir == Direction.X) {
      int charWidth = getCompFont().getMaxCharWidth(this);
      if (charsVisible > 0) {
        // Fixed text width is the widest char times charsVisible, so every char fits; max width is
        // unbounded.
        int pref = charWidth*charsVisible;
        sizes.set(pref, pref, Short.MAX_VALUE);
      }
      else {
        // width for minimum of three characters, preferred 30 characters
        sizes.set(charWidth*3, charWidth*30, Short.MAX_VALUE);
      }
    }
    else { // dir == Direction.Y
      short height = (short) getCompFont().getHeight(this);
      // Height is fixed to one font line; TextArea relies on this for its row height.
      sizes.set(height, height, height);
    }

    PaintState paintState = getPaintState(dir);
    paintState.doPaintState(1);
  }

  /**
   * Paints the cursor to mouse position, does not set anything else.
   * This call is independend from any event.
   *
   * @param g the drawing context
   */
  protected void paintCursor( ComponentGraphics g ) {
    // draw cursor
    if( getComponentState().hasFocus() ) {
      // The cursor is drawn only when it lies within the shown range, at either end included.
      if( cursorPos >= startOffset && cursorPos <= startOffset + getLength() ) {
        short xPos = calcStringPosX();
        xPos++; // shift right by one pixel to get a little visible space left from cursor
        short height = getSizeLimit( Direction.Y ).getCurrent();

        ComponentFont font = getFont();
        // The cursor x is the width of the chars from startOffset up to cursorPos.
        short widthStart = ( short ) font.getCharsWidth( this, chars, startOffset, cursorPos - startOffset );
        xPos += widthStart;
        xPos--; // shift the cursor line one pixel to the left

        g.setColor( Platform.getInstance().getColor( ComponentColor.DARKGRAY ) );
        g.paintLine( xPos, ( short ) 0, xPos, height );

        g.setColor( Platform.getInstance().getColor( ComponentColor.LIGHTGRAY ) );
        // Light lines on both sides of the dark one make a three-pixel cursor.
        g.paintLine( ( short ) (xPos + 1), ( short ) 0, ( short ) (xPos + 1), height );
        g.paintLine( ( short ) (xPos - 1), ( short ) 0, ( short ) (xPos - 1), height );
      }
    }
  }

  /**
   * Defined in AbstractComponent
   * This methode would be called by doPaint of AbstractComponent
   *
   * @param g the graphics
   */
  public void doPaintImpl(ComponentGraphics g) {
    if (!allowPaint()) return;

    // The background follows enabled and focus state on every paint, overriding any set before.
    if (getComponentState().isEnabled()) {
      if (getComponentState().hasFocus()) setBackground(colorFocus);
      else setBackground(colorNormal);
    }
    else {
      setBackground(colorDisabled);
    }
    short w = getSizeLimit( Direction.X ).getCurrent();
    short h = getSizeLimit( Direction.Y ).getCurrent();
    ComponentFont font = getFont();

    // paint border or background before anything else
    if (isVisible()) {
      if ((w > 0) && (h > 0)) {
        // paint background
        g.paintBackground(getBackground(), 0, 0, w, h);

        int len;
        len = getLength();
        if ( len < 0 ) len = 0;

        // paint the text
        if ( len > 0 ) {
          synchronized (this) {
            // check line break
            if (wrapListener != null) {
              int fitLen = len;
              // Chars are dropped from the end until the run fits the width; the wrap listener
              // learns the offset of the first char that did not fit.
              while (font.getCharsWidth(this, this.chars, this.startOffset, fitLen) > w) {
                fitLen--;
              }
              if (fitLen < len) {
                // do line break
                wrapListener.doLineBreak(this, this.startOffset + fitLen);
              }
              // Without a wrap listener the text is not shortened and the clip cuts it off.
              len = fitLen;
            }
            int start = this.startOffset;
            // One extra char is drawn when available so a partly visible char shows at the right
            // edge; otherwise len stops at the array end.
            if ( start + len + 1 > chars.length ) {
              len = chars.length - start;
            }
            else {
              len++;
            }

            // string position is right aligned for numeric input mode
            short xPos = calcStringPosX();
            paintCursor( g );
            g.paintString( chars, start, len, xPos, 0, getForeground(), font );
          }
        }
        else {
          paintCursor( g );
        }
      }
    }
  }

  /**
   * calculates this line current string position x.
   *
   * @return x position of the string
   */
  protected short calcStringPosX() {
    // Numeric input is right aligned by measuring the whole text, not only the shown range.
    if ( inputMode == InputMode.numeric ) {
      short w = getSizeLimit( Direction.X ).getCurrent();
      ComponentFont font = getFont();
      return ( short ) ( w - font.getCharsWidth( this, chars, 0, chars.length ) );
    }
    return 0;
  }

  /**
   * Calculates the cursor position (char index) for the given x position starting at offset.
   *
   * @return the cursor position
   */
  public short calcCursorPos(int offset, int xPos) {
    // Walks char widths from offset until xPos is passed; the index before the passing char is
    // returned, or the end index if x is beyond the text.
    ComponentFont font = getCompFont();
    xPos -= calcStringPosX();
    int first = offset;
    int xDelta = 0;
    while ((xDelta < xPos) && (offset < (this.startOffset+getLength()))) {
      xDelta += font.getCharWidth(this, chars[offset]);
      offset++;
    }
    if ((offset > first) && (offset < (this.startOffset+getLength()))) return (short)(offset-1);
    else return (short)offset;
  }

  /**
   * Returns the offset after the last char whose start lies within the width, counted to the array
   * end, not the shown range.
   */
  public int calcLastVisibleChar(int offset, int width) {
    ComponentFont font = getCompFont();
    int xDelta = 0;
    int charCount = chars.length;
    while ((xDelta < width) && (offset < charCount)) {
      xDelta += font.getCharWidth(this, chars[offset]);
      offset++;
    }
    return offset;
  }

  /**
   * Process Pointer (Mouse) Events in this component
   *
   * @param eventState mouse event state
   * @param component  target Component of this event
   * @param position   position relative to given component
   */
  public void processMouseEvent( int eventState, Component component, Position position ) {
    switch (eventState) {
      case 3:
      case 5:
        if (component == this) {
          int offset = startOffset;
          int cursorPos = calcCursorPos(offset, position.getX());
          // A single line always reports row 0 to setState and -1 to the listener, marking it as
          // not tabular.
          setState(( short) cursorPos, (short)0, Boolean.TRUE, Boolean.TRUE, null, null);
          if (listener!=null) listener.selected(getID(), (short) cursorPos, (short)-1, componentState.isSelected());
        }
        break;
      case 7:
        processScroller(position);
        break;
    }
  }

  /**
   * Is called by CommandListener of Screen if key command is executed or a menu item is selected.
   *
   * @param targetID   target of the command
   * @param commandID  the command
   * @param inputChar  character or 0
   * @param keystate   key state
   */
  public boolean command( QName targetID, QName commandID, char inputChar, int keystate) {
    if (listener!=null) {
      listener.command(getID(), commandID, inputChar, keystate);
    }
    // Always reports the command as handled, whether or not a listener is set.
    return true;
  }

  /**
   * Defined in Component<br>
   * If this component is a FormField, returns this fields format-ID, else returns null.
   *
   * @return FormField's format-ID
   */
  public QName getFormat() {
    return null;
  }
}
