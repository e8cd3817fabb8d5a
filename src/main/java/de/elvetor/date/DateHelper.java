/*
 * Formats, parses and shifts points in time, using the default time zone and locale through
 * Calendar and SimpleDateFormat. The string builders pad fields by hand; toDateTimeString joins
 * toDateString and toTimeString; subtractDays relies on adjustDate to keep the clock time across
 * daylight saving changes. Parsing is strict, and each call creates its own formatter, so no
 * formatter state is shared between calls.
 */
package de.elvetor.date;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Helper methods for formatting, parsing and calculating dates.
 */

public class DateHelper {

  public static final String DATE_PATTERN = "yyyy-MM-dd";
  /**
   * The single S prints milliseconds without padding, so 5 ms becomes "5" and 250 ms becomes
   * "250".
   */
  public static final String TIMESTAMP_PATTERN = "yyyy-MM-dd_HHmmssS";
  public static final String COMPACT_TIMESTAMP_PATTERN = "yyyyMMddHHmmss";
  /**
   * A fixed 24 hours; adjustDate corrects for 23 or 25 hour days at daylight saving changes.
   */
  public static final long ONE_DAY_MILLIS = 24L*60*60*1000;

  /**
   * Return a given point in time as a time string.
   * Creates a string of the form <code>hh:mm:ss</code>
   * or <code>hh:mm:ss.SSS</code> respective, depending on the
   * value of the parameter <code>includeMillis</code>.
   *
   * @param millis          Time in milliseconds
   * @param includeMillis   Is true if the string shall include milliseconds
   * @param minDigitsMillis minimum number of digits for the milliseconds, padded with leading zeros
   * @param seperator       character placed between hours, minutes and seconds
   * @return The appropriate time string
   */
  public static String toTimeString(long millis, boolean includeMillis, int minDigitsMillis, char seperator) {
    StringBuffer out = new StringBuffer();
    // Fields come from a Calendar in the default time zone, so the same millis can give different
    // strings on differently configured machines.
    Calendar cal = Calendar.getInstance();

    cal.setTimeInMillis(millis);

    // Hours, minutes and seconds are each padded to two digits, so 7 becomes "07".
    final String hours = Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
    if (hours.length() == 1) {
      out.append('0');
    }
    out.append(hours).append(seperator);

    final String minutes = Integer.toString(cal.get(Calendar.MINUTE));
    if (minutes.length() == 1) {
      out.append('0');
    }
    out.append(minutes).append(seperator);

    final String seconds = Integer.toString(cal.get(Calendar.SECOND));
    if (seconds.length() == 1) {
      out.append('0');
    }
    out.append(seconds);

    if (includeMillis) {
      out.append('.');

      final String millisStr = Integer.toString(cal.get(Calendar.MILLISECOND));
      // Pads millis to minDigitsMillis digits: 5 ms gives ".005" with 3 and ".5" with 0 or less.
      for (int i = millisStr.length(); i < minDigitsMillis; i++) {
        out.append('0');
      }
      out.append(millisStr);
    }

    return out.toString();
  }

  /**
   * Return the day of the given point in time as a string with the format <code>yyyy-MM-dd</code>.
   *
   * @param millis Time in milliseconds
   * @return Day as <code>String</code>
   */
  public static String toDateString(long millis) {
    StringBuffer out = new StringBuffer();
    Calendar cal = Calendar.getInstance();

    cal.setTimeInMillis(millis);

    out.append(Integer.toString(cal.get(Calendar.YEAR))).append('-');

    // Calendar.MONTH counts from 0, hence the +1; the year is not padded.
    final String month = Integer.toString(cal.get(Calendar.MONTH) + 1);
    if (month.length() == 1) {
      out.append('0');
    }
    out.append(month).append('-');

    final String day = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
    if (day.length() == 1) {
      out.append('0');
    }
    out.append(day);

    return out.toString();
  }

  public static long parseDateString(String dateString) throws ParseException {
    // Parses with the date pattern, which yields midnight in the default time zone.
    return parseTimestamp(dateString, DATE_PATTERN).getTime();
  }

  public static Date parseTimestamp(String timestamp, String pattern) throws ParseException {
    DateFormat dateFormat = new SimpleDateFormat(pattern);
    // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
    // over into the next year.
    dateFormat.setLenient(false);
    return dateFormat.parse(timestamp);
  }

  /**
   * Returns the given Date as a string (used yyyy-MM-dd_HHmmssS as format).
   *
   * @param date the date to be formatted
   * @return the formatted date string
   */
  public static String formatTimestamp(Date date){
    // Creates a new formatter on every call, because SimpleDateFormat instances are not
    // thread-safe.
    SimpleDateFormat df = new SimpleDateFormat(DateHelper.TIMESTAMP_PATTERN);
    return df.format(date);
  }

  /**
   * Returns the current date and time as a string followed by " - ".
   *
   * @return the current date and time as a string
   */
  public static String timestamp() {

    return DateHelper.toDateTimeString(System.currentTimeMillis(), true) + " - ";

  }

  /**
   * Return the given point in time as a date/time string.
   * Creates a string of the form <code>yyyy-MM-dd hh:mm:ss</code> or <code>yyyy-MM-dd hh:mm:ss.SSS</code>,
   * depending on the parameter <code>includeMillis</code>.
   *
   * @param millis        Time in milliseconds
   * @param includeMillis Is true if the string shall include milliseconds
   * @return The appropriate date/time string
   */
  public static String toDateTimeString(long millis, boolean includeMillis) {
    String str;

    // Millis, when included, are always padded to three digits, so 7 ms ends in ".007".
    str = toDateString(millis) + " " + toTimeString(millis, includeMillis, 3, ':');

    return str;
  }

  /**
   * Returns the given Date as a string (used yyyyMMddHHmmss as format).
   *
   * @param date the date to be formatted
   * @return the formatted date string
   */
  public static String formatCompactTimestamp(Date date){
    SimpleDateFormat df = new SimpleDateFormat(COMPACT_TIMESTAMP_PATTERN);
    return df.format(date);
  }

  /**
   * Return the duration as String in the form "00:00:00.000"
   * @param start start of interval
   * @param end end of interval
   * @return formatted duration
   */
  public static String formatDuration(Date start, Date end) {
    // Example: a difference of 3723004 ms gives 1 h, 2 min, 3 s and 4 ms, "01:02:03.004". Hours do
    // not wrap at 24, and if end is before start the fields come out negative.
    long diff = end.getTime() - start.getTime();
    long timeInSeconds = diff / 1000;
    long hours, minutes, seconds, milliseconds;
    hours = diff / (60 * 60 * 1000);
    minutes = (diff / (60 * 1000)) % 60;
    seconds = timeInSeconds % 60;
    milliseconds = diff % 1000;
    return String.format("%02d:%02d:%02d.%03d", hours,minutes,seconds,milliseconds);
  }

  /**
   * Return the given date as a pure date,
   * i.e. time will be set to 0:0:0.0
   *
   * @param date          the date
   * @return The pure date in milliseconds
   */
  public static long getDate(Date date) {
    // Midnight is taken in the default time zone, so the result depends on the machine's zone
    // setting.
    Calendar cal = Calendar.getInstance();

    cal.setTime(new Date(date.getTime()));
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal.getTimeInMillis();
  }

  /**
   * Subtracts the given number of days from the given Date
   * @param referenceDate the reference date to be reduced by the given number of days
   * @param amountToSubtract the amount of days to be subtracted
   * @return the new adjusted reference date
   * @throws IllegalArgumentException if amountToSubtract is negative
   */
  public static long subtractDays(long referenceDate, int amountToSubtract) throws IllegalArgumentException {
    if(amountToSubtract < 0) {
      throw new IllegalArgumentException("Argument days are wrong: days < 0");
    }

    long result = referenceDate;

    // Zero days returns referenceDate unchanged without creating a Calendar.
    if(amountToSubtract != 0) {
      Calendar cal = Calendar.getInstance();
      // Example: subtracting 2 days first goes back exactly 172800000 ms; adjustDate then corrects
      // for any daylight saving change in between.
      long timeNew = result - (ONE_DAY_MILLIS * amountToSubtract);
      result = adjustDate(result, cal, timeNew);
    }

    return result;
  }

  /**
   * Corrects newDate by the difference of the time zone offsets between originalDate and newDate.
   */
  private static long adjustDate(long originalDate, Calendar cal, long newDate) {
    long result;

    // Compares the zone offsets at both instants and, if they differ, adds the difference so that
    // newDate keeps originalDate's local clock time. Example: an offset of 7200000 at the original
    // instant and 3600000 at the new one adds 3600000 ms, so 12:00 stays 12:00 instead of becoming
    // 11:00.
    cal.setTime(new Date(originalDate));
    TimeZone tz = cal.getTimeZone();
    int valueOld = tz.getOffset(originalDate);

    cal.setTime(new Date(newDate));
    tz = cal.getTimeZone();
    int valueNew = tz.getOffset(newDate);
    if(valueOld == valueNew) {
      result = newDate;
    } else { // The day has one hour more or less
      // The difference is in milliseconds, because getOffset returns milliseconds.
      int diffHours = valueOld - valueNew;

      result = newDate + diffHours;
    }

    return result;
  }

  public static Date addTime(Date time, int addSeconds) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(time);
    // Calendar.add carries over into minutes, hours and days, and a negative addSeconds moves the
    // time back.
    cal.add(Calendar.SECOND, addSeconds);
    return cal.getTime();
  }

}
