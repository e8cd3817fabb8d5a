/*
 * Declares what a screen provides: resizing, bounds, single-window mode and the focused dialog.
 */
package de.elvetor.gui.component.base;

public interface Screen {

  public void setScreenSize(int screenWidth, int screenHeight);

  public Rect getScreenBounds();

  public boolean isSingleWindow();

  public de.elvetor.gui.event.Dialog getFocusDialog();
}
