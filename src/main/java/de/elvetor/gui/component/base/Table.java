package de.elvetor.gui.component.base;

import de.elvetor.gui.event.ComponentListener;
import de.elvetor.gui.event.InputManager;
import de.elvetor.gui.event.TableComp;
import de.elvetor.gui.layout.Layoutable;
import de.elvetor.gui.layout.Layouter;
import de.elvetor.gui.ui.base.UITableAdapter;
import de.elvetor.log.Logger;
import de.elvetor.models.types.SimpleType;
import de.elvetor.models.types.Type;
import de.elvetor.models.types.simple.StringType;

import java.util.Vector;

/**
 * A simple table UI-Component. The table is a data grid that can show the
 * data from a <code>UITableAdapter</code>. It implements the <code>TableComp</code>
 * interface and can be contained in a dialog as any other component. The table
 * has a header row, a number of master rows (depending on visible height and row height)
 * and a scroll bar.
 */
public class Table extends AbstractContainer implements TableComp {

 private static final boolean DEBUG = false;
 private static final String  ME = "Table";

 private short minVisibleRows = 2;

 private Panel editors = null; // Container of editor-components, may be null if only Label and Checkbox are used
 private Component editComp = null; // has to be initialized with either none or some Editor
 private Popup     editPopup = new Popup();
 private short tableGap = 5;

 // index in Vector is line number in dataset, first line is 0
 // content is the subarray with one object for each column of the line
 // the data here in the table is only the actual window of data that is
 // visible in the table, not the complete dataset
 private Vector data = new Vector();
 private int selectedRow  = -1; // the line the Cursor is on (0-n)

 private Layouter layouterX;
 private short visibleRows;
 private Panel  headRow;
 private ComponentColor activeRowFocusColor;
 private ComponentColor activeRowSelColor;
 private ComponentColor normalRowColor;
 private Panel  masterRow;
  // singular default implementation for Y

 private Scroller scrollerY;

 /**
  * Creates a Table UI component
  *
  * @param layouterX the layouter to be used for the X-Layout
  * @param headRow table head containing a label child for each column
  * @param masterRow table row template prototype
  * @param editors the editor components for editing, may be null if only Label and Checkbox are used
  * @param visibleRows number of visible rows
  */
 public Table( Layouter layouterX, Panel headRow, Panel masterRow, Panel editors, short visibleRows ) {
    super();
    Platform platform = Platform.getInstance();
    this.layouterX = layouterX;
    layouterX.setGap( tableGap );
    this.visibleRows = visibleRows;
    this.headRow = headRow;
    headRow.setLayoutParent( this );

    ComponentColor headBG  = platform.getColor( ComponentFactory.COLOR_TABLE_HEADER_BACKGROUND );
    ComponentColor headFG  = platform.getColor( ComponentFactory.COLOR_TABLE_HEADER_FONT );
    this.headRow.setBackground( headBG );
    for (int i = 0; i < this.headRow.childCount(); i++) {
      Component cellComp = (Component) this.headRow.getChild( i );
      cellComp.setBackground( headBG );
      cellComp.setForeground( headFG );
    }
    activeRowFocusColor = platform.getColor( ComponentFactory.COLOR_TABLE_ACTIVE_ROW );
    activeRowSelColor   = platform.getColor( ComponentFactory.COLOR_TABLE_SELECTED_ROW );
    normalRowColor = platform.getColor( ComponentFactory.COLOR_TABLE_NORMAL_ROW );
    this.masterRow = masterRow;
    masterRow.setLayoutParent( this );
    // The template row stays hidden except while doPaintImpl paints it.
    this.masterRow.getComponentState().setVisible( false ); // only made visible while painting rows
    for (int i = 0; i < this.masterRow.childCount(); i++) {
      ((Component) this.masterRow.getChild(i)).setBackground( normalRowColor );
    }
    // Only the head row is added as a child. The master row, scroller and editors just get this
    // table as their layout parent.
    add( headRow ); // Container has navigation children starting with header-row

    scrollerY = platform.getComponentFactory().createScrollbar( Direction.Y );
    scrollerY.setLayoutParent( this );
    scrollerY.getComponentState().setVisible( true );

    this.masterRow.setBackground( platform.getColor( ComponentFactory.COLOR_TABLE_BACKGROUND ) );
    if (editors != null) {
      this.editors = editors;
      editors.setLayoutParent( this );
      this.editors.getComponentState().setVisible( false );
    }
    editPopup.setBackground( platform.getColor( ComponentFactory.COLOR_TABLE_ACTIVE_ROW ) );
    setBackground( platform.getColor( ComponentFactory.COLOR_TABLE_BACKGROUND ) );
  }

  /**
   * Sets the UIComponentListener for this UI component.
   *
   * @param listener the listener to be set
   */
  public void setComponentListener( ComponentListener listener ) {
    super.setComponentListener( listener );
    for (int i = 0; i < headRow.childCount(); i++) {
      ((Component) headRow.getChild(i)).setComponentListener( listener );
    }
  }

  /**
   * Sets the number of rows and columns in this table.
   *
   * @param numRows number of rows of visible part of the table
   * @param numCols number of columns
   */
  public void setDataCount( short numRows, short numCols ) {
    doScrollerLayout( Direction.Y );
    repaint();
  }

  /**
   * Inserts a data value (new row). Not supported by this table.
   *
   * @param columnNumber the column number. 0 is left-most column
   * @param row the row number (0 = first row)
   * @param dataType the SimpleType of the data (can be used for initializing an editor)
   * @param data the data value for cell (row,col)
   */
  public void insertValue( short columnNumber, short row, SimpleType dataType, Object data ) {
    throw new RuntimeException("TODO");
  }

  /**
   * Updates an existing data value.
   *
   * @param columnNumber the column number. 0 is left-most column
   * @param row the row number (0 = first row)
   * @param dataType the Type of the data (can be used for initializing an editor)
   * @param data the data value for cell (row,col)
   */
  public void updateValue( short columnNumber, short row, Type dataType, Object data ) {
    Object[] rowValues;
    // Updates for rows outside the cached window are ignored.
    if (row < this.data.size()) {
      rowValues = (Object[]) this.data.elementAt( row );
      rowValues[ columnNumber ] = data;
      repaint();
    }
  }


  /**
   * Sets the rowCursor position for this table. The row-  and column-cylinder
   * is to be positioned at this position. Usually there's just one cell
   * highlighted (or with a different background than other cells). Every valid
   * row in a flat table navigation has at least one cell and therefore can
   * be clicked or just have the focus without triggering any action.
   *
   * @param columnNumber the column number. 0 is left-most column
   * @param row the row number (0 = first row)
   */
  public void setCursorPos( short columnNumber, short row ) {
    if(isVisible()){
      scrollRowToVisible( row );
      repaint();
    }
  }

  /**
   * (re)sets states of a row or a cell in this table. This method is called to
   * inform about all the active, selected, pressed and visible states that are
   * attached to TableComponent.
   * <p>
   * TableComponent states are to be used on the row selection (when
   * column is -1) is switched or a the rowCursor moves from one row to another,
   * if the rowCursor stays in the same row a different column but the same
   * row, it is called just once for that row, the column switch is handled
   * within the component. - The rowCursor is not considered as a state and has
   * to be handled by the Component.
   *
   * @param columnNumber the column number. 0 is left-most column
   * @param row the row number (0 = first row)
   * @param activeState the active state to be set
   * @param selectedState the selected state to be set
   * @param pressedState the pressed state to be set. - pressed means the title-component reacts on key-down not on key-up!
   * @param visibleState the visible state to be set - visible means the row is painted by the table, NOT invisible!
   */
  public void setState( short columnNumber, short row, Boolean activeState, Boolean selectedState, Boolean pressedState, Boolean visibleState ) {
    super.setState( columnNumber, row, activeState, selectedState, pressedState, visibleState );
    // A null selected state leaves selectedRow as it is. False clears it to -1.
    if (selectedState != null) {
      if (selectedState.booleanValue() == true) {
        selectedRow = row;
      }
      else {
        selectedRow = -1;
      }
    }
  }

  /**
   * Notification that the node states for the dataset have changed.
   * @param rowNumber row number for which the node states have changed
   * @param type node type for which state has changed
   */
  public void stateChanged(int rowNumber, int type) {
    repaint();
  }

  /**
   * Returns the table's head row
   * @return header row
   */
  public Panel getHeadRow() {
    return headRow;
  }

   /**
    * Returns the table's master row
    * @return master row
    */
  public Panel getMasterRow() {
    return masterRow;
  }

  /**
   * Returns the Component that is used to edit the selected cell. This
   * may be a TextField, a Checkbox or any other Component, or NULL if no
   * cell ist selected or this Table cannot edit the selected cell.
   *
   * @return the Component that is used to edit the selected cell
   */
  public Component getEditComp() {
    return editComp;
  }


  public short clientSize(Direction direction) {
    short sizeX = getSizeLimit(direction).getCurrent();
    short offsetX;

    if (direction == Direction.X) {
      // Without a visible scroller the whole width belongs to the columns.
      if (!scrollerY.isVisible()) {
        return sizeX;
      }
      else {
        offsetX = scrollerY.getSizeLimit(direction).getCurrent();
      }
    }
    else { // view height is client height minus head row
      // The height available to the rows is the table height minus the head row's preferred
      // height.
      offsetX = headRow.getSizeLimit(direction).getPref();
    }
    return (short) (sizeX - offsetX);
  }

  /**
   * If the specified row is not already visible: scroll vertically until it is.
   * If it is visible: do nothing.
   *
   * @param row the row to be made visible
   */
  public void scrollRowToVisible( int row ) {
    int firstRow = scrollerY.getValue();
    int visCount = scrollerY.getValueLength();
    if (row < firstRow) {
      scrollerY.setValue( row );
    }
    else if (row >= firstRow + visCount - 1) {
      scrollerY.setValue( row + 1 - visCount );
    }
    // scroll this component's parent to also scroll this component if it is in a scrollable view ppane
    Container layoutParent = getLayoutParent();
    if (layoutParent != null) {
      // The row position is relative to the first visible row, so the scroller offset is taken off
      // before asking the parent to scroll.
      int posY = calcRowPos( row - scrollerY.getValue() );
      layoutParent.scrollToVisible( Direction.Y, posY+getPos( Direction.Y ), masterRow.getSizeLimit( Direction.Y ).getCurrent() );
    }
  }

  /**
   * This method is called by a layouter to calculate the sizes of the
   * Components during the CALC-phase.
   *
   * @param direction the layout direction
   * @param sizeLimit the size limits to be filled. The default-implementation
   *                  sets the default-sizes
   */
  public void calcSizes( Direction direction, SizeLimit sizeLimit ) {
    SizeLimit sizeHead = headRow.getSizeLimit( direction );
    SizeLimit sizeMaster = masterRow.getSizeLimit( direction );
    PaintState state = getPaintState(direction);
    // Sizes are worked out only once per paint cycle, and later calls return until the paint state
    // is undone.
    if (state.hasPaintStateReached( 1 )) {
      return;
    }
    short minSize, prefSize, maxSize;
    if (direction == Direction.X) {
      minSize  = (short)
        (Tools.max( sizeHead.getMin(), sizeMaster.getMin() ) +
          scrollerY.getSizeLimit( direction ).getMin());
      prefSize = (short)
        (Tools.max( sizeHead.getPref(), sizeMaster.getPref() ) +
          scrollerY.getSizeLimit( direction ).getPref());
      maxSize = Tools.max( sizeHead.getMax(), sizeMaster.getMax() );
    }
    else {
      int newMin, newPref;
      // The minimum height holds minVisibleRows rows or the scroller's minimum, whichever is
      // larger, plus the head row.
      short minY = Tools.max(
          (short) (minVisibleRows * sizeMaster.getPref()),
          scrollerY.getSizeLimit(direction).getMin());
      newMin = (short) (sizeHead.getPref() + minY);

      // Short.MAX_VALUE in visibleRows means the height is not fixed, so pref and max are left
      // unbounded.
      if (visibleRows == Short.MAX_VALUE) {
        newPref = Short.MAX_VALUE;
        maxSize = Short.MAX_VALUE;
      }
      else {
        // fixed number of visible rows: min, pref and max are the full height
        int maxHeight = sizeHead.getPref() + visibleRows*sizeMaster.getPref();
        // The head plus all rows is summed as an int and capped at Short.MAX_VALUE before the cast
        // to short.
        if (maxHeight > Short.MAX_VALUE) {
          newMin = Short.MAX_VALUE;
        }
        else {
          newMin = (short) maxHeight;
        }
        maxSize = (short) newMin;
        newPref = maxSize;
      }
      minSize = (short) newMin;
      prefSize = (short) newPref;
    }
    sizeLimit.set(minSize, prefSize, maxSize);
    state.doPaintState( 1 );
  }

  /**
   * Returns the number of rows for this panel.
   *
   * @return nbr of rows for this panel
   */
  public int rowCount() {
    // With no listener set there are no rows to show.
    if (listener == null) return 0;
    else return ((UITableAdapter) listener).getDisplayRowCount();
  }

  /**
   * Returns the number of columns for this panel.
   *
   * @return nbr of columns for this panel
   */
  public int columnCount() {
    return masterRow.childCount();
  }

  /**
   * Returns the index of the first visible row. (0 = Master-row)
   * @return index of the first visible row. (0 = Master-row)
   */
  public int firstVisibleRow(){
    return scrollerY.getValue();
  }

  /**
   * Returns the number of rows visible in this scrollable Table
   * @return visable rows
   */
  public int visibleRowCount(){
    short tableHeight = getSizeLimit( Direction.Y ).getCurrent();
    short headHeight = headRow.getSizeLimit( Direction.Y ).getCurrent();
    short masterRowHeight = masterRow.getSizeLimit( Direction.Y).getCurrent();
    // A zero row height would make the division below throw, so one row is reported instead.
    if (masterRowHeight == 0) {
      return 1;
    }
    // Integer division leaves a partial row at the bottom, so one is added to count it. Example:
    // table 100, head 20, row 25 gives 80/25 = 3, plus 1 = 4 rows.
    int nbrRows= (tableHeight-headHeight)/masterRowHeight+1;
    return nbrRows;
  }

  /**
   * This method is called by a layouter to layout the children, i.e. set
   * position and size for each child.
   *
   * @param direction the layout direction
   */
  public void doLayout( Direction direction ) {
    short thisSize = getSizeLimit( direction ).getCurrent();
    PaintState state = getPaintState(direction);
    // Child layout runs only after the sizes have been worked out, which is paint state 2.
    if (!(state.hasPaintStateReached( 2 ))) {
      return;
    }

    if (direction == Direction.X) {
      short scrBarWidth = scrollerY.getSizeLimit( direction ).getPref();
      short allColWidth = (short) (thisSize - scrBarWidth);
      headRow.getSizeLimit(direction).setCurrentFit( allColWidth );
      masterRow.getSizeLimit( direction ).setCurrentFit( allColWidth );
      Layoutable headCol, mastCol;
      SizeLimit mastLimit;
      for (int i = 0; i < headRow.childCount(); i++) {
        headCol = headRow.getChild( i );
        mastCol = masterRow.getChild( i );
        mastLimit = mastCol.getSizeLimit( direction );
        // Each master cell takes the width and x position of the head cell in the same column.
        // This needs masterRow to have at least as many children as headRow.
        mastLimit.setCurrentFit( headCol.getSizeLimit(direction).getCurrent() );
        mastCol.setPos( direction, headCol.getPos(direction) );
      }
    }
    else { // Direction.Y
      short headHeight = headRow.getSizeLimit(direction).getPref();
      headRow.getSizeLimit(direction).setCurrent( headHeight );
      short masterRowHeight = masterRow.getSizeLimit( direction ).getPref();
      masterRow.getSizeLimit( direction ).setCurrent( masterRowHeight );
      // whe height is constant... nothing to layout
    }
    // The scroller is laid out after the rows because it uses the head height and current table
    // size set above.
    doScrollerLayout( direction );
    state.doPaintState( 3 );
    return;
  }

  /**
   * Layout scrollbar. sets values/marks and delegates to doLayout
   * @param direction the layout direction
   */
  public void doScrollerLayout( Direction direction ) {
    Component scrollerComp= scrollerY;

    // if data is initialized short, initialize it on screen to be full
    Object[] rowFields;
    // Adds empty rows until the cache holds at least visibleRows lines, so updateValue and
    // initData find an array for each visible row.
    for (int i = data.size(); i < visibleRows; i++) {
      rowFields= new Object[ columnCount() ];
      data.addElement( rowFields );
    }

    PaintState state = getPaintState(direction);
    if (state.hasPaintStateReached( 2 )) {
      short thisSize = getSizeLimit(direction).getCurrent();
      if (direction == Direction.X) {
        short scrBarWidth = scrollerComp.getSizeLimit(direction).getPref();
        scrollerComp.getSizeLimit( direction ).setCurrentFit( scrBarWidth );
        scrollerComp.setPos( direction, (short) (thisSize - scrBarWidth) );
      }
      else {
        int dataSize = rowCount();
        int visCount = visibleRowCount();
        // One visible row is not counted in the scroll block because the last row may be shown
        // only in part.
        int blockSize = visCount - 1;
        if (blockSize > dataSize) {
          blockSize = dataSize;
        }
        // With fewer data rows than minVisibleRows, range and block are both raised to that
        // minimum, which keeps the scroller from seeing an empty range.
        if (dataSize < minVisibleRows) {
          dataSize   = minVisibleRows;
          blockSize  = minVisibleRows;
        }
        // A block size of zero or less is raised to one.
        if (blockSize <= 0) blockSize = 1;
        ((Scroller)scrollerComp).setValueConstraints( 0, dataSize, blockSize, 1, blockSize / 2 );

        short headRowHeight = headRow.getSizeLimit( direction ).getPref();
        scrollerComp.getSizeLimit( direction ).setCurrent( (short) (thisSize - headRowHeight) );
        scrollerComp.setPos( direction, headRowHeight );
        scrollerComp.doLayout( direction );
        // don't call paintState.doPaintState() here, since it will be called by doLayout!
        if (listener != null) {
          short firstRow = (short) scrollerY.getValue();
          // The listener is told the visible window of rows from firstRow to firstRow plus
          // visCount, across all columns.
          listener.setVisibleRange( getID(), (short) 0, firstRow, (short) columnCount(), (short) (firstRow + visCount) );
        }
      }
    }
  }

  /**
   * Paints the scrollbar here in the table with translation
   * @param scroller the scroller (Y for this version
   * @param g the graphics to paint into
   * @param thisSizeX the current table size
   */
  private void doPaintScroller( Scroller scroller, ComponentGraphics g, short thisSizeX ) {
    short sizeX = scroller.getSizeLimit( de.elvetor.gui.component.base.Direction.X ).getCurrent();
    short sizeY = scroller.getSizeLimit( de.elvetor.gui.component.base.Direction.Y ).getCurrent();

    short posX;
    short posY = scroller.getPos( de.elvetor.gui.component.base.Direction.Y );
    if (scroller.getDirection() == de.elvetor.gui.component.base.Direction.X) {
      posY = (short) (thisSizeX - sizeY); // scrollerX is at the bottom
      posX = 0;
    }
    else {
      posX = (short) (thisSizeX - sizeX); // scrollerY is at the right
    }
    g.translate( posX, posY );
    Rect clipOld = new Rect();
    g.getClip(clipOld);
    g.clipRect( (short) 0, (short) 0, sizeX, sizeY );
    scroller.doPaint( g );
    g.setClip(clipOld);
    g.translate( (short) -posX, (short) -posY );
  }

  /**
   * This method is called by Platform.doPaint() to draw the
   * Components to screen. If the Component allows
   * scrolling or dragging, the changed translation ({@link ComponentGraphics#translate})
   * has to be done first in this method.
   *
   * @param g the graphics to paint into
   */
  public void doPaintImpl( ComponentGraphics g ) {
    if ( ! allowPaint()) return;

    // The scroller range is updated before painting so the first row and row count below match the
    // current data.
    doScrollerLayout( scrollerY.getDirection() );
    
    short sizeX = getSizeLimit( Direction.X ).getCurrent();
    short sizeY = getSizeLimit( Direction.Y ).getCurrent();
    g.paintBackground( getBackground(), 0, 0, sizeX, sizeY );
    // paint all visible MasterRows
    masterRow.getComponentState().setVisible( true );

    int visCount = visibleRowCount();
    int firstRow = scrollerY.getValue();
    // Fewer rows are painted when the data runs out before the visible area ends.
    if (visCount > (rowCount() - firstRow)) {
      visCount = rowCount() - firstRow;
    }
    for (short i = 0; i < visCount; i++) {
      moveMasterRow( i );
      short posX = masterRow.getPos( de.elvetor.gui.component.base.Direction.X );
      short posY = masterRow.getPos( de.elvetor.gui.component.base.Direction.Y );
      g.translate(posX, posY);
      masterRow.doPaint(g);
      g.translate((short) -posX, (short) -posY);
    }
    masterRow.getComponentState().setVisible( false );

    // paint scroller
    doPaintScroller( scrollerY, g, sizeX );

    // print the HeaderRow here at last, otherwise it may be hidden behind the masterRow
    doPaintChildren( this, g );

    // paint right border ...
    Border headRowBorder = headRow.getBorder();
    int headRowX = headRow.getPos( Direction.X ) + headRow.getSizeLimit( Direction.X ).getCurrent() - headRowBorder.getRight();
    int headRowY = headRow.getPos( Direction.Y ) + headRowBorder.getTop();
    int headRowWidth = sizeX - headRowX - headRowBorder.getRight();
    int headRowHeight = headRow.getSizeLimit( Direction.Y ).getCurrent() - headRowBorder.getTop() - headRowBorder.getBottom();
    g.paintBackground( headRow.getBackground(), headRowX, headRowY, headRowWidth, headRowHeight );
  }

  /**
   * Request that this component and all children are painted again
   */
  public void repaint() {
    // scrollerY is still null when repaint is called from the superclass constructor, before it
    // has been created.
    if (scrollerY != null) {
      doScrollerLayout( scrollerY.getDirection() );
    }
    super.repaint();
  }
  
  /**
   * Copies the cached values of a data row into the cells of the given row panel.
   * @param row row index in the cached data
   * @param primMaster row with prototype fields
   */
  public void initData( int row, Panel primMaster ) {
    Object[] rowFields;
    Component comp;
    int lineSize;
    // Rows outside the cache are skipped, so the cells keep whatever values they had before.
    if (row < data.size()) {
      rowFields = (Object[]) data.elementAt( row );
      lineSize= rowFields.length;
      // fill the columns
      for (int i = 0; i < lineSize; i++) {
        comp = (Component) primMaster.getChild( i );
        comp.updateValue( (short) 0, (short) 0, StringType.getDefString(), rowFields[ i ] );
      }
    }
  }

  /**
   * Moves the masterRow to the screen position of the given row, fills it
   * with that row's data and sets the row's background color
   * @param row row number (usually starting with 0)
   */
  private void moveMasterRow( short row ) {
    int rowPos = calcRowPos( row );
    masterRow.setPos( Direction.Y, (short) rowPos );
    // A failure while filling one row is logged, so the other rows still get painted.
    try {
      initData( row, masterRow );
    }
    catch( Exception ex ) {
      Logger.error( "Error initializing table row #"+row, ex );
    }
    ComponentColor bg;
    // The selected row uses one color when the table has focus and another when it does not.
    if (row == selectedRow) {
      if (getComponentState().hasFocus()) {
        bg = activeRowFocusColor;
      }
      else {
        bg = activeRowSelColor;
      }
    }
    else {
      bg = normalRowColor;
    }
    for (int i= 0; i < masterRow.childCount(); i++) {
      ((Component) masterRow.getChild(i)).setBackground(bg);
    }
  }

  /**
   * Returns the row's position as y-postion, if all rows have the same height
   * @param row the row number (zero based)
   * @return y-position as int
   */
  private int calcRowPos(int row){
    int headHeight = headRow != null ? headRow.getSizeLimit( Direction.Y ).getCurrent() : 0;
    int result = headHeight+(row * masterRow.getSizeLimit( Direction.Y ).getCurrent());
    // Positions past Short.MAX_VALUE are clamped so callers can cast the result to short.
    if(result >Short.MAX_VALUE) return Short.MAX_VALUE;
    else return result;
  }

  /**
   * Displays the provided Component in the Tables currently selected cell
   * using a positionable container (Popup or JPanel) to overlay the table's
   * respective cell. This mechanism can be used for editing or selecting
   * the cell's value via a Combobox or other more elaborate means than just
   * a text-field.
   * <p>
   * The provided Component can be NULL, in order to: - NOT show
   * any editor at all, or - to hide a previously shown editor.
   *
   * @param newEditComp the editor-component
   * @param row the current row
   * @param column the current column
   */
  public void showEditor(Component newEditComp, int row, int column) {
    // Any open editor is closed first, so only one editor is shown at a time.
    resetEditComp();
    if (newEditComp != null) {
      editComp = newEditComp;
      editComp.setVisible(true);
      editPopup.add(editComp);

      // The master row is moved to the selected row first, so the cell position read below belongs
      // to that row.
      moveMasterRow( (short) selectedRow );

      Layoutable cellMaster = masterRow.getChild( column );
      short editSizeX = calcEditSize( cellMaster, Direction.X );
      short editSizeY = calcEditSize( cellMaster, Direction.Y );
      editComp.getSizeLimit( Direction.X ).setCurrentFit( editSizeX );
      editComp.getSizeLimit( Direction.Y ).setCurrentFit( editSizeY );

      Position editPos = calcEditPos( cellMaster, editComp.getSizeLimit( Direction.Y ).getCurrent() );
      editPopup.showPopup( this, editPos, editSizeX, editSizeY );
      editComp.setState( (short) -1, (short) -1, Boolean.TRUE, null, null, null );
    }
  }

  /**
   * Calculates the edit position, i.e. aligns horizontally at master cells
   * left border and vertically centers the edit component in the cell.
   */
  private Position calcEditPos( Layoutable masterCell, int editSizeY ) {
    short posX = calcPosInWindow( masterCell, Direction.X );
    // A centered editor that is taller than the cell starts half the extra height above the cell.
    int distY = (editSizeY - masterCell.getSizeLimit( Direction.Y ).getCurrent()) / 2;
    int posY = calcPosInWindow( masterCell, Direction.Y ) - distY;
    return new Position( posX, (short) posY );
  }

  /**
   * Calculates edit size, i.e. the current size of the master cell
   */
  private short calcEditSize( Layoutable masterCell, Direction direction ) {
    short masterSize = masterCell.getSizeLimit( direction ).getCurrent();
    return masterSize;
  }

  /**
   * Resets the active cell editor Component to NULL. This method is called
   * by Platform if another Component has captured the mouse-focus or if a
   * key-event occurs that changes the Tables rowCursor or triggers any other
   * function other than keying characters into the editComponents keyFields.
   */
  public void resetEditComp() {
    if (editComp != null) {
      editComp.setVisible( false );
      if (editPopup.isVisible()) {
        editPopup.closePopup();
      }
      editPopup.removeAll();
      // Paint state 1 is undone so the popup works out its sizes again for the next editor.
      editPopup.getPaintState( Direction.X ).undoPaintState( 1 );
      editPopup.getPaintState( Direction.Y ).undoPaintState( 1 );
      editComp = null;
    }
  }


  /**
   * Returns the column index of the column the Position is contained in.
   * @param localP the Position to find the containing column's index of
   * @return column index or -1 if no column contains the given Position .
   */
  public int findColumn( Position localP ) {
    int colCount = masterRow.childCount();
    short x = localP.getX();
    short y = localP.getY();
    for (int i = 0; i < colCount; i++) {
      Layoutable masterCell = masterRow.getChild(i);
      if (containsPos( masterCell, de.elvetor.gui.component.base.Direction.X, x) &&
          containsPos( masterCell, de.elvetor.gui.component.base.Direction.Y, y)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Processes a single MouseEvent for this UIComponent. MouseEvents are
   * used here to implement navigation and editing behavior.
   *
   * @param eventFlag the event type: 3 and 5 select the pressed cell,
   *         6 sends an open command, 7 scrolls
   * @param container the Component we are dealing with
   * @param localP the coordinates to translate
   */
  public void processMouseEvent( int eventFlag, Component container, Position localP ) {
    switch (eventFlag) {
      case 3:
      case 5: {
        if (container == this) {
          Component containedComp = super.findComponentAt( localP );
          int pressedColumn = -1;
          int pressedRow = -1;
          if (containedComp == this) {
            int rowSizeY = getMasterRow().getSizeLimit( Direction.Y ).getCurrent();
            int tblRow = scrollerY.getValue();
            pressedRow = findRow( localP );
            // A click below the last data row leaves the column at -1, and that row is still
            // passed to setState.
            if (tblRow + pressedRow < rowCount()) {
              int rowPos = calcRowPos( pressedRow );
              // The click point is moved into the area of the master row before the column is
              // looked up.
              localP.translate( (short) 0, (short) rowPos );
              pressedColumn = findColumn( localP );
              if (pressedColumn >= 0) {
                Layoutable cellMaster = masterRow.getChild( pressedColumn );
                scrollToVisible( Direction.X, cellMaster.getPos( Direction.X ),
                  cellMaster.getSizeLimit( Direction.X ).getCurrent() );
                scrollToVisible( Direction.Y, rowPos, rowSizeY );
              }
            }
          }
          // The clicked cell is made active and selected, which also updates selectedRow.
          setState( (short) pressedColumn, (short) pressedRow, Boolean.TRUE, Boolean.TRUE, null, null );
          if (listener != null) {
            boolean selected = componentState.isSelected();
            listener.selected( getID(), (short) pressedColumn, (short) pressedRow, selected );
          }
        }
      }
      break;

      case 6: {
        if (listener != null) {
          listener.command( getID(), InputManager.CMD_OPEN, ' ', 0 );
        }
      }
      break;

      case 7: {
        processScroller( localP );
      }
      break;
    }
  }

   /**
   * find a Row of the tabel and returns the row-index (0..rowCount)
   * @param mousePosition localized coordinates of mouse
   * @return row-index
   */
  private int findRow(Position mousePosition) {
    int rowSizeY=getMasterRow().getSizeLimit( Direction.Y).getCurrent();
    int headSizeY=getHeadRow().getSizeLimit( Direction.Y).getCurrent();
    int rel=mousePosition.getY()-headSizeY;
    // Gives a negative or zero row for clicks on the head row. A zero row height makes this
    // division throw.
    return rel/rowSizeY;
  }
  
  /**
   * Finds the Component to translate the Position to. Overwritten to
   * check the vertical ScrollBar first.
   * @param p the Position to translate to a the component to.
   * @return the absolute Position for a given Position
   */
  public Component findComponentAt( Position p ) {
    short x = p.getX();
    short y = p.getY();
    // The scroller is checked first because it lies over the table area. The point is moved into
    // the scroller's coordinates.
    if (scrollerY != null && scrollerY.isVisible()) {
      if ( containsPos( scrollerY, de.elvetor.gui.component.base.Direction.X, x ) &&
        containsPos( scrollerY, de.elvetor.gui.component.base.Direction.Y, y )) {
        p.translate( scrollerY.getPos( de.elvetor.gui.component.base.Direction.X ), scrollerY.getPos( de.elvetor.gui.component.base.Direction.Y ) );
        return scrollerY;
      }
    }
    return (super.findComponentAt( p ));
  }
}
