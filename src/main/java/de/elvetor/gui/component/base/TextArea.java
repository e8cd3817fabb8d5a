package de.elvetor.gui.component.base;

import de.elvetor.gui.event.ComponentListener;
import de.elvetor.gui.event.TextWrapListener;
import de.elvetor.gui.guidef.InputMode;
import de.elvetor.log.Logger;
import de.elvetor.models.types.SimpleType;
import de.elvetor.models.types.Type;
import de.elvetor.models.types.simple.StringType;

/**
 * Multi line text component rendering its rows with a single TextLine and
 * editing the selected row with a second TextLine.
 */
public class TextArea extends AbstractContainer implements TextWrapListener {

  private static final boolean DEBUG = false;
  private static final String ME = "TextArea";

  private int rowCount = 0;
  private int cursorPosX = 0;
  /**
   * Also caps the width of both text lines; zero or less lets TextLine pick three to thirty
   * character widths.
   */
  private int charsVisible;
  private Border textBorder;
  private TextLine renderLine;
  private TextLine editLine;
  private Scroller scrollerY;
  private short selectedLine = 0;
  private short renderIndex;

  private int minLinesVisible = 0;
  private int maxLinesVisible = -1;

  private String[] data;

  public TextArea(int charsVisible, int linesVisible, Border textBorder) {
    this.charsVisible = charsVisible;
    // A value of one or less leaves the line count open: height then grows up to Short.MAX_VALUE
    // and data starts empty.
    if (linesVisible > 1) {
      this.minLinesVisible = linesVisible;
      this.maxLinesVisible = linesVisible;
    }
    this.textBorder = textBorder;

    Platform platform = Platform.getInstance();
    ComponentFactory compFactory = platform.getComponentFactory();
    this.renderLine = compFactory.createTextLine(null, null, this.charsVisible);
    this.renderLine.setLayoutParent(this);
    // One shared renderLine paints every unselected row in turn; it stays hidden except while
    // doPaintImpl is painting rows.
    this.renderLine.getComponentState().setVisible(false);
    this.renderLine.setWrapListener(this);
    this.editLine = compFactory.createTextLine(null, null, this.charsVisible);
    this.editLine.setLayoutParent(this);
    this.editLine.getComponentState().setVisible(true);
    this.editLine.setBackground(Platform.getInstance().getColor(ComponentColor.YELLOW));
    this.editLine.setWrapListener(this);
    // Only editLine is a real child, so clicks and focus reach it, while renderLine is positioned
    // and painted by hand.
    add(this.editLine);
    this.scrollerY = compFactory.createScrollbar(Direction.Y);
    this.scrollerY.setLayoutParent(this);
    this.scrollerY.getComponentState().setVisible(true);

    // Holds one string per visible row, not per data row; visibleRows() grows it when more rows
    // fit.
    this.data = new String[minLinesVisible];
  }

  /**
   * Defined in Component
   * @param listener The listener to be called on component status changes
   */
  @Override
  public void setComponentListener(ComponentListener listener) {
    super.setComponentListener(listener);
    // The edit line forwards events to the same listener, so it must be kept in step with this
    // component.
    this.editLine.setComponentListener(listener);
  }

  /**
   * Defined in Component
   * Set this components InputMode
   *
   * @param inputMode The InputMode
   */
  @Override
  public void setInputMode(InputMode inputMode) {
    super.setInputMode(inputMode);
    this.editLine.setInputMode(inputMode);
  }

  /**
   * Inform this Component how many rows and columns of data it has
   *
   * @param colCount number of columns
   * @param rowCount number of rows
   */
  public void setDataCount(short colCount, short rowCount) {
    this.rowCount = rowCount;
    // The scroller range follows the data row count; its visible length is set later in
    // doScrollerLayout.
    this.scrollerY.setMaxValue(rowCount);
    if (isVisible()) doScrollerLayout(Direction.Y);
  }

  /**
   * Insert new value at the specified position. All rows on and below the given row must be shifted down.
   *
   * @param col   data value's column
   * @param row   data value's row
   * @param type  the columns type
   * @param value the new value
   */
  public void insertValue(short col, short row, SimpleType type, Object value) {
    throw new RuntimeException("TODO");
  }

  /**
   * Update the data for one row.
   *
   * @param col   data value's column
   * @param index data value's row
   * @param type  the columns type
   * @param value the new value
   */
  public void updateValue(short col, short index, Type type, Object value) {
    // Indices beyond the visible buffer are dropped silently, so rows must be sent relative to the
    // scroll position.
    if (index < data.length) {
      if (value == null) {
        // A null value is stored as an empty string so painting never meets a null row once it is
        // filled.
        data[index]= "";
      }
      else {
        data[index]= value.toString();
      }
      // renderLine keeps its own char copy; if it currently shows this row it must be refreshed as
      // well.
      if (index == renderIndex) {
        renderLine.updateValue((short)0, index, StringType.getDefString(), data[index]);
      }
      repaint();
    }
  }

  /**
   * Set the cursor position
   *
   * @param pos  Cursor position
   * @param line  The line for which the cursor position is set
   */
  public void setCursorPos(short pos, short line) {
    // selectedLine is kept relative to the scroller, so the absolute line is compared as
    // selectedLine plus the scroll value.
    if ((line != selectedLine+scrollerY.getValue()) || (pos != cursorPosX)) {
      // Example: line 12 with scroll value 10 gives selectedLine 2.
      this.selectedLine = (short) (line - scrollerY.getValue());
      this.cursorPosX = pos;
      editLine.setCursorPos(pos, (short)0);
      if (isVisible()) {
        // Scrolling may change the scroller value, so selectedLine is computed again afterwards.
        scrollRowToVisible(line);
        this.selectedLine = (short) (line - scrollerY.getValue());
        repaint();
      }
    }
  }

  /**
   * <strong>Not for call by application programmer!</strong>
   * This method is called by the GUI framework only.</p><p>
   * Notification that this widget gains (true) or looses (false) application focus.
   * The receiver must react by rendering selected (true) or normal (false).<br/>
   * Note: Do not call this method directly in application code. Use <code>GuiBuilder.setFocus</code>
   *
   * @param focus True if component has input focus
   * @return true if focus was really set
   */
  public boolean setFocus(boolean focus) {
    boolean focusSet = super.setFocus(focus);
    if (focusSet) editLine.setFocus(focus);
    return focusSet;
  }

  /**
   * Sets complete component's state.
   * This method is called by GuiBuilder to transfer the models state to the GUI component.<br/>
   *
   * @param posX   cursor position
   * @param posY   cursor line (-1 = no line/not tabular)
   * @param modify sets modify flag (null = not modified)
   * @param sel    sets selected flag
   * @param focus  sets focused flag
   * @param visible sets visible flag
   *
   */
  @Override
  public void setState(short posX, short posY, Boolean modify, Boolean sel, Boolean focus, Boolean visible) {
    super.setState(posX, posY, modify, sel, focus, visible);
    // A negative posY means the state is not about a row, so the selection is left as it was.
    if ((posY >= 0) && (sel != null)) {
      if (sel.booleanValue()) {
        this.selectedLine = posY;
      }
      else {
        // -1 matches no renderIndex, so no row is drawn with the edit line.
        this.selectedLine = -1;
      }
    }
  }

  /**
   * Is called when the component has changed it's state
   *
   * @param oldState previous state
   * @param newState new state
   */
  public void stateChanged(int oldState, int newState) {
    repaint();
  }

  /**
   * Returns the size of the GUI-components clients area (total size reduced by border size).
   *
   * @param dir Direction
   * @return maximum size of component's client area
   */
  public short clientSize(Direction dir) {
    short clientSize = getSizeLimit(dir).getCurrent();
    if (dir == Direction.X) {
      // The vertical scroller sits at the right edge and takes width from the text area.
      if (scrollerY.isVisible()) clientSize -= scrollerY.getSizeLimit(dir).getCurrent();
    }
    if (textBorder != null) {
      short startPos, endPos;
      if (dir == Direction.X) {
        startPos = textBorder.getLeft();
        endPos = textBorder.getRight();
      }
      else {
        startPos = textBorder.getTop();
        endPos = textBorder.getBottom();
      }
      clientSize -= startPos + endPos;
    }
    return clientSize;
  }

  /**
   * Default implementation for container must be overwritten.
   * This method will be called by ComponentFactory.
   *
   * @param dir direction for which sizes are calculated
   */
  public void calcSizes(Direction dir, SizeLimit sizes) {
    SizeLimit lineSizeLimit = this.editLine.getSizeLimit(dir);
    PaintState paintState = getPaintState(dir);
    // Sizes are calculated once per paint state; later calls keep the earlier result.
    if (paintState.hasPaintStateReached(1)) return;

    int sizeMin, sizePref, sizeMax;
    if (dir == Direction.X) {
      SizeLimit scrollYSizeLimit = this.scrollerY.getSizeLimit(Direction.X);
      sizeMin = lineSizeLimit.getMin() + scrollYSizeLimit.getMin();
      sizePref = lineSizeLimit.getPref() + scrollYSizeLimit.getPref();
      sizeMax = lineSizeLimit.getMax() + scrollYSizeLimit.getMax();
      if (this.textBorder != null) {
        int borderSize = this.textBorder.getLeft() + this.textBorder.getRight();
        sizeMin += borderSize;
        sizePref += borderSize;
        sizeMax += borderSize;
      }
    }
    else {
      // Height is row height times the line count plus the top and bottom border. Example: 4 lines
      // of 14 plus a 2+2 border gives 60.
      sizeMin = minLinesVisible*lineSizeLimit.getMin();
      if (this.textBorder != null) sizeMin += this.textBorder.getTop() + this.textBorder.getBottom();
      // With no fixed line count the preferred height is unbounded, so the parent decides the
      // height.
      if (minLinesVisible > 0) sizePref = sizeMin; else sizePref = Short.MAX_VALUE;
      if (maxLinesVisible > 0) {
        sizeMax = maxLinesVisible*lineSizeLimit.getMin();
        if (this.textBorder != null) sizeMax += this.textBorder.getTop() + this.textBorder.getBottom();
      }
      else sizeMax = Short.MAX_VALUE;
    }

    sizes.set(sizeMin, sizePref, sizeMax);
    paintState.doPaintState(1);
  }

  /**
   * Places a line at the given visible row and loads that row's text into it, or empty text past
   * the buffer.
   */
  private void moveLine(TextLine line, short row) {
    int yPos = line.getSizeLimit(Direction.Y).getCurrent()*row;
    short xPos;
    if (textBorder != null) {
      yPos += textBorder.getTop();
      xPos = textBorder.getLeft();
    }
    else {
      xPos = 0;
    }
    // Positions are shorts; clamping keeps a large row index from wrapping to a negative y.
    if (yPos > Short.MAX_VALUE) yPos = Short.MAX_VALUE;
    line.setPos(Direction.X, xPos);
    line.setPos(Direction.Y, (short) yPos);
    try {
      if (row < data.length) line.updateValue((short) 0, row, StringType.getDefString(), this.data[row]);
      else line.updateValue((short) 0, row, StringType.getDefString(), null);
    }
    catch (Exception e) {
      Logger.error("Error initializing textline #" + row, e);
    }
  }

  /**
   * Pixel offset of a visible row relative to the first shown row, clamped to the short range.
   */
  private int calcRowPos(int row) {
    short rowHeight = renderLine.getSizeLimit(Direction.Y).getCurrent();
    int result = rowHeight * row;
    if (result > Short.MAX_VALUE) result = Short.MAX_VALUE;
    return result;
  }

  public void scrollRowToVisible(int row) {
    int scrollerVal = scrollerY.getValue();
    int valLength = this.scrollerY.getValueLength();
    // Rows above the window become the first shown row; rows below become the last shown row.
    if (row < scrollerVal) {
      scrollerVal = row;
      scrollerY.setValue(scrollerVal);
    }
    else if (row >= (scrollerVal + valLength)) {
      // Example: row 20 with 5 visible rows gives scroll value 16, showing rows 16 to 20.
      scrollerVal = row+1-valLength;
      scrollerY.setValue(scrollerVal);
    }
    // Afterwards the enclosing container is asked to scroll so the row's pixel band is also on
    // screen.
    Container parentCont = this.getLayoutParent();
    if (parentCont != null) {
      short rowHeight = renderLine.getSizeLimit(Direction.Y).getCurrent();
      int rowPos = calcRowPos(row-scrollerY.getValue());
      rowPos += this.getPos(Direction.Y);
      parentCont.scrollToVisible(Direction.Y, rowPos, rowHeight);
    }
  }

  public void doScrollerLayout(Direction dir) {
    PaintState paintState = getPaintState(dir);
    // Runs only after the layout paint state is reached, because it needs the current sizes.
    if (!paintState.hasPaintStateReached(2)) return;

    short sizeAll = getSizeLimit(dir).getCurrent();
    if (dir == Direction.X) {
      short scrollWidth = this.scrollerY.getSizeLimit(dir).getPref();
      this.scrollerY.getSizeLimit(dir).setCurrentFit(scrollWidth);
      int scrollStart = sizeAll - scrollWidth;
      this.scrollerY.setPos(dir, (short) scrollStart);
    }
    else { // dir == Y
      int visibleLines = visibleRows();
      // The data owner is told which absolute rows are shown so it can send them through
      // updateValue with visible indices.
      if (listener != null) {
        listener.setVisibleRange(getID(), (short)0, (short)scrollerY.getValue(), Short.MAX_VALUE, (short)(scrollerY.getValue()+visibleLines));
      }
      // The visible length is capped at rowCount so the scroller thumb never exceeds the range.
      if (visibleLines > rowCount) visibleLines = rowCount;
      scrollerY.setValueConstraints(0, rowCount, visibleLines, 1, visibleLines/2);
      this.scrollerY.getSizeLimit(dir).setCurrent(sizeAll);
      this.scrollerY.setPos(dir, (short) 0);
      this.scrollerY.doLayout(dir);
    }
  }

  /**
   * Returns how many whole rows fit inside the border. Side effect: it grows the data buffer to
   * that count, copying the old entries.
   */
  private int visibleRows() {
    short rowHeight = renderLine.getSizeLimit(Direction.Y).getCurrent();
    short height = getSizeLimit(Direction.Y).getCurrent();
    if (textBorder != null) height -= textBorder.getTop()+textBorder.getBottom();
    int visibleRows;
    // Guards against a border taller than the component; a row height of zero would still divide
    // by zero.
    if (height <= 0) visibleRows = 0;
    else visibleRows = height / rowHeight;
    if (visibleRows > data.length) {
      String[] newData = new String[visibleRows];
      System.arraycopy(data,0, newData, 0, data.length);
      data = newData;
    }
    return visibleRows;
  }

  /**
   * Paints the scroller at its edge under its own clip, then restores the clip and translation.
   */
  private void doPaintScroller(Scroller scroller, ComponentGraphics g, short width) {
    short rectWidth = scroller.getSizeLimit(Direction.X).getCurrent();
    short rectHeight = scroller.getSizeLimit(Direction.Y).getCurrent();
    short xPos, yPos;
    yPos = scroller.getPos(Direction.Y);
    if (scroller.getDirection() == Direction.X) {
      xPos = 0;
      yPos = (short) (width - rectHeight);
    }
    else {
      xPos = (short) (width - rectWidth);
    }
    g.translate(xPos, yPos);
    Rect oldClipRect = new Rect();
    g.getClip(oldClipRect);
    g.clipRect((short)0, (short)0, rectWidth, rectHeight);
    scroller.doPaint(g);
    g.setClip(oldClipRect);
    g.translate((short)-xPos, (short)-yPos);
  }

  /**
   * <p>Paints Component via a specialized graphics object which is assigned to a set of paint methods.<br>
   * The method calculates it's children's paint state. A successful layout (doLayout) must exist.
   * The method must set the item's paint size to the sizes it calculated for the specified direction
   * and must change all children's paint state to PS_PAINTED.</p>
   * <p/>
   * <strong>Important Note: The entire clip rectangle must be overwritten after rendering the child components.</strong>
   * The implementation of Canvas.clipRect() is only able to reduce the actual clip rectangle but not to expand it.
   * Using j2me compatible Sum-Java-ME-GUI, after calling clipRect with a larger clip rectangle as the current, there is no
   * way to expand to an arbitrary clip rectangle. Except the rectangle is previously (or afterwards)
   * caught via Canvas.getClip().</p>
   *
   * @param g the graphics context for rendering
   */
  public void doPaintImpl(ComponentGraphics g) {
    if (!allowPaint()) return;

    // The scroller values are refreshed before painting because the height may have changed since
    // layout.
    doScrollerLayout(this.scrollerY.getDirection());

    Rect clipRect;
    Rect oldClipRect = null;
    short width = getSizeLimit(Direction.X).getCurrent();
    short height = getSizeLimit(Direction.Y).getCurrent();

    g.paintBackground(getBackground(), 0, 0, width, height);

    clipRect = null;
    if (this.textBorder != null) {
      // calc size for border & background
      short trimBorderWidth = width;
      // The border is drawn around the text only, leaving out the scroller column.
      trimBorderWidth -= this.scrollerY.getSizeLimit(Direction.X).getCurrent();
      this.textBorder.doPaint(g, trimBorderWidth, height);

      oldClipRect = new Rect();
      g.getClip(oldClipRect);

      // Rect is built from edge coordinates here; the right and bottom values are width and height
      // minus the border.
      clipRect = new Rect(this.textBorder.getLeft(), this.textBorder.getTop(), width-this.textBorder.getRight(), height-this.textBorder.getBottom());
      // clip to the visible area inside the border
      g.setClip(clipRect);
    }

    Rect saveClipRect = new Rect();

    short translateX, translateY;

    renderLine.getComponentState().setVisible(true);
    int visibleRows = visibleRows();
    if (visibleRows > rowCount) visibleRows = rowCount;
    // The loop stops before visibleRows, so only the rows that fit are painted.
    for (renderIndex = 0; renderIndex < visibleRows; renderIndex++) {
      TextLine line;
      // Comparing renderIndex with selectedLine works because both are relative to the first
      // visible row.
      if (renderIndex == selectedLine) {
        line = editLine;
      }
      else {
        line = renderLine;
      }
      moveLine(line, renderIndex);
      // Each line is clipped to its own box; the clip is saved and restored because clipRect can
      // only shrink it.
      g.getClip(saveClipRect);

      translateX = line.getPos(Direction.X);
      translateY = line.getPos(Direction.Y);
      g.translate(translateX, translateY);

      g.clipRect((short) 0, (short) 0, line.getSizeLimit(Direction.X).getCurrent(),
                                              line.getSizeLimit(Direction.Y).getCurrent());
      line.doPaint(g);
      // translate back and restore clip rect
      g.translate((short) -translateX, (short) -translateY);
      g.setClip(saveClipRect);
    }
    // renderIndex is left one past the last painted row after the loop; updateValue and
    // doLineBreak read it.
    renderLine.getComponentState().setVisible(false);

    // Restores the clip set before border clipping so the scroller can paint outside the text
    // area.
    if (clipRect != null) g.setClip(oldClipRect);
    doPaintScroller(scrollerY, g, width);
  }

  /**
   * Process layout algorithm and set children's graphics bounds.
   *
   * @param dir Direction
   */
  public void doLayout(Direction dir) {
    short current = getSizeLimit(dir).getCurrent();
    PaintState paintState = getPaintState(dir);
    if (!paintState.hasPaintStateReached(2)) return;

    if (dir == Direction.X) {
      short scrollWidth = this.scrollerY.getSizeLimit(dir).getPref();
      int textorderSize = 0;
      if (textBorder != null) textorderSize = textBorder.getLeft() + textBorder.getRight();
      SizeLimit sizeLimit = this.renderLine.getSizeLimit(dir);
      // Both text lines get the width left after the scroller and the left and right border.
      sizeLimit.setCurrentFit((short) (current-scrollWidth-textorderSize));
      sizeLimit = this.editLine.getSizeLimit(dir);
      sizeLimit.setCurrentFit((short) (current-scrollWidth-textorderSize));
    }
    else {
      SizeLimit sizeLimit = this.renderLine.getSizeLimit(dir);
      // Row height is the line's preferred height, which TextLine fixes to the font height.
      current = sizeLimit.getPref();
      sizeLimit.setCurrent(current);
      sizeLimit = this.editLine.getSizeLimit(dir);
      sizeLimit.setCurrent(current);
    }
    doScrollerLayout(dir);

    paintState.doPaintState(3);
  }

  /**
   * Reports a wrap as a visible range starting at the break offset for the row that overflowed;
   * listener must be set.
   */
  public void doLineBreak(TextLine line, int offset) {
    if (line == this.renderLine) {
      this.listener.setVisibleRange(getID(), (short)-1, this.renderIndex, (short)(offset), (short)0);
    }
    else {
      this.listener.setVisibleRange(getID(), (short)-1, this.selectedLine, (short)(offset), (short)0);
    }
  }

  /**
   * Converts a y pixel inside this component into a visible row index; clicks on the top border
   * count as row 0.
   */
  private short calcRowAt(short yPos) {
    if (this.textBorder != null) {
      yPos -= this.textBorder.getTop();
      if (yPos < 0) yPos = 0;
    }
    short rowHeight = renderLine.getSizeLimit(Direction.Y).getCurrent();
    return (short) (yPos / rowHeight);
  }

  /**
   * Called when user clicks into this component at the given position
   *
   * @param eventState mouse event state
   * @param component  target Component of this event
   * @param position   position relative to given component
   */
  public void processMouseEvent(int eventState, Component component, Position position) {
    switch (eventState) {
      case 3:
      case 5:
        if (component == this) {
          // The row can lie past the buffer or past rowCount; moveLine then shows it empty.
          short rowAt = calcRowAt(position.getY());
          if (rowAt != selectedLine) {
            selectedLine = rowAt;
            moveLine(editLine, selectedLine);
            repaint();
          }
          short cursorPos = this.editLine.calcCursorPos(0, position.getX());
          // setState stores selectedLine from posY, keeping the selection relative to the
          // scroller.
          setState(cursorPos, this.selectedLine, Boolean.TRUE, Boolean.TRUE, null, null);
          if (listener!=null) listener.selected(getID(), cursorPos, this.selectedLine, this.componentState.isSelected());
        }
        break;
      case 7:
        processScroller(position);
        break;
    }
  }

  public Component findComponentAt(Position position) {
    short x = position.getX();
    short y = position.getY();
    // The scroller gets hits inside its bounds first; the position is made relative to it before
    // returning.
    if ((this.scrollerY != null) && this.scrollerY.isVisible() &&
              (containsPos(this.scrollerY, Direction.X, x)) &&
              (containsPos(this.scrollerY, Direction.Y, y))) {
      position.translate(this.scrollerY.getPos(Direction.X), this.scrollerY.getPos(Direction.Y));
      return this.scrollerY;
    }
    else {
      return super.findComponentAt(position);
    }
  }
}
