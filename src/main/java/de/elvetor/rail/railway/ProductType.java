/*
 * Lists the product kinds; each constant's string value equals its own name, and getValue and
 * toString return it.
 */
package de.elvetor.rail.railway;

public enum ProductType {
  Block("Block"),
  Entkuppeln("Entkuppeln"),
  Fahrauftrag("Fahrauftrag"),
  Fahrplan("Fahrplan"),
  Formsignal("Formsignal"),
  Fahrlicht("Fahrlicht"),
  IR_Sender("IR_Sender"),
  Licht("Licht"),
  Lichtsignal("Lichtsignal"),
  Motor("Motor"),
  Schild("Schild"),
  Sensor_Digital("Sensor_Digital"),
  Servo("Servo"),
  Sound("Sound"),
  Status_LED("Status_LED"),
  Weiche("Weiche");

  private String value;
  
  private ProductType(String id) {
    this.value = id;
  }
  
  public String getValue() {
    return this.value;
  }
  
  /**
   * Returns the constant whose value equals text exactly, case included, or null on null or no
   * match: "Servo" gives Servo, "servo" gives null.
   */
  public static ProductType fromString(String text) {
    ProductType result = null;
    if (text != null) {
      for (ProductType type : ProductType.values()) {
        if (type.value.equals(text)) {
          result = type;
          break;
        }
      }
    }
    return result;
  }
  
  public String toString() {
    return value;
  }
}
