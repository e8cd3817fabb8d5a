/*
 * Lists the track connector systems; each stored string equals its constant name.
 */
package de.elvetor.rail.railway;

public enum ConnectorType {
  Maerklin_H0_M("Maerklin_H0_M"),
  Maerklin_H0_K("Maerklin_H0_K"),
  Maerklin_H0_C("Maerklin_H0_C"),
  LGB("LGB");

  private String value;

  private ConnectorType(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  /**
   * Returns null for null or unknown input instead of throwing as valueOf does; "LGB" yields LGB,
   * while "lgb" yields null because the comparison is case-sensitive.
   */
  public static ConnectorType fromString(String value) {
    if (value == null) {
      return null;
    }
    for (ConnectorType enumVal : ConnectorType.values()) {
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
