/*
 * Holds a list of ColumnType children under the name column, typed by
 * ControllerFactory.COLUMNTYPEKEYDEF_TYPE. Single columns are looked up by Key with getColumn,
 * added and removed with addColumn and removeColumn, and walked with columnIter, columnCount or
 * the columns collection.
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
 * List of column definitions, root element "columnTypeKeyDef"
 */
@SuppressWarnings({"unused"})
public class ColumnTypeKeyDef extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_COLUMN  = NAMESPACE.getQName( "column" );

  // Instance field initializers run after the superclass constructor returns, so the inherited
  // children list wrapped here is already set when this runs.
  private Collection<ColumnType> columns = new ModelCollection<ColumnType>(ID_COLUMN, children);

  public ColumnTypeKeyDef() {
    super( null, ControllerFactory.COLUMNTYPEKEYDEF_TYPE, null, null, null );
  }

  public ColumnTypeKeyDef( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.COLUMNTYPEKEYDEF_TYPE, values, mandatory, children );
  }

  protected ColumnTypeKeyDef( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  // The key picks one of the column children; the result is cast to ColumnType.
  public ColumnType getColumn( Key key ) {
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
