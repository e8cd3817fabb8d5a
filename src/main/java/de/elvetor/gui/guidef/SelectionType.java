package de.elvetor.gui.guidef;

/**
 * Selection mode of a list binding (attribute selType): single, maxOne, multiple.
 */
public enum SelectionType {

  SINGLE("single"),
  MAX_ONE("maxOne"),
  MULTIPLE("multiple");

  private String value;

  private SelectionType(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  /**
   * Exact, case-sensitive match; null or an unknown value yields null.
   */
  public static SelectionType fromString(String value) {
    if (value != null) {
      for (SelectionType selType : SelectionType.values()) {
        if (selType.value.equals(value)) {
          return selType;
        }
      }
    }
    return null;
  }

  public String toString() {
    return value;
  }
}
