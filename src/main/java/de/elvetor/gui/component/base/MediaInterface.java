package de.elvetor.gui.component.base;

import de.elvetor.qnames.QName;
import de.elvetor.system.base.Storage;

/**
 * Sound playback and voice recording of a platform.
 */
public interface MediaInterface {

  public void playSound(QName soundID);

  /**
   * Sets the sounds played when a recording starts and stops (either may be null) and the maximum
   * recording time in milliseconds.
   */
  public void initRecording(QName startSoundID, QName stopSoundID, int maxRecordingTime);

  /**
   * Records into filename of fileStorage; returns false if recording could not be started.
   */
  public boolean startRecording(Storage fileStorage, String filename);

  public void stopRecording();

  public boolean isRecording();
}
