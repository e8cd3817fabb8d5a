/*
 * Gives the single xs:decimal type. It reads XML text into DecimalObject values and rejects NaN
 * values during validation.
 */
package de.elvetor.models.types.simple;

import de.elvetor.models.types.SimpleType;
import de.elvetor.qnames.NamespaceTable;

import java.math.BigDecimal;

/**
 * xs:decimal with DecimalObject values; the scale of the XML text is kept.
 */
public class DecimalType extends AbstractSimpleType {

  private static final DecimalType DEFAULT = new DecimalType();

  private DecimalType() {
    super( NAMESPACE_SCHEMA.getQName( "decimal" ), DecimalObject.class, null );
  }

  public static SimpleType getDefault() {
    return DEFAULT;
  }

  @Override
  public int checkValid( Object value ) {
    int result = super.checkValid( value );
    // NaN only comes from DecimalObject's double constructor or add, never from createValue. The
    // superclass result is checked first, so a wrong class keeps its own error.
    if ((result == 0) && (value != null) && ((DecimalObject) value).isNaN()) return ERROR_NAN;
    return result;
  }

  public Object createValue( String value, NamespaceTable nsTable ) {
    if (value == null) return null;
    // BigDecimal keeps the scale of the text, so "12.50" stays at two digits; text such as "abc"
    // or "NaN" throws NumberFormatException.
    return new DecimalObject( new BigDecimal( value.trim() ) );
  }
}
