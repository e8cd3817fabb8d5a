/*
 * Sequence model describing a color. It holds a QName ID, Integer red, green and blue channels,
 * and a DecimalObject alpha, each kept under a QName in the "de.elvetor.gui" namespace. The
 * Integer getters return null for an unset channel. The getRedInt, getGreenInt and getBlueInt
 * helpers map that null to 0 for callers that need plain ints. The ID has a getter but no setter,
 * so it can only come in through the constructor values.
 */
package de.elvetor.gui.guidef;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.simple.DecimalObject;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * GUI definition class ColorType
 */
@SuppressWarnings({"unused"})
public class ColorType extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_ALPHA  = NAMESPACE.getQName( "alpha" );
  public final static QName ID_BLUE  = NAMESPACE.getQName( "blue" );
  public final static QName ID_GREEN  = NAMESPACE.getQName( "green" );
  public final static QName ID_ID  = NAMESPACE.getQName( "ID" );
  public final static QName ID_RED  = NAMESPACE.getQName( "red" );

  // Creates an empty color definition under the given key, with null values, mandatory table and
  // children.
  public ColorType( Key id ) {
    super( id, ControllerFactory.COLORTYPE_TYPE, null, null, null );
  }

  public ColorType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.COLORTYPE_TYPE, values, mandatory, children );
  }

  // Lets subclasses pass their own complex type instead of the color type.
  protected ColorType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getID() {
    return( (QName) get( ID_ID ));
  }

  public Integer getRed() {
    return( (Integer) get( ID_RED ));
  }

  public void setRed( Integer newValue ) {
    set( ID_RED, newValue );
  }

  public Integer getGreen() {
    return( (Integer) get( ID_GREEN ));
  }

  public void setGreen( Integer newValue ) {
    set( ID_GREEN, newValue );
  }

  public Integer getBlue() {
    return( (Integer) get( ID_BLUE ));
  }

  public void setBlue( Integer newValue ) {
    set( ID_BLUE, newValue );
  }

  // Alpha has no int helper and returns null when unset; callers must handle that case themselves.
  public DecimalObject getAlpha() {
    return( (DecimalObject) get( ID_ALPHA ));
  }

  public void setAlpha( DecimalObject newValue ) {
    set( ID_ALPHA, newValue );
  }

  // Unset red yields 0, and a stored 200 yields 200; values pass through as stored without
  // clamping. The green and blue helpers below work the same way.
  public int getRedInt() {
    Integer redInteger = getRed();
    if( redInteger == null ) {
      return 0;
    }
    else {
      return redInteger.intValue();
    }
  }

  public int getGreenInt() {
    Integer greenInteger = getGreen();
    if( greenInteger == null ) {
      return 0;
    }
    else {
      return greenInteger.intValue();
    }
  }

  public int getBlueInt() {
    Integer blueInteger = getBlue();
    if( blueInteger == null ) {
      return 0;
    }
    else {
      return blueInteger.intValue();
    }
  }
}
