/*
 * Composite logger that passes each log and close call to every registered logger in insertion
 * order; setLogLevel is sent to all of them, and getLogLevel reports the lowest child level.
 */
package de.elvetor.log;

import java.util.ArrayList;
import java.util.List;

public class MultiLogger implements LoggerInterface {

  public List<LoggerInterface> loggerList;

  public MultiLogger() {
    this.loggerList = new ArrayList<LoggerInterface>();
  }

  public MultiLogger(LoggerInterface firstLogger) {
    this.loggerList = new ArrayList<LoggerInterface>();
    this.loggerList.add(firstLogger);
  }

  public void addLogger(LoggerInterface logger) {
    // contains uses equals, so a logger that is already present is not added twice; the
    // one-argument constructor does not make this check.
    if (!loggerList.contains(logger)) {
      loggerList.add(logger);
    }
  }

  public void removeLogger(LoggerInterface logger) {
    this.loggerList.remove(logger);
  }

  @Override
  public void log(Level level, String msg, Throwable throwable) {
    for (LoggerInterface logger : this.loggerList) {
      logger.log(level, msg, throwable);
    }
  }

  @Override
  public void close() {
    for (LoggerInterface logger : this.loggerList) {
      logger.close();
    }
  }

  @Override
  public void setLogLevel(Level logLevel) {
    for (LoggerInterface logger : this.loggerList) {
      logger.setLogLevel(logLevel);
    }
  }

  @Override
  public Level getLogLevel() {
    // Starts at OFF, so an empty list reports OFF; children at DEBUG (700) and WARN (900) give
    // DEBUG.
    Level levelMin = Level.OFF;
    for (LoggerInterface logger : this.loggerList) {
      Level loggerLevel = logger.getLogLevel();
      if (loggerLevel.getLevelValue() < levelMin.getLevelValue()) {
        levelMin = loggerLevel;
      }
    }
    return levelMin;
  }
}
