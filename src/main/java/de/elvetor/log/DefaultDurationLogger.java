/*
 * Logger that puts the milliseconds since the previous log call or reset in front of each message,
 * so a section can be timed by calling start and then logDuration.
 */
package de.elvetor.log;

import java.io.PrintStream;

public class DefaultDurationLogger extends DefaultLogger {

  private long lastLogTime = 0;
  private long lastDuration = 0;

  public DefaultDurationLogger() {
    super();
  }

  public DefaultDurationLogger(Level logLevel) {
    super(logLevel);
  }

  public DefaultDurationLogger(PrintStream out) {
    super(out);
  }

  public DefaultDurationLogger(PrintStream out, Level logLevel) {
    super(out, logLevel);
  }

  public void reset() {
    this.lastLogTime = System.currentTimeMillis();
  }

  public void start(String hint) {
    reset();
    log(getLogLevel(), hint, null);
  }

  public void logDuration(String hint) {
    log(getLogLevel(), hint, null);
  }

  @Override
  public void log(Level level, String msg, Throwable e) {
    long curTime = System.currentTimeMillis();
    long duration = curTime - lastLogTime;
    this.lastDuration = duration;
    // The duration is right-aligned in six characters, so 42 ms gives "[    42] msg"; lastLogTime
    // moves forward only after the entry is written.
    String durHint = String.format("[%6d] %s", duration, msg);
    super.log(getLogLevel(), durHint, e);
    lastLogTime = curTime;
  }

  public long getLastDuration() {
    return lastDuration;
  }
}
