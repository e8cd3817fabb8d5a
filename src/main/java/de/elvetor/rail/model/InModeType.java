/*
 * Lists the input modes, each holding its own string form. fromString matches that string exactly
 * and case-sensitively, returning null for null or unknown input, and toString returns the same
 * string.
 */
package de.elvetor.rail.model;

public enum InModeType {

  none("none"),
  Digital("Digital"),
  Analog("Analog"),
  RFID("RFID"),
  IRID("IRID"),
  Block("Block"),
  DCC("DCC");


  private String value;

  InModeType(String v) {
    this.value = v;
  }

  public String getValue() {
    return value;
  }

  public static InModeType fromString( String v) {
    if (v == null) {
      return null;
    }
    for (InModeType item: InModeType.values()) {
      if (item.value.equals(v)) {
        return item;
      }
    }
    return null;
  }

  public String toString() {
    return value;
  }

}
