package de.elvetor.rail.model;

@SuppressWarnings("unchecked")
public enum OutModeType {

  Switch				("Switch"),
  Pulse				  ("Pulse");

  private String value;

  private OutModeType(String value) {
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
  public static OutModeType fromString(String value) {
    if (value == null) return null;
    for (OutModeType outModeType : OutModeType.values()) {
      if (outModeType.value.equals(value)) return outModeType;
    }
    return null;
  }

  public String toString() {
    return value;
  }
}
