/*
 * Declares a single callback that takes no arguments and returns nothing.
 */
package de.elvetor.gui.component.base;

public interface SystemThreadAction {

  public void doSystemThreadAction();

}
