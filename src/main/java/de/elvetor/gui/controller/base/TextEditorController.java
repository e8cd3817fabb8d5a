package de.elvetor.gui.controller.base;

/**
 * Controller of a multi-line text area (TextEditorCtrlType).
 */
public class TextEditorController extends TextController {

  public TextEditorController() {
  }
}
