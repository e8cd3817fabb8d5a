package de.elvetor.gui.guidef;

/**
 * How the cells of a table control are edited in place (attribute inPlaceEdit of tableCtrlType).
 */
public enum InplaceEdit {

  none("none"),
  click("click"),
  doubleClick("doubleClick");

  private String value;

  private InplaceEdit(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  /**
   * Exact, case-sensitive match; null or an unknown value yields null.
   */
  public static InplaceEdit fromString(String value) {
    if (value != null) {
      for (InplaceEdit edit : InplaceEdit.values()) {
        if (edit.value.equals(value)) {
          return edit;
        }
      }
    }
    return null;
  }

  public String toString() {
    return value;
  }
}
