/*
 * Bridges java.util.logging to this package's loggers: publish converts each record's level and
 * passes the message and throwable to the held LoggerInterface, and close closes and drops that
 * logger. Subclasses set the logger and logLevel fields in configure. The property readers look
 * values up in the global LogManager configuration and fall back to the given default.
 */
package de.elvetor.log;

import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

public abstract class BaseHandler extends Handler {

  protected LoggerInterface logger;
  protected Level logLevel = Level.DEBUG;

  public BaseHandler() {
  }

  @Override
  public void publish(LogRecord record) {
    // After close the logger is null, so records are dropped without error; for example, a WARNING
    // record (900) is forwarded as WARN.
    if (logger != null) {
      Level logLevel = Level.fromValue(record.getLevel().intValue());
      logger.log(logLevel, record.getMessage(), record.getThrown());
    }
  }

  @Override
  public void flush() {
  }

  @Override
  public void close() throws SecurityException {
    if (logger != null) logger.close();
    logger = null;
  }

  public String getStringLogProperty(String name, String defaultValue) {
    String value = LogManager.getLogManager().getProperty(name);
    if (value == null) return defaultValue;
    else return value.trim();
  }

  public int getIntLogProperty(String name, int defaultValue) {
    String value = LogManager.getLogManager().getProperty(name);
    if (value == null) {
      return defaultValue;
    } else {
      try {
        // Text that does not parse as an integer, such as "ten", returns the default instead of
        // throwing.
        return Integer.parseInt(value.trim());
      } catch (Exception ex) {
        return defaultValue;
      }
    }
  }

  public java.util.logging.Level getLevelLogProperty(String name, java.util.logging.Level defaultValue) {
    String value = LogManager.getLogManager().getProperty(name);
    if (value == null) return defaultValue;
    else {
      java.util.logging.Level result;
      try {
        result = java.util.logging.Level.parse(value.trim());
      } catch (IllegalArgumentException ex) {
        return defaultValue;
      }
      if (result == null) {
        return defaultValue;
      } else {
        return result;
      }
    }
  }

  public abstract void configure();

}
