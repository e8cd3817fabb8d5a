package de.elvetor.gui.controller.base;

import de.elvetor.log.Logger;

/**
 * Controller of an integer field (IntegerCtrlType).
 */
public class IntegerController extends TextController {

  public IntegerController() {
  }

  public void setValue(int value) {
    super.setValue(Integer.valueOf(value));
  }

  /**
   * The value shown (as typed by the user) as Integer, null if the field is empty or holds no
   * number.
   */
  public Integer getIntegerValue() {
    Object shown = readView();
    if (shown == null) shown = value;
    if (shown == null) return null;
    if (shown instanceof Number) return ((Number) shown).intValue();
    String text = shown.toString().trim();
    if (text.length() == 0) return null;
    try {
      return Integer.valueOf(text);
    }
    catch (NumberFormatException ex) {
      Logger.debug("Controller ID=" + id + ": not an integer '" + text + "'");
      return null;
    }
  }

  @Override
  protected boolean storeValue(Object value) {
    if ((value instanceof String) && (((String) value).trim().length() > 0)) {
      try {
        value = Integer.valueOf(((String) value).trim());
      }
      catch (NumberFormatException ex) {
        return false;
      }
    }
    return super.storeValue(value);
  }
}
