package de.elvetor.models.types.simple;

import de.elvetor.date.DateHelper;
import de.elvetor.qnames.QName;

import java.text.ParseException;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * An immutable point in time of one of DateTimeType's types (TYPE_DATE, TYPE_TIME, TYPE_DATETIME).
 * toString() is the XML form in local time: "2024-03-05", "14:07:00", "2024-03-05T14:07:00",
 * with ".SSS" if there are milliseconds. The String constructor parses that form, also with a
 * zone suffix ("Z", "+01:00").
 */
public class DateObject {

  private final QName dateType;
  private final long millis;

  public DateObject( QName dateType, long millis ) {
    this.dateType = dateType;
    this.millis = millis;
  }

  /**
   * @throws IllegalArgumentException if xmlValue is not of the form of dateType
   */
  public DateObject( QName dateType, String xmlValue ) {
    this.dateType = dateType;
    this.millis = parse( dateType, xmlValue.trim() );
  }

  QName getDateType() {
    return dateType;
  }

  private static long parse( QName dateType, String text ) {
    Integer zoneOffset = null;
    if (text.endsWith( "Z" )) {
      zoneOffset = 0;
      text = text.substring( 0, text.length()-1 );
    }
    else if ((text.length() > 6) && (text.charAt( text.length()-3 ) == ':')
        && ((text.charAt( text.length()-6 ) == '+') || (text.charAt( text.length()-6 ) == '-'))) {
      String zone = text.substring( text.length()-6 );
      int minutes = Integer.parseInt( zone.substring( 1, 3 ) )*60 + Integer.parseInt( zone.substring( 4 ) );
      zoneOffset = ((zone.charAt( 0 ) == '-') ? -minutes : minutes) * 60000;
      text = text.substring( 0, text.length()-6 );
    }
    String pattern;
    if (dateType == DateTimeType.TYPE_DATE) {
      pattern = DateHelper.DATE_PATTERN;
    }
    else {
      int dot = text.indexOf( '.' );
      if (dot >= 0) {
        // the pattern takes exactly three fraction digits
        text = (text+"00").substring( 0, dot+4 );
      }
      int colons = text.length() - text.replace( ":", "" ).length();
      String time = ((colons < 2) ? "HH:mm" : "HH:mm:ss") + ((dot >= 0) ? ".SSS" : "");
      if (dateType == DateTimeType.TYPE_TIME) {
        pattern = time;
      }
      else if (dateType == DateTimeType.TYPE_DATETIME) {
        pattern = DateHelper.DATE_PATTERN+"'T'"+time;
      }
      else {
        throw new IllegalArgumentException( "Unknown date type "+dateType );
      }
    }
    long local;
    try {
      local = DateHelper.parseTimestamp( text, pattern ).getTime();
    }
    catch (ParseException ex) {
      throw new IllegalArgumentException( "'"+text+"' is not a "+dateType.getName()+" ("+pattern+")", ex );
    }
    if (zoneOffset == null) return local;
    return local + TimeZone.getDefault().getOffset( local ) - zoneOffset;
  }

  /**
   * Sets cal to this point in time and returns the form shown in input fields: "dd.MM.yyyy"
   * ("dd.MM.yy" with shortYear), "HH:mm" or "dd.MM.yyyy HH:mm"; null for an unknown type.
   */
  public String toDisplayString( Calendar cal, QName dateType, boolean shortYear ) {
    cal.setTimeInMillis( millis );
    String date = pad2( cal.get( Calendar.DAY_OF_MONTH ) )+"."+pad2( cal.get( Calendar.MONTH )+1 )+".";
    if (shortYear) date += pad2( cal.get( Calendar.YEAR ) % 100 );
    else date += cal.get( Calendar.YEAR );
    String time = pad2( cal.get( Calendar.HOUR_OF_DAY ) )+":"+pad2( cal.get( Calendar.MINUTE ) );
    if (dateType == DateTimeType.TYPE_DATE) return date;
    if (dateType == DateTimeType.TYPE_TIME) return time;
    if (dateType == DateTimeType.TYPE_DATETIME) return date+" "+time;
    return null;
  }

  private static String pad2( int value ) {
    return (value < 10) ? "0"+value : Integer.toString( value );
  }

  @Override
  public boolean equals( Object obj ) {
    if (!(obj instanceof DateObject)) return false;
    DateObject other = (DateObject) obj;
    return (dateType == other.dateType) && (millis == other.millis);
  }

  @Override
  public int hashCode() {
    return (int) (millis ^ (millis >>> 32));
  }

  @Override
  public String toString() {
    boolean withMillis = (millis % 1000 != 0);
    String time = DateHelper.toTimeString( millis, withMillis, 3, ':' );
    if (dateType == DateTimeType.TYPE_DATE) return DateHelper.toDateString( millis );
    if (dateType == DateTimeType.TYPE_TIME) return time;
    return DateHelper.toDateString( millis )+"T"+time;
  }
}
