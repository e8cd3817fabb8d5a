/*
 * Two CSV kinds, each carrying a string value that is used for both parsing and output.
 */
package de.elvetor.rail.model;

public enum CsvType {
  moData("moData"), debugData("debugData");

  private String value;

  private CsvType(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  public static CsvType fromString(String text) {
    // The match is exact and case-sensitive; null or an unknown text gives null rather than an
    // exception.
    if (text == null) {
      return null;
    }
    for (CsvType t : CsvType.values()) {
      if (t.value.equals(text)) {
        return t;
      }
    }
    return null;
  }

  public String toString() {
    return value;
  }
}
