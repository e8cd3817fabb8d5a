/*
 * Checks the simple value types: checkValid error codes, conversion of text and other values into
 * typed values, XML formatting that reproduces the parsed text, and the DecimalObject, DateObject,
 * QName, base64 and duration forms. assertRoundTrip parses a string, expects the value to be valid
 * and expects formatting to give back the same text. assertRejected expects createValue to throw
 * IllegalArgumentException.
 */
package de.elvetor.models.types.simple;

import de.elvetor.models.types.SimpleType;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.NamespaceTable;
import de.elvetor.qnames.QName;

import org.junit.Test;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.*;

public class SimpleTypesTest {

  private static final Namespace NS = Namespace.getInstance( "http://test.elvetor.de/types.xsd" );

  enum Mode { STA, AP }

  /**
   * A string type restricted to the names of Mode; it accepts a Mode constant or its name and
   * converts the name into the constant.
   */
  private static final StringType MODE = new StringType( NS.getQName( "mode" ), StringType.getDefString(), Mode.class );

  @Test
  public void checkValidGivesErrorCodes() {
    SimpleType intType = IntegerType.getDefInt();
    // checkValid returns 0 for a valid value, and the int type accepts a Long in range. 3000000000
    // lies above the int maximum 2147483647, and 40000 lies above the short maximum 32767.
    assertEquals( 0, intType.checkValid( 42 ) );
    assertEquals( 0, intType.checkValid( 42L ) );
    assertEquals( AbstractSimpleType.ERROR_TOO_BIG, intType.checkValid( 3000000000L ) );
    assertEquals( AbstractSimpleType.ERROR_TOO_SMALL, intType.checkValid( -3000000000L ) );
    assertEquals( AbstractSimpleType.ERROR_TOO_BIG, IntegerType.getDefShort().checkValid( 40000 ) );
    // A String given to the int type yields a nonzero code rather than being parsed.
    assertEquals( 1, intType.checkValid( "42" ) );
    assertEquals( "Value is too big", intType.getErrorMessage( 10 ) );

    assertEquals( 0, MODE.checkValid( Mode.AP ) );
    assertEquals( 0, MODE.checkValid( "STA" ) );
    assertEquals( AbstractSimpleType.ERROR_NOT_IN_ENUM, MODE.checkValid( "ST" ) );
    assertTrue( MODE.getErrorMessage( AbstractSimpleType.ERROR_NOT_IN_ENUM ).contains( "allowed values" ) );

    // Length 0 to 1 accepts "x" and rejects "xy" as too long; NMTOKEN needs at least one
    // character, so "" is too short.
    StringType oneChar = new StringType( NS.getQName( "char" ), 0, 1 );
    assertEquals( 0, oneChar.checkValid( "x" ) );
    assertEquals( AbstractSimpleType.ERROR_TOO_LONG, oneChar.checkValid( "xy" ) );
    assertEquals( AbstractSimpleType.ERROR_TOO_SHORT, StringType.getDefNMTOKEN().checkValid( "" ) );

    // A NaN decimal fails, and so does a value built as a time when it is checked against the date
    // type.
    assertEquals( AbstractSimpleType.ERROR_NAN, DecimalType.getDefault().checkValid( new DecimalObject( Double.NaN, 1 ) ) );
    assertEquals( 2, DateTimeType.getDefDate().checkValid( new DateObject( DateTimeType.TYPE_TIME, 0L ) ) );
  }

  @Test
  public void convertAndCreateValueTurnTextIntoValues() {
    // convert narrows a Long and trims surrounding blanks before parsing. Boolean text "1" maps to
    // BooleanType.TRUE and "false" to Boolean.FALSE.
    assertEquals( Integer.valueOf( 7 ), IntegerType.getDefInt().convert( 7L ) );
    assertEquals( Integer.valueOf( -5 ), IntegerType.getDefInt().convert( " -5 " ) );
    assertEquals( Long.valueOf( 3000000000L ), IntegerType.getDefLong().createValue( "3000000000", null ) );
    assertSame( Mode.AP, MODE.convert( "AP" ) );
    assertSame( Mode.STA, MODE.createValue( "STA", null ) );
    assertSame( BooleanType.TRUE, BooleanType.getDefault().createValue( "1", null ) );
    assertSame( Boolean.FALSE, BooleanType.getDefault().createValue( "false", null ) );
    // Each of these is expected to throw: out-of-range or malformed numbers, a name outside the
    // enum, "yes" for a boolean, a date not in XML form, and the durations "P5M" and "PT".
    assertRejected( IntegerType.getDefInt(), "3000000000" );
    assertRejected( IntegerType.getDefInt(), "4x" );
    assertRejected( MODE, "ST" );
    assertRejected( BooleanType.getDefault(), "yes" );
    assertRejected( DateTimeType.getDefDate(), "05.03.2024" );
    assertRejected( DurationType.getDefault(), "P5M" );
    assertRejected( DurationType.getDefault(), "PT" );
  }

  @Test
  public void decimalKeepsScale() {
    // The trailing zero of "12.50" survives because the value keeps its scale of 2.
    assertRoundTrip( DecimalType.getDefault(), "12.50", null );
    assertEquals( "12.35", new DecimalObject( 12.345, 2 ).toString() );
    // 12.345 with scale 2 prints as 12.35. Here ',' is taken as the decimal mark and '.' as
    // grouping, so "1.234,5" becomes 1234.5.
    assertEquals( "1234.5", new DecimalObject( "1.234,5", ',', '.' ).toString() );
    // Adding scale 0 to scale 2 gives 10.25 with two places, and intValue truncates it to 10.
    // Equality ignores scale, and NaN carries through add.
    DecimalObject sum = new DecimalObject( 10, 0 ).add( new DecimalObject( 0.25, 2 ) );
    assertEquals( "10.25", sum.toString() );
    assertEquals( 10, sum.intValue() );
    assertEquals( new DecimalObject( 1.5, 1 ), new DecimalObject( 1.5, 2 ) );
    assertEquals( "0", DecimalObject.ZERO.toString() );
    assertTrue( Double.isNaN( new DecimalObject( 1, 0 ).add( new DecimalObject( Double.NaN, 0 ) ).doubleValue() ) );
  }

  @Test
  public void dateTimeRoundTripsInXmlForm() {
    // Dates, times and date-times format back in XML form, keeping milliseconds when present; a
    // date-time without seconds gets ":00".
    assertRoundTrip( DateTimeType.getDefDate(), "2024-03-05", null );
    assertRoundTrip( DateTimeType.getDefTime(), "14:07:09", null );
    assertRoundTrip( DateTimeType.getDefTime(), "14:07:09.250", null );
    assertRoundTrip( DateTimeType.getDefDateTime(), "2024-03-05T14:07:09", null );
    assertEquals( "2024-03-05T14:07:00", new DateObject( DateTimeType.TYPE_DATETIME, "2024-03-05T14:07" ).toString() );

    Calendar utc = Calendar.getInstance( TimeZone.getTimeZone( "UTC" ) );
    utc.clear();
    utc.set( 2024, Calendar.MARCH, 5, 13, 7, 9 );
    DateObject expected = new DateObject( DateTimeType.TYPE_DATETIME, utc.getTimeInMillis() );
    // Both zone forms name the same instant, because 14:07:09 at +01:00 is 13:07:09 UTC, the
    // Calendar-built expectation.
    assertEquals( expected, new DateObject( DateTimeType.TYPE_DATETIME, "2024-03-05T13:07:09Z" ) );
    assertEquals( expected, new DateObject( DateTimeType.TYPE_DATETIME, "2024-03-05T14:07:09+01:00" ) );

    DateObject date = new DateObject( DateTimeType.TYPE_DATETIME, "2024-03-05T14:07:09" );
    Calendar cal = Calendar.getInstance();
    // The display form is day.month.year plus hours:minutes without seconds, and true gives a
    // two-digit year. The Calendar passed in is left holding the value, as the year check
    // afterward shows.
    assertEquals( "05.03.2024 14:07", date.toDisplayString( cal, DateTimeType.TYPE_DATETIME, false ) );
    assertEquals( "05.03.24", date.toDisplayString( cal, DateTimeType.TYPE_DATE, true ) );
    assertEquals( "14:07", date.toDisplayString( cal, DateTimeType.TYPE_TIME, false ) );
    assertEquals( 2024, cal.get( Calendar.YEAR ) );
  }

  @Test
  public void qnameResolvesPrefixes() {
    Namespace gui = Namespace.getInstance( "http://test.elvetor.de/gui.xsd" );
    NamespaceTable nsTable = new NamespaceTable();
    nsTable.addNamespace( NS, "" );
    nsTable.addNamespace( gui, "g" );
    // A prefixed name resolves through the table, and an unprefixed one takes the namespace bound
    // to the empty prefix; both format back to the same text. An unknown prefix is rejected, and
    // the ID type rejects "g:btn".
    assertSame( gui.getQName( "btn" ), QNameType.getInstance().createValue( "g:btn", nsTable ) );
    assertSame( NS.getQName( "cfg" ), QNameType.getQName().createValue( "cfg", nsTable ) );
    assertRoundTrip( QNameType.getInstance(), "g:btn", nsTable );
    assertRoundTrip( QNameType.getInstance(), "cfg", nsTable );
    assertRejected( QNameType.getInstance(), "x:btn", nsTable );
    assertRejected( QNameType.getIDType(), "g:btn", nsTable );
    try {
      // format throws when the QName's namespace has no prefix in the table.
      AbstractSimpleType.format( Namespace.getInstance( "http://test.elvetor.de/undeclared.xsd" ).getQName( "a" ), nsTable );
      fail( "undeclared namespace formatted" );
    }
    catch (IllegalArgumentException expected) {
      // ok
    }
  }

  @Test
  public void otherValuesRoundTrip() throws Exception {
    byte[] hash = MessageDigest.getInstance( "SHA-1" ).digest( "8888".getBytes() );
    assertEquals( "DdtYd8iW9D6HNOELAB5/Hrkoic0=", new String( BinaryType.encodeBase64( hash, hash.length ) ) );
    // Only the first length bytes are encoded: two bytes become three characters plus one '=' pad,
    // so the third byte is left out.
    assertEquals( "AAE=", new String( BinaryType.encodeBase64( new byte[] { 0, 1, 2 }, 2 ) ) );
    assertRoundTrip( BinaryType.base64Binary, "AAEC/w==", null );
    // The last byte reads as -1, which is 0xFF as a signed Java byte.
    assertArrayEquals( new byte[] { 0, 1, 2, -1 }, ((Binary) BinaryType.base64Binary.createValue( "AAEC/w==", null )).getBytes() );

    assertRoundTrip( DurationType.getDefault(), "P2DT3H4M5.5S", null );
    assertRoundTrip( DurationType.getDefault(), "-PT1M", null );
    assertRoundTrip( DurationType.getDefault(), "PT0S", null );
    // Durations are held as Long milliseconds: PT1M30S is 60000 + 30000 = 90000.
    assertEquals( Long.valueOf( 90000 ), DurationType.getDefault().createValue( "PT1M30S", null ) );

    assertRoundTrip( BooleanType.getDefault(), "true", null );
    assertRoundTrip( IntegerType.getDefLong(), "-3000000000", null );
    assertRoundTrip( MODE, "AP", null );
  }

  private static void assertRoundTrip( SimpleType type, String xml, NamespaceTable nsTable ) {
    Object value = type.createValue( xml, nsTable );
    assertEquals( 0, type.checkValid( value ) );
    // toXmlString is reached through a cast to AbstractSimpleType, so every type passed here must
    // extend it.
    assertEquals( xml, ((AbstractSimpleType) type).toXmlString( value, nsTable ) );
  }

  private static void assertRejected( SimpleType type, String xml ) {
    assertRejected( type, xml, null );
  }

  private static void assertRejected( SimpleType type, String xml, NamespaceTable nsTable ) {
    try {
      type.createValue( xml, nsTable );
      fail( "accepted '"+xml+"' for "+type );
    }
    catch (IllegalArgumentException expected) {
      // ok
    }
  }
}
