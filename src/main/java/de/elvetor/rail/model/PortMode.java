/*
 * Lists the modes a port can run in, each carrying a string equal to its constant name. fromString
 * does an exact, case-sensitive scan and returns null for null or unmatched text, so toString and
 * fromString round-trip.
 */
package de.elvetor.rail.model;

public enum PortMode {
  none("none"),
  MotorDriver("MotorDriver"),
  IOExtender("IOExtender"),
  IDReader("IDReader"),
  IR_Sender("IR_Sender"),
  IR_Reader("IR_Reader"),
  NFC_Reader("NFC_Reader"),
  DCCDecoder("DCCDecoder"),
  SUSI("SUSI"),
  LedRGB("LedRGB"),
  LedBus("LedBus");
  private String value;

  PortMode( String value) {
    this.value = value;
  }

  public String getValue() {
    return this.value;
  }

  /**
   * Example: "SUSI" yields SUSI, while "susi" or "" yields null.
   */
  public static PortMode fromString(String text) {
    if (text == null) {
      return null;
    }
    for (PortMode b : PortMode.values()) {
      if (b.value.equals(text)) {
        return b;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return value;
  }
}
