/*
 * Describes a shape component of a panel as a CompDef. Its geometry (x, y, width, height), a
 * coords string, a color and a selected color are attributes held in the inherited store. Any
 * number of key and value params are repeated child elements under the param QName. The params can
 * be handled through the add, remove, get, iterate and count methods, or through the params
 * collection, which wraps the same children.
 */
package de.elvetor.gui.guidef;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Collection;
import java.util.Hashtable;

/**
 * Shape component of a panel, root element "shapeDef"
 */
@SuppressWarnings({"unused"})
public class ShapeDef extends CompDef {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_COLOR  = NAMESPACE.getQName( "color" );
  public final static QName ID_COORDS  = NAMESPACE.getQName( "coords" );
  public final static QName ID_HEIGHT  = NAMESPACE.getQName( "height" );
  public final static QName ID_PARAM  = NAMESPACE.getQName( "param" );
  public final static QName ID_SELECTEDCOLOR  = NAMESPACE.getQName( "selectedColor" );
  public final static QName ID_WIDTH  = NAMESPACE.getQName( "width" );
  public final static QName ID_X  = NAMESPACE.getQName( "x" );
  public final static QName ID_Y  = NAMESPACE.getQName( "y" );

  // Built in a field initializer, which runs after the superclass constructor, so it wraps the
  // children list that constructor left behind. getParams returns this same object every time.
  private Collection<KeyAndValue> params = new ModelCollection<KeyAndValue>(ID_PARAM, children);

  public ShapeDef( Key id ) {
    super( id, ControllerFactory.SHAPEDEF_TYPE, null, null, null );
  }

  public ShapeDef( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.SHAPEDEF_TYPE, values, mandatory, children );
  }

  protected ShapeDef( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public String getCoords() {
    return( (String) get( ID_COORDS ));
  }

  public void setCoords( String newValue ) {
    set( ID_COORDS, newValue );
  }

  // Color and selected color are stored as QNames; a value of any other type in these slots makes
  // the cast throw ClassCastException.
  public QName getColor() {
    return( (QName) get( ID_COLOR ));
  }

  public void setColor( QName newValue ) {
    set( ID_COLOR, newValue );
  }

  public QName getSelectedColor() {
    return( (QName) get( ID_SELECTEDCOLOR ));
  }

  public void setSelectedColor( QName newValue ) {
    set( ID_SELECTEDCOLOR, newValue );
  }

  // The geometry getters return Integer objects, so a caller unboxing them to int must allow for
  // null, as ProgressCtrlType.intValue does for its limits.
  public Integer getX() {
    return( (Integer) get( ID_X ));
  }

  public void setX( Integer newValue ) {
    set( ID_X, newValue );
  }

  public Integer getY() {
    return( (Integer) get( ID_Y ));
  }

  public void setY( Integer newValue ) {
    set( ID_Y, newValue );
  }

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

  public KeyAndValue getParam( Key key ) {
    return( (KeyAndValue) get( ID_PARAM, key ));
  }

  public void addParam( KeyAndValue newValue ) {
    add( ID_PARAM, newValue );
  }

  public void removeParam( KeyAndValue oldValue ) {
    remove( ID_PARAM, oldValue );
  }

  public ModelIterator<KeyAndValue> paramIter() {
    return( iterator( ID_PARAM, null ));
  }

  public int paramCount() {
    return( childCount( ID_PARAM ));
  }

  public Collection<KeyAndValue> getParams() {
    return params;
  }
}
