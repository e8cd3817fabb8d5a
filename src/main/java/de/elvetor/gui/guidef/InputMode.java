package de.elvetor.gui.guidef;

/**
 * Input mode of a text control (attribute inputMode of ctrlType); numeric input is right aligned.
 */
public enum InputMode {

  none("none"),
  numeric("numeric");

  private String value;

  private InputMode(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  /**
   * Exact, case-sensitive match; null or an unknown value yields null.
   */
  public static InputMode fromString(String value) {
    if (value != null) {
      for (InputMode mode : InputMode.values()) {
        if (mode.value.equals(value)) {
          return mode;
        }
      }
    }
    return null;
  }

  public String toString() {
    return value;
  }
}
