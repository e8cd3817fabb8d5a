package de.elvetor.gui.view.base;

/**
 * Transition used when a module container changes its module.
 */
public enum ViewAnimation {
  NONE
}
