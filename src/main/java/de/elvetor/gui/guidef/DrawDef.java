/*
 * Describes a drawing panel as a panel definition with an integer width and height and a decimal
 * scale. Each is read and written by name through the inherited get and set.
 */
package de.elvetor.gui.guidef;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.simple.DecimalObject;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Drawing panel, root element "drawDef"; layout and shapeDef children as in PanelType
 */
@SuppressWarnings({"unused"})
public class DrawDef extends PanelType {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_HEIGHT  = NAMESPACE.getQName( "height" );
  // layout and shapeDef have name constants here but no accessors in this class.
  public final static QName ID_LAYOUT  = NAMESPACE.getQName( "layout" );
  public final static QName ID_SCALE  = NAMESPACE.getQName( "scale" );
  public final static QName ID_SHAPEDEF  = NAMESPACE.getQName( "shapeDef" );
  public final static QName ID_WIDTH  = NAMESPACE.getQName( "width" );

  // Creates a drawing panel with only its key set, using the fixed drawing type and null values,
  // mandatory and children.
  public DrawDef( Key id ) {
    super( id, ControllerFactory.DRAWDEF_TYPE, null, null, null );
  }

  public DrawDef( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.DRAWDEF_TYPE, values, mandatory, children );
  }

  // For subclasses that supply their own complex type.
  protected DrawDef( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  // The cast throws ClassCastException if a value that is not an Integer was stored. The same
  // holds for the height.
  public Integer getWidth() {
    return( (Integer) get( ID_WIDTH ));
  }

  public void setWidth( Integer newValue ) {
    set( ID_WIDTH, newValue );
  }

  public Integer getHeight() {
    return( (Integer) get( ID_HEIGHT ));
  }

  public void setHeight( Integer newValue ) {
    set( ID_HEIGHT, newValue );
  }

  // The scale is stored and returned as a DecimalObject; the cast throws ClassCastException for
  // any other stored type.
  public DecimalObject getScale() {
    return( (DecimalObject) get( ID_SCALE ));
  }

  public void setScale( DecimalObject newValue ) {
    set( ID_SCALE, newValue );
  }
}
