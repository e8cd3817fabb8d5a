/*
 * Sequence model describing a border. It holds a QName ID and type, a string value and four
 * Integer insets for top, left, right and bottom, each kept under a QName in the "de.elvetor.gui"
 * namespace. Getters cast the stored value to its declared type, and setters store it through the
 * base set. The insets are boxed Integers, so an unset side reads as null rather than zero, and
 * callers that need an int must handle that case.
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
 * GUI definition class BorderDef
 */
@SuppressWarnings({"unused"})
public class BorderDef extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_BOTTOM  = NAMESPACE.getQName( "bottom" );
  public final static QName ID_ID  = NAMESPACE.getQName( "ID" );
  public final static QName ID_LEFT  = NAMESPACE.getQName( "left" );
  public final static QName ID_RIGHT  = NAMESPACE.getQName( "right" );
  public final static QName ID_TOP  = NAMESPACE.getQName( "top" );
  public final static QName ID_TYPE  = NAMESPACE.getQName( "type" );
  public final static QName ID_VALUE  = NAMESPACE.getQName( "value" );

  // Creates an empty border definition typed as the border definition type, with null ID, values,
  // mandatory table and children.
  public BorderDef() {
    super( null, ControllerFactory.BORDERDEF_TYPE, null, null, null );
  }

  public BorderDef( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.BORDERDEF_TYPE, values, mandatory, children );
  }

  // Lets subclasses pass their own complex type instead of the border definition type.
  protected BorderDef( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getID() {
    return( (QName) get( ID_ID ));
  }

  public void setID( QName newValue ) {
    set( ID_ID, newValue );
  }

  public QName getType() {
    return( (QName) get( ID_TYPE ));
  }

  public void setType( QName newValue ) {
    set( ID_TYPE, newValue );
  }

  // The value is a free string, kept apart from the QName type, and returned unchanged.
  public String getValue() {
    return( (String) get( ID_VALUE ));
  }

  public void setValue( String newValue ) {
    set( ID_VALUE, newValue );
  }

  // Returns null when no top inset was set; the same holds for the other three sides.
  public Integer getTop() {
    return( (Integer) get( ID_TOP ));
  }

  public void setTop( Integer newValue ) {
    set( ID_TOP, newValue );
  }

  public Integer getLeft() {
    return( (Integer) get( ID_LEFT ));
  }

  public void setLeft( Integer newValue ) {
    set( ID_LEFT, newValue );
  }

  public Integer getRight() {
    return( (Integer) get( ID_RIGHT ));
  }

  public void setRight( Integer newValue ) {
    set( ID_RIGHT, newValue );
  }

  public Integer getBottom() {
    return( (Integer) get( ID_BOTTOM ));
  }

  public void setBottom( Integer newValue ) {
    set( ID_BOTTOM, newValue );
  }
}
