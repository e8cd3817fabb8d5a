package de.elvetor.gui.controller.base;

/**
 * Checks a dialog before it closes with OK (DialogController.setValidator).
 */
public interface DialogValidator {

  /**
   * @return false to keep the dialog open
   */
  public boolean validate(DialogController dialogController);
}
