/*
 * Enum of timer kinds, each mapped to a string that toString returns and fromString matches
 * exactly; fromString gives null for null or unknown text.
 */
package de.elvetor.rail.model;

public enum TimerType {
  IRSender("IRSender"),
  Script("Script"),
  IDReader("IDReader");

  private String value;

  TimerType(String value) {
    this.value = value;
  }

  public String getValue() {
    return this.value;
  }

  public static TimerType fromString(String text) {
    if (text == null) return null;
    for (TimerType b : TimerType.values()) {
      if (b.value.equals(text)) {
        return b;
      }
    }
    return null;
  }

  public String toString() {
    return value;
  }
}
