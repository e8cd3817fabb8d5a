package de.elvetor.gui.ui.base;

/**
 * Hosts the widgets of views: a dialog (gui.event.Dialog), a popup or the content of a module
 * container. Views attach to it with ViewPI.attachUIComponent, which asks getUIFactory for the
 * adapter of their widget.
 */
public interface UIContainer {

  public UIFactory getUIFactory();
}
