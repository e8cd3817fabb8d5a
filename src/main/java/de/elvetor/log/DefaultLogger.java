package de.elvetor.log;

import de.elvetor.date.DateHelper;

import java.io.PrintStream;

/**
 * Prints each message at or above its log level as one line to a PrintStream (System.out by
 * default); a throwable's stack trace follows on the same stream.
 */
public class DefaultLogger implements LoggerInterface {

  private PrintStream out;
  private Level logLevel;

  public DefaultLogger() {
    this(System.out, Level.INFO);
  }

  public DefaultLogger(Level logLevel) {
    this(System.out, logLevel);
  }

  public DefaultLogger(PrintStream out) {
    this(out, Level.INFO);
  }

  public DefaultLogger(PrintStream out, Level logLevel) {
    this.out = out;
    this.logLevel = logLevel;
  }

  @Override
  public void log(Level level, String msg, Throwable throwable) {
    PrintStream stream = out;
    if ((stream == null) || (level.getLevelValue() < logLevel.getLevelValue())) return;
    String line = DateHelper.toDateTimeString(System.currentTimeMillis(), true) + " " + level.getLevelName() + " " + msg;
    synchronized (stream) {
      stream.println(line);
      if (throwable != null) throwable.printStackTrace(stream);
      stream.flush();
    }
  }

  /**
   * Stops logging; System.out and System.err stay open.
   */
  @Override
  public void close() {
    PrintStream stream = out;
    out = null;
    if ((stream != null) && (stream != System.out) && (stream != System.err)) stream.close();
  }

  @Override
  public void setLogLevel(Level logLevel) {
    this.logLevel = logLevel;
  }

  @Override
  public Level getLogLevel() {
    return logLevel;
  }
}
