/*
 * Static facade for logging: every level method funnels into one private log method, which
 * forwards to the shared MultiLogger or, while no logger has been added, to a DEBUG-level
 * DefaultLogger on System.out.
 */
package de.elvetor.log;

/**
 * Static logging facade: passes every message to the registered loggers, or to a DefaultLogger on
 * System.out while none is registered.
 */
public final class Logger {

  private static final MultiLogger multiLogger = new MultiLogger();
  private static final LoggerInterface fallbackLogger = new DefaultLogger(System.out, Level.DEBUG);

  private Logger() {
  }

  public static void addLogger(LoggerInterface logger) {
    // Registration takes the same lock as log, so adding a logger cannot interleave with the empty
    // check there.
    synchronized (multiLogger) {
      multiLogger.addLogger(logger);
    }
  }

  private static void log(Level level, String msg, Throwable throwable) {
    synchronized (multiLogger) {
      // The emptiness check and the forwarding run under one lock; messages go to the fallback
      // until the first addLogger call.
      if (multiLogger.loggerList.isEmpty()) {
        fallbackLogger.log(level, msg, throwable);
      } else {
        multiLogger.log(level, msg, throwable);
      }
    }
  }

  public static void debug(String msg) {
    log(Level.DEBUG, msg, null);
  }

  public static void info(String msg) {
    log(Level.INFO, msg, null);
  }

  public static void warn(String msg) {
    log(Level.WARN, msg, null);
  }

  public static void error(String msg) {
    log(Level.ERROR, msg, null);
  }

  public static void error(String msg, Throwable throwable) {
    log(Level.ERROR, msg, throwable);
  }
}
