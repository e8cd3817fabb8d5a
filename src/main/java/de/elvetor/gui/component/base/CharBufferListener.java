/*
 * Callbacks a CharBuffer fires after its text changes and after its cursor moves.
 */
package de.elvetor.gui.component.base;

public interface CharBufferListener {

  public void changed(CharBuffer chgBuffer);

  public void cursorMoved(CharBuffer chgBuffer);
}
