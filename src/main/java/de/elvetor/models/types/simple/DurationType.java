/*
 * Converts between xs:duration text and a signed count of milliseconds. createValue walks the text
 * once, charging each digit run to the unit letter after it, with the letters taken in D, H, M, S
 * order. toXmlString splits the count back over the same UNITS and UNIT_MILLIS tables, largest
 * unit first.
 */
package de.elvetor.models.types.simple;

import de.elvetor.models.types.SimpleType;
import de.elvetor.qnames.NamespaceTable;

import java.math.BigDecimal;

/**
 * xs:duration with Long values in milliseconds. Only days, hours, minutes and seconds have a fixed
 * length, so the XML form is "[-]P[nD][T[nH][nM][n[.fff]S]]", e.g. "PT1H30M" or "P2DT0.5S".
 */
public class DurationType extends AbstractSimpleType {

  private static final DurationType DEFAULT = new DurationType();

  /**
   * The two arrays are parallel: index 0 is the only date unit, and indexes 1 to 3 belong after T.
   */
  private static final char[] UNITS = { 'D', 'H', 'M', 'S' };
  private static final long[] UNIT_MILLIS = { 86400000L, 3600000L, 60000L, 1000L };

  private DurationType() {
    super( NAMESPACE_SCHEMA.getQName( "duration" ), Long.class, null );
  }

  public static SimpleType getDefault() {
    return DEFAULT;
  }

  public Object createValue( String value, NamespaceTable nsTable ) {
    if (value == null) return null;
    String text = value.trim();
    boolean negative = text.startsWith( "-" );
    if (negative) text = text.substring( 1 );
    // A bare "P" or a trailing "T" names no unit and is rejected here.
    if (!text.startsWith( "P" ) || (text.length() < 2) || text.endsWith( "T" )) {
      throw new IllegalArgumentException( "'"+value+"' is not a duration" );
    }
    long millis = 0;
    int unit = 0;
    int start = 1;
    boolean inTime = false;
    for (int pos = 1; pos < text.length(); pos++) {
      char ch = text.charAt( pos );
      // T counts only once and only where no digits are pending; from then on the unit search
      // starts at H.
      if (ch == 'T' && !inTime && (pos == start)) {
        inTime = true;
        start = pos+1;
        unit = 1;
      }
      else if (!Character.isDigit( ch ) && (ch != '.')) {
        // units must follow in order; D only before T, H/M/S only after it
        while ((unit < UNITS.length) && (UNITS[unit] != ch)) unit++;
        // Rejected cases are a letter not found at or after the current unit (out of order,
        // repeated or unknown), a letter with no digits before it, D after T or H/M/S before it,
        // and a fraction on any unit other than seconds.
        if ((unit == UNITS.length) || (pos == start) || (inTime != (unit > 0))
            || ((ch != 'S') && (text.substring( start, pos ).indexOf( '.' ) >= 0))) {
          throw new IllegalArgumentException( "'"+value+"' is not a duration of days, hours, minutes and seconds" );
        }
        // Example: "P2DT0.5S" adds 2*86400000 and then 0.5*1000 = 500, giving 172800500; longValue
        // drops any part below a millisecond.
        millis += new BigDecimal( text.substring( start, pos ) ).multiply( BigDecimal.valueOf( UNIT_MILLIS[unit] ) ).longValue();
        unit++;
        start = pos+1;
      }
    }
    // Digits left over without a unit letter, as in "PT5", fail here.
    if (start != text.length()) throw new IllegalArgumentException( "'"+value+"' is not a duration" );
    return Long.valueOf( negative ? -millis : millis );
  }

  @Override
  public String toXmlString( Object value, NamespaceTable nsTable ) {
    if (value == null) return null;
    long millis = ((Long) value).longValue();
    // Zero needs an explicit unit, since "P" alone is rejected by createValue.
    if (millis == 0) return "PT0S";
    StringBuilder xml = new StringBuilder( (millis < 0) ? "-P" : "P" );
    millis = Math.abs( millis );
    if (millis >= UNIT_MILLIS[0]) xml.append( millis / UNIT_MILLIS[0] ).append( 'D' );
    millis %= UNIT_MILLIS[0];
    if (millis > 0) {
      xml.append( 'T' );
      if (millis >= UNIT_MILLIS[1]) xml.append( millis / UNIT_MILLIS[1] ).append( 'H' );
      // Example: 5400000 ms gives 1 hour with 1800000 ms left, which is 30 minutes and no seconds,
      // so the result is "PT1H30M".
      if (millis % UNIT_MILLIS[1] >= UNIT_MILLIS[2]) xml.append( (millis % UNIT_MILLIS[1]) / UNIT_MILLIS[2] ).append( 'M' );
      long secondMillis = millis % UNIT_MILLIS[2];
      if (secondMillis > 0) {
        // Seconds get up to three fraction digits with trailing zeros removed: 500 ms gives "0.5S"
        // and 2000 ms gives "2S".
        xml.append( BigDecimal.valueOf( secondMillis, 3 ).stripTrailingZeros().toPlainString() ).append( 'S' );
      }
    }
    return xml.toString();
  }
}
