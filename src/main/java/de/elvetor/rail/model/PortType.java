/*
 * Lists the port kinds, each with a string equal to its constant name. fromString matches that
 * string exactly and returns null for null or unmatched text, so toString output parses back to
 * the same constant.
 */
package de.elvetor.rail.model;

public enum PortType {
  MotorPort("MotorPort"),
  Bridge("Bridge"),
  SerialPort("SerialPort"),
  SerialModulated("SerialModulated"),
  I2CPort("I2CPort"),
  SPIPort("SPIPort"),
  CANPort("CANPort"),
  LedBus("LedBus"),
  CustomPort("CustomPort");
  private String value;

  PortType( String value) {
    this.value = value;
  }

  public String getValue() {
    return this.value;
  }

  public static PortType fromString(String text) {
    if (text == null) {
      return null;
    }
    for (PortType b : PortType.values()) {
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
