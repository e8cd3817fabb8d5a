/*
 * Enum of value kinds whose string form equals the constant name; fromString returns null for null
 * or unknown text.
 */
package de.elvetor.rail.model;

public enum ValueType {
  enumVal("enumVal"),
  intVal("intVal"),
  charVal("charVal"),
  rgbVal("rgbVal");

  private String value;

  ValueType(String value) {
    this.value = value;
  }

  public String getValue() {
    return this.value;
  }

  public static ValueType fromString(String text) {
    if (text == null) return null;
    for (ValueType b : ValueType.values()) {
      if (b.value.equals(text)) {
        return b;
      }
    }
    return null;
  }

  public String toString() {
    return value;
  }

  /**
   * rgbVal also returns true here, so it is grouped with intVal as numeric.
   */
  public boolean isIntValue() {
    return (this == ValueType.intVal) || (this == ValueType.rgbVal);
  }
}
