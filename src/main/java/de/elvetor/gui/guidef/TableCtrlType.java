/*
 * Turns a table definition into a live TableController. Attributes are read with get(ID) and
 * written with set. The row layout and the three row operations are child elements, read with
 * get(ID, null) and written with setChild. createController builds the table view, the selection
 * over the listBinding and the value binding, then initializes the controller. After that it adds
 * one ColumnInfo per column of the row through createColumn, and attaches the row operations and
 * the remaining bindings. createColumn is static and package-visible, so it needs no table
 * instance to build a column.
 */
package de.elvetor.gui.guidef;

import de.elvetor.gui.controller.base.ColumnInfo;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.ControllerGroup;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.gui.controller.base.TextController;
import de.elvetor.gui.view.base.TableViewPI;
import de.elvetor.gui.view.base.TextViewPI;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.binding.Selection;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelSource;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Table: a TableController on tableViewCompID whose rows come from the listBinding; row gives
 * the row layout and the columns, action, doubleClickAction and menuAction the row operations.
 */
@SuppressWarnings({"unused"})
public class TableCtrlType extends SelectionCtrlType {

  // Qualified names of this element's attributes and child elements, all in one namespace; get,
  // set and setChild look values up by these keys.
  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_ACTION  = NAMESPACE.getQName( "action" );
  public final static QName ID_AUTOSCROLL  = NAMESPACE.getQName( "autoScroll" );
  public final static QName ID_DOUBLECLICKACTION  = NAMESPACE.getQName( "doubleClickAction" );
  public final static QName ID_INPLACEEDIT  = NAMESPACE.getQName( "inPlaceEdit" );
  public final static QName ID_MENUACTION  = NAMESPACE.getQName( "menuAction" );
  public final static QName ID_ROW  = NAMESPACE.getQName( "row" );
  public final static QName ID_SELECTABLE  = NAMESPACE.getQName( "selectable" );
  public final static QName ID_TABLEVIEWCOMPID  = NAMESPACE.getQName( "tableViewCompID" );

  // Empty definition of the table type: values, mandatory flags and children are all null.
  public TableCtrlType( Key id ) {
    super( id, ControllerFactory.TABLECTRLTYPE_TYPE, null, null, null );
  }

  public TableCtrlType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.TABLECTRLTYPE_TYPE, values, mandatory, children );
  }

  // Lets a subclass build on this class with its own ComplexType.
  protected TableCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getTableViewCompID() {
    return( (QName) get( ID_TABLEVIEWCOMPID ));
  }

  public void setTableViewCompID( QName newValue ) {
    set( ID_TABLEVIEWCOMPID, newValue );
  }

  // Typed as InplaceEdit here, while TreeTableControllerDef keeps inPlaceEdit as a plain QName.
  public InplaceEdit getInPlaceEdit() {
    return( (InplaceEdit) get( ID_INPLACEEDIT ));
  }

  public void setInPlaceEdit( InplaceEdit newValue ) {
    set( ID_INPLACEEDIT, newValue );
  }

  // Nullable Boolean: null means unset, and createController treats that the same as TRUE.
  public Boolean getSelectable() {
    return( (Boolean) get( ID_SELECTABLE ));
  }

  public void setSelectable( Boolean newValue ) {
    set( ID_SELECTABLE, newValue );
  }

  public Boolean getAutoScroll() {
    return( (Boolean) get( ID_AUTOSCROLL ));
  }

  public void setAutoScroll( Boolean newValue ) {
    set( ID_AUTOSCROLL, newValue );
  }

  // Child element rather than attribute, hence get with a null key here and setChild in setRow.
  public RowType getRow() {
    return( (RowType) get( ID_ROW, null ));
  }

  public void setRow( RowType newValue ) {
    setChild( ID_ROW, newValue );
  }

  public OperationType getAction() {
    return( (OperationType) get( ID_ACTION, null ));
  }

  public void setAction( OperationType newValue ) {
    setChild( ID_ACTION, newValue );
  }

  public OperationType getDoubleClickAction() {
    return( (OperationType) get( ID_DOUBLECLICKACTION, null ));
  }

  public void setDoubleClickAction( OperationType newValue ) {
    setChild( ID_DOUBLECLICKACTION, newValue );
  }

  public OperationType getMenuAction() {
    return( (OperationType) get( ID_MENUACTION, null ));
  }

  public void setMenuAction( OperationType newValue ) {
    setChild( ID_MENUACTION, newValue );
  }

  public TableController createController( ControllerBuilder builder, MutableControllerGroup parentGroup )
    throws Exception {

    // Created before the view because createTableView takes the controller as an argument.
    TableController tableCtrl = newController( TableController.class, TableController.class );
    RowType row = getRow();
    // Without a row definition no row layout reaches the view and the column loop below is
    // skipped.
    QName rowCompID = (row == null) ? null : row.getRowCompID();
    // Only an explicit FALSE turns selection off: null gives !false, which is true; TRUE gives
    // true; FALSE gives false.
    TableViewPI tableView = builder.getViewFactory().createTableView( compID( getTableViewCompID() ), rowCompID, tableCtrl, !Boolean.FALSE.equals( getSelectable() ));
    ListBindingType listBinding = getListBinding();
    // Checked only after the view exists but before init, so a table without listBinding never
    // reaches init; the message carries getID() to identify the definition.
    if (listBinding == null) {
      throw new IllegalArgumentException( "Table controller ID="+getID()+": listBinding is missing" );
    }
    // The selection resolves the list in parentGroup with the namespaces declared on the
    // listBinding element.
    Selection selection = listBinding.createSelection( parentGroup, listBinding.namespaceTable() );
    Binding valueBinding = createBinding( builder, parentGroup );
    tableCtrl.init( getID(), parentGroup, tableView, valueBinding, selection, readOnly() );
    if (row != null) {
      for (ColumnType column : row.getColumns()) {
        // The table's readOnly() is handed to every column, so a read-only table also makes each
        // text cell read-only.
        tableCtrl.addColumn( createColumn( builder, parentGroup, column, readOnly() ));
      }
    }
    // Each of the three operations may be absent; createOperation then yields null for that slot
    // only.
    tableCtrl.setRowActions( createOperation( getAction(), parentGroup ), createOperation( getDoubleClickAction(), parentGroup ),
        createOperation( getMenuAction(), parentGroup ));
    // The definition's remaining bindings are set up last, on the controller that already has
    // columns and row actions.
    initBindings( parentGroup, tableCtrl );

    return( tableCtrl );
  }

  // Null-tolerant factory: an absent definition gives null, otherwise the GuiOperation is built
  // under this table's ID in the given group.
  private GuiOperation createOperation( OperationType operationDef, ControllerGroup group ) {
    if (operationDef == null) {
      return null;
    }
    return operationDef.createGuiOp( getID(), group );
  }

  /**
   * Column of a table row: the renderer's controller, else a TextController on columnCompID
   * showing displayAttrBinding (else attrBinding) of the row. The column's own bindings are
   * always relative to the row.
   */
  static ColumnInfo createColumn( ControllerBuilder builder, MutableControllerGroup group, ColumnType column, boolean tableReadOnly )
    throws Exception {

    // columnID is the fallback for the view component and the cell action ID, and it gives the
    // column's display name.
    QName columnID = column.getID();
    Controller renderCtrl;
    ModuleCtrlType renderer = column.getRenderer();
    // With a renderer its controller is used as returned, and the text view and binding steps
    // below are skipped.
    if (renderer != null) {
      renderCtrl = renderer.createRenderController( builder, group );
    }
    else {
      // Example: columnCompID null and column ID price, so the text view is created for price.
      QName columnCompID = (column.getColumnCompID() == null) ? columnID : column.getColumnCompID();
      TextViewPI cellView = builder.getViewFactory().createTextView( columnCompID );
      AttrBindingType attrBinding = column.getDisplayAttrBinding();
      if (attrBinding == null) {
        attrBinding = column.getAttrBinding();
      }
      Binding cellBinding = null;
      if (attrBinding != null) {
        cellBinding = attrBinding.createAttributeBinding( group, (ModelSource) null, attrBinding.namespaceTable() );
      }
      TextController textCtrl = new TextController();
      // A cell is read-only if the table is or the column says TRUE; a null column flag leaves
      // only the table flag, e.g. table false and column null give an editable cell.
      textCtrl.init( columnID, group, cellView, cellBinding, tableReadOnly || Boolean.TRUE.equals( column.getReadOnly() ));
      renderCtrl = textCtrl;
    }
    // The display name is the local name of columnID, or null when the column has no ID.
    ColumnInfo columnInfo = new ColumnInfo( columnID, (columnID == null) ? null : columnID.getName(), renderCtrl );
    ActionCtrlType cellAction = column.getCellAction();
    // A cellAction without an inner action is ignored; otherwise the operation's ID falls back to
    // the column ID when the cellAction has none.
    if ((cellAction != null) && (cellAction.getAction() != null)) {
      QName actionID = (cellAction.getID() == null) ? columnID : cellAction.getID();
      columnInfo.setCellAction( cellAction.getAction().createGuiOp( actionID, group ));
    }
    return columnInfo;
  }
}
