package de.elvetor.models.types.simple;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * An immutable decimal number with a fixed scale (digits after the point), or NaN. toString() is
 * the XML form, e.g. "12.50" for 12.5 with scale 2.
 */
public class DecimalObject extends Number {

  public static final DecimalObject ZERO = new DecimalObject( BigDecimal.ZERO );

  /**
   * Null for NaN, which DecimalType rejects with error 12.
   */
  private final BigDecimal value;

  DecimalObject( BigDecimal value ) {
    this.value = value;
  }

  /**
   * Parses text typed with the given separators, e.g. "1.234,5" with ',' and '.'.
   * @throws NumberFormatException if text is not a number
   */
  public DecimalObject( String text, char decimalSep, char groupSep ) {
    StringBuilder plain = new StringBuilder();
    for (char ch : text.trim().toCharArray()) {
      if (ch == decimalSep) plain.append( '.' );
      else if (ch != groupSep) plain.append( ch );
    }
    this.value = new BigDecimal( plain.toString() );
  }

  /**
   * Rounds value half up to scale digits; NaN and infinite values give NaN.
   */
  public DecimalObject( double value, int scale ) {
    if (Double.isNaN( value ) || Double.isInfinite( value )) {
      this.value = null;
    }
    else {
      this.value = BigDecimal.valueOf( value ).setScale( scale, RoundingMode.HALF_UP );
    }
  }

  public DecimalObject( int value, int scale ) {
    this.value = BigDecimal.valueOf( value ).setScale( scale );
  }

  boolean isNaN() {
    return (value == null);
  }

  /**
   * Returns the sum, with the larger of both scales; NaN if either is NaN.
   */
  public DecimalObject add( DecimalObject other ) {
    if (isNaN() || other.isNaN()) return new DecimalObject( (BigDecimal) null );
    return new DecimalObject( value.add( other.value ) );
  }

  @Override
  public int intValue() {
    return isNaN() ? 0 : value.intValue();
  }

  @Override
  public long longValue() {
    return isNaN() ? 0 : value.longValue();
  }

  @Override
  public float floatValue() {
    return isNaN() ? Float.NaN : value.floatValue();
  }

  @Override
  public double doubleValue() {
    return isNaN() ? Double.NaN : value.doubleValue();
  }

  /**
   * Equal numbers are equal whatever their scale: 1.5 equals 1.50.
   */
  @Override
  public boolean equals( Object obj ) {
    if (!(obj instanceof DecimalObject)) return false;
    DecimalObject other = (DecimalObject) obj;
    if (isNaN() || other.isNaN()) return isNaN() && other.isNaN();
    return value.compareTo( other.value ) == 0;
  }

  @Override
  public int hashCode() {
    return Double.valueOf( doubleValue() ).hashCode();
  }

  @Override
  public String toString() {
    return isNaN() ? "NaN" : value.toPlainString();
  }
}
