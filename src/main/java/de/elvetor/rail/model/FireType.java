/*
 * Lists the conditions under which something fires, each tied to a text equal to its constant
 * name. fromString does an exact, case-sensitive lookup that returns null for null or unknown
 * text, and toString returns that same text.
 */
package de.elvetor.rail.model;

public enum FireType {

    onFall("onFall"),
    onRise("onRise"),
    onChange("onChange"),
    cyclic("cyclic");

    private String value;

    FireType(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    public static FireType fromString(String text) {
      if (text == null) {
        return null;
      }
      for (FireType kind : FireType.values()) {
        if (kind.value.equals(text)) {
          return kind;
        }
      }
      return null;
    }

    public String toString() {
      return value;
    }
  }
