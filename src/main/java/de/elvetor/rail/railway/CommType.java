/*
 * Maps each communication type to the string used for it and parses that string back.
 */
package de.elvetor.rail.railway;

/**
 * Communication type
 */
public enum CommType {
  PI_Rail("PI-Rail"),
  Z21("Z21");

  private String value;

  private CommType(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  /**
   * Matches on the stored string, not the constant name, and case-sensitively: "PI-Rail" gives
   * PI_Rail, while "PI_Rail" or any unknown value gives null rather than an exception.
   */
  public static CommType fromString(String value) {
    if (value == null) {
      return null;
    }
    for (CommType enumVal : CommType.values()) {
      if (enumVal.value.equals(value)) {
        return enumVal;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return value;
  }

}
