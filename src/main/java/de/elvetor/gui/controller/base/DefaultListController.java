package de.elvetor.gui.controller.base;

/**
 * The ListController used when a choice names no controller class.
 */
public class DefaultListController extends ListController {

  public DefaultListController() {
  }
}
