/*
 * Base for input managers that keeps the Screen given at construction and turns key codes into
 * characters. Subclasses decide which characters count as letters and deliver the events through
 * sendEvent.
 */
package de.elvetor.gui.component.general;

import de.elvetor.gui.component.base.Screen;
import de.elvetor.gui.event.InputManager;
import de.elvetor.qnames.QName;

public abstract class AbstractInputManager implements InputManager {

  private Screen screen;

  protected AbstractInputManager(Screen screen) {
    this.screen = screen;
  }

  @Override
  public Screen getScreen() {
    return this.screen;
  }

  /**
   * Codes outside 32 to 255 give char 0.
   */
  protected char getKeyChar( int key ) {
    // Try to send keyChar for all printable keys (position for alphabet and numbers)
    if( key >= 32 && key <= 255 ) {
      return (char) key;
    }
    return 0;
  }

  @Override
  public abstract boolean isLetter( char keyChar );

  protected abstract void sendEvent( QName id, char keyChar, int modifiers );

}
