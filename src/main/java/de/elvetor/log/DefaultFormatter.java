/*
 * Lays out java.util.logging records the way DefaultLogger prints its lines: the date and time,
 * this package's level name and the message, then the stack trace of any thrown exception.
 */
package de.elvetor.log;

import de.elvetor.date.DateHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats a record as one line "date time LEVEL message", followed by the stack trace if any.
 */
public class DefaultFormatter extends Formatter {

  public DefaultFormatter() {
  }

  @Override
  public String format(LogRecord record) {
    StringBuilder sb = new StringBuilder();
    // The JDK level's int value is mapped onto this package's Level, so its name is printed
    // instead of the JDK's own.
    Level level = Level.fromValue(record.getLevel().intValue());
    sb.append(DateHelper.toDateTimeString(record.getMillis(), true)).append(' ');
    sb.append(level.getLevelName()).append(' ');
    sb.append(formatMessage(record)).append(System.lineSeparator());
    Throwable thrown = record.getThrown();
    if (thrown != null) {
      // The trace is printed into a string buffer so that it becomes part of the returned text and
      // not output on a stream.
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      thrown.printStackTrace(pw);
      pw.flush();
      sb.append(sw);
    }
    return sb.toString();
  }
}
