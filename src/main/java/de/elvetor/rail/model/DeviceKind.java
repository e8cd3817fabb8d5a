/*
 * Lists the drive kinds of a device, each tied to a text equal to its constant name. fromString
 * maps a text back by exact, case-sensitive match and gives null for null or unknown text;
 * toString returns the same text.
 */
package de.elvetor.rail.model;

public enum DeviceKind {

  other("other"),
  steam("steam"),
  diesel("diesel"),
  electric("electric"),
  hydrogen("hydrogen"),
  battery("battery");

  private String value;

  DeviceKind(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  public static DeviceKind fromString(String text) {
    if (text == null) {
      return null;
    }
    for (DeviceKind kind : DeviceKind.values()) {
      if (kind.value.equals(text)) {
        return kind;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return value;
  }
}
