package de.elvetor.rail.model;

@SuppressWarnings("unchecked")
public enum OpMode {

  Manual				("Manual"),
  Halt				  ("Halt"),
  Waiting           ("Waiting"),
  Stop		        ("Stop"),
  Reverse           ("Reverse"),
  Pause             ("Pause"),
  PauseRev         ("PauseRev"),
  Continue          ("Continue"),
  Drive         	("Drive"),
  Limit         	("Limit"),
  Emergency         ("Emergency");

  private String value;

  private OpMode(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  /**
   * Create enum for given value string.
   * @param value the enum value string
   * @return the enum for given value String. Null if value is unknown
   */
  public static OpMode fromString(String value) {
    if (value == null) return null;
    for (OpMode opMode : OpMode.values()) {
      if (opMode.value.equals(value)) return opMode;
    }
    return null;
  }

  public String toString() {
    return value;
  }
}
