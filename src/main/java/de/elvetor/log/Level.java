/*
 * Severity levels ordered by integer value, with OFF and ALL at the int extremes, plus lookups by
 * name and by value that BaseHandler uses to translate java.util.logging levels.
 */
package de.elvetor.log;

import de.elvetor.string.Helper;

public enum Level {
  OFF("OFF", Integer.MAX_VALUE),   FATAL("FATAL", 1100), ERROR("ERROR", 1000), WARN("WARN", 900), INFO("INFO", 800), DEBUG("DEBUG", 700), ALL("ALL", Integer.MIN_VALUE);

  private final String levelName;
  private final int levelValue;

  private Level(String levelName, int levelValue) {
    this.levelName = levelName;
    this.levelValue = levelValue;
  }

  public String getLevelName() {
    return levelName;
  }

  public int getLevelValue() {
    return levelValue;
  }

  public static Level fromName(String name) {
    // Matching ignores case; null, empty or unknown names all return INFO, so "warn" gives WARN
    // and "trace" gives INFO.
    if (!Helper.isNullOrEmpty(name)) {
      name = name.toUpperCase();
      if (name.equals(ALL.levelName)) return ALL;
      else if (name.equals(DEBUG.levelName)) return DEBUG;
      else if (name.equals(INFO.levelName)) return INFO;
      else if (name.equals(WARN.levelName)) return WARN;
      else if (name.equals(ERROR.levelName)) return ERROR;
      else if (name.equals(FATAL.levelName)) return FATAL;
      else if (name.equals(OFF.levelName)) return OFF;
    }
    return INFO;
  }

  public static Level fromValue(int levelValue) {
    // Rounds up to the next defined level: 850 gives WARN, 500 gives DEBUG, and anything above
    // 1100 gives OFF.
    if (levelValue <= ALL.getLevelValue()) return ALL;
    else if (levelValue <= DEBUG.getLevelValue()) return DEBUG;
    else if (levelValue <= INFO.getLevelValue()) return INFO;
    else if (levelValue <= WARN.getLevelValue()) return WARN;
    else if (levelValue <= ERROR.getLevelValue()) return ERROR;
    else if (levelValue <= FATAL.getLevelValue()) return FATAL;
    else return OFF;
  }


}
