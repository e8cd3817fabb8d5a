/*
 * Lists the kinds of function an action can have, each tied to a text equal to its constant name.
 * fromString does an exact, case-sensitive lookup that returns null for null or unknown text.
 */
package de.elvetor.rail.model;

public enum FunctionType {

  Pulse("Pulse"),
  Switch("Switch"),
  Toggle("Toggle"),
  Light("Light"),
  Direction("Direction"),
  Mode("Mode"),
  Auto("Auto"),
  Disconnect("Disconnect"),
  Sound("Sound"),
  /**
   * EnumAction.getLabel gives Balise, Path and Job their own labels.
   */
  Balise("Balise"),
  Path("Path"),
  Job("Job"),
  /**
   * EnumAction.getTypeImage gives Left, Right, Three and Cross their own track icons and shows
   * every other type with the sensor icon.
   */
  Left("Left"),
  Right("Right"),
  Three("Three"),
  Cross("Cross"),
  Yturn("Yturn"),
  Stop("Stop"),
  Warn("Warn"),
  Sign("Sign");

  private String value;

  FunctionType(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  public static FunctionType fromString(String text) {
    if (text == null) {
      return null;
    }
    for (FunctionType kind : FunctionType.values()) {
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
