/*
 * Lists the roles a single port pin can play, such as direction, PWM, bus lines or sensor, each
 * with a string equal to its constant name. toString returns that string and fromString maps it
 * back.
 */
package de.elvetor.rail.model;

public enum PortPinType {
  DirPin("DirPin"),
  PWM_Pin("PWM_Pin"),
  DataPin("DataPin"),
  ClockPin("ClockPin"),
  SendPin("SendPin"),
  ReceivePin("ReceivePin"),
  RX_Pin("RX_Pin"),
  TX_Pin("TX_Pin"),
  SCL_Pin("SCL_Pin"),
  SDA_Pin("SDA_Pin"),
  MISO_Pin("MISO_Pin"),
  MOSI_Pin("MOSI_Pin"),
  SS_Pin("SS_Pin"),
  SCK_Pin("SCK_Pin"),
  CAN_High_Pin("CAN_High_Pin"),
  CAN_Low_Pin("CAN_Low_Pin"),
  CustomPin_1("CustomPin_1"),
  CustomPin_2("CustomPin_2"),
  CustomPin_3("CustomPin_3"),
  CustomPin_4("CustomPin_4"),
  SensorPin("SensorPin");
  private String value;

  PortPinType( String value) {
    this.value = value;
  }

  public String getValue() {
    return this.value;
  }

  /**
   * Linear, case-sensitive match on the stored string; null or unknown text, e.g. "pwm_pin",
   * returns null rather than throwing.
   */
  public static PortPinType fromString(String text) {
    if (text == null) {
      return null;
    }
    for (PortPinType b : PortPinType.values()) {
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
