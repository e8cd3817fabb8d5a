/*
 * Contract shared by loggers: logging, closing and level access.
 */
package de.elvetor.log;

public interface LoggerInterface {

  public void log(Level level, String msg, Throwable throwable);
  public void close();

  public void setLogLevel(Level logLevel);
  public Level getLogLevel();

}
