package de.elvetor.rail.model;

@SuppressWarnings("unchecked")
public enum OutMode {

  none				("none"),
  Switch				  ("Switch"),
  Pulse           ("Pulse"),
  PWM		        ("PWM"),
  Servo           ("Servo"),
  RGB             ("RGB"),
  GRB             ("GRB");

  private String value;

  private OutMode(String value) {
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
  public static OutMode fromString(String value) {
    if (value == null) return null;
    for (OutMode outMode : OutMode.values()) {
      if (outMode.value.equals(value)) return outMode;
    }
    return null;
  }

  public String toString() {
    return value;
  }

  /**
   * Switch, Pulse and none are not numeric; none is a real constant, distinct from a null mode.
   */
  public boolean isNumeric() {
    return (this == PWM) || (this == Servo) || (this == RGB) || (this == GRB);
  }

  public boolean isColor() {
    return (this == RGB) || (this == GRB);
  }
}
