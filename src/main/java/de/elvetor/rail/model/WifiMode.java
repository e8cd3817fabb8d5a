/*
 * Enum of the two Wi-Fi modes; fromString matches the exact string form and returns null for null
 * or unknown text, where valueOf would throw.
 */
package de.elvetor.rail.model;

public enum WifiMode {
  STA("STA"),
  AP("AP");

  private String value;

  WifiMode(String value) {
    this.value = value;
  }

  public String getValue() {
    return this.value;
  }

  public static WifiMode fromString(String text) {
    if (text == null) return null;
    for (WifiMode b : WifiMode.values()) {
      if (b.value.equals(text)) {
        return b;
      }
    }
    return null;
  }

  public String toString() {
    return value;
  }
}
