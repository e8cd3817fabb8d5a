/*
 * Defines a tree control whose rows are laid out by an optional row child. It overrides the
 * rowCompID hook of TreeCtrlType with the component ID that child gives, or null while no row is
 * set.
 */
package de.elvetor.gui.guidef;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Tree whose nodes are shown as table rows: a TreeController whose rows use the row layout of row
 */
@SuppressWarnings({"unused"})
public class TreeTableCtrlType extends TreeCtrlType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_ROW  = NAMESPACE.getQName( "row" );

  // Creates an empty definition with the fixed type TREETABLECTRLTYPE_TYPE and no values,
  // mandatory table or children.
  public TreeTableCtrlType( Key id ) {
    super( id, ControllerFactory.TREETABLECTRLTYPE_TYPE, null, null, null );
  }

  public TreeTableCtrlType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.TREETABLECTRLTYPE_TYPE, values, mandatory, children );
  }

  // Lets subclasses give their own complex type instead of TREETABLECTRLTYPE_TYPE.
  protected TreeTableCtrlType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public RowType getRow() {
    return( (RowType) get( ID_ROW, null ));
  }

  // The row is kept as a child model under ID_ROW, not as a plain value, so getRow reads it back
  // from the children.
  public void setRow( RowType newValue ) {
    setChild( ID_ROW, newValue );
  }

  @Override
  protected QName rowCompID() {
    // A missing row child yields null rather than an exception.
    RowType row = getRow();
    return (row == null) ? null : row.getRowCompID();
  }
}
