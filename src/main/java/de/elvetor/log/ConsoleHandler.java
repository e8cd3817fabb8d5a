/*
 * Handler that reads its level from the "<class name>.level" property, defaulting to ALL, then
 * builds a DefaultLogger at that level and registers it with Logger.
 */
package de.elvetor.log;

public class ConsoleHandler extends BaseHandler {

  public ConsoleHandler() {
    super();
    configure();
    logger = new DefaultLogger(logLevel);
    Logger.addLogger(logger);
  }

  @Override
  public void configure() {
    java.util.logging.Level configLevel = getLevelLogProperty(this.getClass().getName() + ".level", java.util.logging.Level.ALL);
    logLevel = Level.fromValue(configLevel.intValue());
    this.setLevel(configLevel);
    setFormatter(new DefaultFormatter());
  }

}
