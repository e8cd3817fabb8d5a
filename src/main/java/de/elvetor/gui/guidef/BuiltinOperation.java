/*
 * Fixed set of built-in GUI operations. Each constant carries a string equal to its own name, and
 * fromString maps that string back to the constant.
 */
package de.elvetor.gui.guidef;

public enum BuiltinOperation {
  
  Ok          ("Ok"),
  Cancel      ("Cancel"),
  Validate    ("Validate"),
  Sync        ("Sync"),
  Exit        ("Exit"),
  Next        ("Next"),
  Prev        ("Prev"),
  NextSelection("NextSelection"),
  PrevSelection("PrevSelection"),
  InitBindings("InitBindings"),
  prevComp("prevComp"),
  nextComp("nextComp"),
  up("up"),
  down("down"),
  left("left"),
  right("right"),
  openDialog("openDialog")
  ;

  private String value;
  
  private BuiltinOperation(String value) {
    this.value = value;
  }
  
  public String getValue() {
    return value;
  }
  
  /**
   * Linear, case-sensitive search over all constants. Null or an unknown string returns null; for
   * example "Ok" yields Ok, while "ok" yields null.
   */
  public static BuiltinOperation fromString(String value) {
    if (value != null) {
      for (BuiltinOperation op : BuiltinOperation.values()) {
        if (op.value.equals(value)) {
          return op;
        }
      }
    }
    return null;
  }

  /**
   * Returns the carried string, so toString and fromString round-trip.
   */
  public String toString() {
    return value;
  }
}
