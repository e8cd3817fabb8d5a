/*
 * Android Screen that tracks the dialog holding focus; the bounds, window-mode and size methods
 * only throw.
 */
package de.elvetor.gui.android;

import de.elvetor.gui.android.adapter.AndroidUIAdapter;
import de.elvetor.gui.android.controller.AndroidDialog;
import de.elvetor.gui.component.base.Rect;
import de.elvetor.gui.component.base.Screen;
import de.elvetor.gui.event.Dialog;

public class AndroidScreen implements Screen {

  /**
   * Stays null until setFocusDialog is called.
   */
  private AndroidDialog  focusDialog;

  public AndroidScreen() {
  }

  @Override
  public Rect getScreenBounds() {
    throw new RuntimeException( "TODO" );
  }

  @Override
  public boolean isSingleWindow() {
    throw new RuntimeException( "TODO" );
  }

  @Override
  public void setScreenSize( int width, int height ) {
    throw new RuntimeException( "TODO" );
  }

  @Override
  public Dialog getFocusDialog() {
    return focusDialog;
  }

  public void setFocusDialog( AndroidDialog focusDialog ) {
    this.focusDialog = focusDialog;
  }

  /**
   * Only asks the adapter for focus; focusDialog is left unchanged.
   */
  public void switchFocus( AndroidUIAdapter adapter ) {
    adapter.requestFocus();
  }
}
