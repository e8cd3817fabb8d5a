/*
 * Describes one row of a table. The row component, the row color and the column that holds the
 * color are attributes. The columns are repeated child elements under the column QName. Columns
 * can be looked up by key, iterated, counted, added and removed through the inherited child
 * methods, or reached through the columns collection, a ModelCollection over the same children.
 */
package de.elvetor.gui.guidef;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Collection;
import java.util.Hashtable;

/**
 * Row definition of a table or tree table: row layout and its columns
 */
@SuppressWarnings({"unused"})
public class RowType extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_COLORCOLUMNID  = NAMESPACE.getQName( "colorColumnID" );
  public final static QName ID_COLUMN  = NAMESPACE.getQName( "column" );
  public final static QName ID_ROWCOLORID  = NAMESPACE.getQName( "rowColorID" );
  public final static QName ID_ROWCOMPID  = NAMESPACE.getQName( "rowCompID" );

  // A field initializer runs after the superclass constructor returns, so this one sees the
  // children list that constructor set up. The collection is built over that list for the column
  // QName, and getColumns hands out this same object every time.
  private Collection<ColumnType> columns = new ModelCollection<ColumnType>(ID_COLUMN, children);

  public RowType() {
    super( null, ControllerFactory.ROWTYPE_TYPE, null, null, null );
  }

  public RowType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.ROWTYPE_TYPE, values, mandatory, children );
  }

  protected RowType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getRowCompID() {
    return( (QName) get( ID_ROWCOMPID ));
  }

  public void setRowCompID( QName newValue ) {
    set( ID_ROWCOMPID, newValue );
  }

  public QName getRowColorID() {
    return( (QName) get( ID_ROWCOLORID ));
  }

  public void setRowColorID( QName newValue ) {
    set( ID_ROWCOLORID, newValue );
  }

  public QName getColorColumnID() {
    return( (QName) get( ID_COLORCOLUMNID ));
  }

  public void setColorColumnID( QName newValue ) {
    set( ID_COLORCOLUMNID, newValue );
  }

  public ColumnType getColumn( Key key ) {
    // Looks up one column child by its key and casts it to ColumnType; a different model type
    // stored under this QName makes the cast throw ClassCastException.
    return( (ColumnType) get( ID_COLUMN, key ));
  }

  public void addColumn( ColumnType newValue ) {
    add( ID_COLUMN, newValue );
  }

  public void removeColumn( ColumnType oldValue ) {
    remove( ID_COLUMN, oldValue );
  }

  public ModelIterator<ColumnType> columnIter() {
    return( iterator( ID_COLUMN, null ));
  }

  public int columnCount() {
    return( childCount( ID_COLUMN ));
  }

  public Collection<ColumnType> getColumns() {
    return columns;
  }
}
