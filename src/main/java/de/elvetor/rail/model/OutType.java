package de.elvetor.rail.model;

/**
 * Kind of an output: a plain switched pin, a PWM or servo pin, a motor driver output or an
 * addressable LED bus.
 */
public enum OutType {
  Pin("Pin"),
  PWM("PWM"),
  Servo("Servo"),
  Motor("Motor"),
  LedBus("LedBus"),
  Ext("Ext");

  private String value;

  OutType(String value) {
    this.value = value;
  }

  public String getValue() {
    return this.value;
  }

  /**
   * Exact, case-sensitive match; null for unknown or null text.
   */
  public static OutType fromString(String text) {
    if (text == null) {
      return null;
    }
    for (OutType b : OutType.values()) {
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
