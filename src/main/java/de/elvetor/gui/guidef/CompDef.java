/*
 * Holds the layout of one component of a panel as attributes of a SequenceModel: grid row and
 * column, row and column span, horizontal and vertical alignment, type ID, caption, background,
 * format, and the visible characters and rows. Every accessor goes through the inherited get or
 * set with one of the QName keys declared below. The model keeps the values, and each getter casts
 * what it finds to its declared type. The ID can be read here but has no setter.
 */
package de.elvetor.gui.guidef;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Component of a panel: grid position, span, alignment and type
 */
@SuppressWarnings({"unused"})
public class CompDef extends SequenceModel {

  // Namespace looked up by the same URI string the other definition classes use; every key below
  // is taken from it by local name.
  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_ALIGNX  = NAMESPACE.getQName( "alignX" );
  public final static QName ID_ALIGNY  = NAMESPACE.getQName( "alignY" );
  public final static QName ID_BACKGROUND  = NAMESPACE.getQName( "background" );
  public final static QName ID_CAPTION  = NAMESPACE.getQName( "caption" );
  public final static QName ID_CHARSVISIBLE  = NAMESPACE.getQName( "charsVisible" );
  public final static QName ID_COL  = NAMESPACE.getQName( "col" );
  public final static QName ID_COLSPAN  = NAMESPACE.getQName( "colSpan" );
  public final static QName ID_FORMAT  = NAMESPACE.getQName( "format" );
  public final static QName ID_ID  = NAMESPACE.getQName( "ID" );
  public final static QName ID_ROW  = NAMESPACE.getQName( "row" );
  public final static QName ID_ROWSPAN  = NAMESPACE.getQName( "rowSpan" );
  public final static QName ID_ROWSVISIBLE  = NAMESPACE.getQName( "rowsVisible" );
  public final static QName ID_TYPEID  = NAMESPACE.getQName( "typeID" );

  // Creates an empty component of COMPDEF_TYPE, passing null for the values, the mandatory table
  // and the children.
  public CompDef( Key id ) {
    super( id, ControllerFactory.COMPDEF_TYPE, null, null, null );
  }

  public CompDef( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.COMPDEF_TYPE, values, mandatory, children );
  }

  // Lets a subclass supply its own complex type while keeping these accessors.
  protected CompDef( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getID() {
    return( (QName) get( ID_ID ));
  }

  // Casts the value stored under the row key to Integer, so a value of another type stored there
  // raises ClassCastException; the other getters cast the same way to their own types.
  public Integer getRow() {
    return( (Integer) get( ID_ROW ));
  }

  public void setRow( Integer newValue ) {
    set( ID_ROW, newValue );
  }

  public Integer getCol() {
    return( (Integer) get( ID_COL ));
  }

  public void setCol( Integer newValue ) {
    set( ID_COL, newValue );
  }

  public Integer getRowSpan() {
    return( (Integer) get( ID_ROWSPAN ));
  }

  public void setRowSpan( Integer newValue ) {
    set( ID_ROWSPAN, newValue );
  }

  public Integer getColSpan() {
    return( (Integer) get( ID_COLSPAN ));
  }

  public void setColSpan( Integer newValue ) {
    set( ID_COLSPAN, newValue );
  }

  // The alignments and the type ID are QNames, while caption, background and format are plain
  // strings.
  public QName getAlignX() {
    return( (QName) get( ID_ALIGNX ));
  }

  public void setAlignX( QName newValue ) {
    set( ID_ALIGNX, newValue );
  }

  public QName getAlignY() {
    return( (QName) get( ID_ALIGNY ));
  }

  public void setAlignY( QName newValue ) {
    set( ID_ALIGNY, newValue );
  }

  public QName getTypeID() {
    return( (QName) get( ID_TYPEID ));
  }

  public void setTypeID( QName newValue ) {
    set( ID_TYPEID, newValue );
  }

  public String getCaption() {
    return( (String) get( ID_CAPTION ));
  }

  public void setCaption( String newValue ) {
    set( ID_CAPTION, newValue );
  }

  public String getBackground() {
    return( (String) get( ID_BACKGROUND ));
  }

  public void setBackground( String newValue ) {
    set( ID_BACKGROUND, newValue );
  }

  public String getFormat() {
    return( (String) get( ID_FORMAT ));
  }

  public void setFormat( String newValue ) {
    set( ID_FORMAT, newValue );
  }

  public Integer getCharsVisible() {
    return( (Integer) get( ID_CHARSVISIBLE ));
  }

  public void setCharsVisible( Integer newValue ) {
    set( ID_CHARSVISIBLE, newValue );
  }

  public Integer getRowsVisible() {
    return( (Integer) get( ID_ROWSVISIBLE ));
  }

  public void setRowsVisible( Integer newValue ) {
    set( ID_ROWSVISIBLE, newValue );
  }
}
