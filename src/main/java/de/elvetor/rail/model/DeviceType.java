/*
 * Lists the kinds of device, each tied to a text equal to its constant name. fromString does an
 * exact, case-sensitive lookup that returns null for null or unknown text.
 */
package de.elvetor.rail.model;

public enum DeviceType {

  locomotive("locomotive"),
  switchBox("switchBox"),
  controller("controller"),
  z21_loco("z21_loco"),
  z21_switchbox("z21_switchbox");

  private String value;

  DeviceType(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  public static DeviceType fromString(String text) {
    if (text == null) {
      return null;
    }
    for (DeviceType kind : DeviceType.values()) {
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

  /**
   * The plain and the z21 variant count alike: locomotive and z21_loco give true and null gives
   * false. isSwitchBox pairs switchBox with z21_switchbox in the same way.
   */
  public static boolean isLocomotive(DeviceType devType) {
    if (devType == null) {
      return false;
    }
    return (devType == locomotive) || (devType == z21_loco);
  }

  public static boolean isSwitchBox(DeviceType devType) {
    if (devType == null) {
      return false;
    }
    return (devType == switchBox) || (devType == z21_switchbox);
  }
}
