/*
 * Callback contract that ChangePic uses to hand back the chosen file path and bitmap.
 */
package de.elvetor.rail.client.editIcon;

import de.elvetor.gui.component.base.ComponentBitmap;

public interface ChangePicCaller {

  public String getFilePath();

  public void setIcon(String filePath, ComponentBitmap bitmap);
}
