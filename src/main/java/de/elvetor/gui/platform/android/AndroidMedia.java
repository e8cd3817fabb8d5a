/*
 * Plays raw sound resources and records microphone audio as AAC in MPEG-4, using the activity of
 * the currently focused dialog. initRecording stores the optional start and stop sounds and the
 * time limit that later startRecording calls use. Starting and stopping a recording play those
 * sounds.
 */
package de.elvetor.gui.platform.android;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import de.elvetor.gui.android.UIFactoryAndroid;
import de.elvetor.gui.android.controller.AndroidDialog;
import de.elvetor.gui.component.base.MediaInterface;
import de.elvetor.gui.component.base.Platform;
import de.elvetor.log.Logger;
import de.elvetor.qnames.QName;
import de.elvetor.system.base.Storage;

public class AndroidMedia implements MediaInterface {

  private MediaRecorder mediaRecorder;
  MediaPlayer mediaPlayer = null;

  /**
   * Recording limit in milliseconds, passed to setMaxDuration; stays at 30000 unless initRecording
   * is called.
   */
  private int maxRecordingTime = 30000;

  public AndroidMedia() {
  }

  private final MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
    @Override
    public void onCompletion( MediaPlayer mediaPlayer ) {
      // A newer playSound call may already have replaced the field, so only the matching player is
      // cleared; every finished player is still released.
      if (mediaPlayer == AndroidMedia.this.mediaPlayer) {
        AndroidMedia.this.mediaPlayer = null;
      }
      mediaPlayer.reset();
      mediaPlayer.release();
    }
  };

  @Override
  public void playSound( QName soundID ) {
    // Replaces the field without stopping an earlier player, which keeps playing and releases
    // itself through the completion listener.
    mediaPlayer = MediaPlayer.create( ((AndroidDialog) Platform.getInstance().getScreen().getFocusDialog()).getActivity(),
        UIFactoryAndroid.getRessourceID( "raw", soundID ) );
    mediaPlayer.setOnCompletionListener( onCompletionListener );
    mediaPlayer.setVolume( 100f, 100f );
    mediaPlayer.start();
  }

  public boolean isPlaying() {
    return ((mediaPlayer != null) && (mediaPlayer.isPlaying()));
  }

  private QName startSoundID, stopSoundID;

  @Override
  public void initRecording( QName startSoundID, QName stopSoundID, int maxRecordingTime ) {
    this.startSoundID = startSoundID;
    this.stopSoundID = stopSoundID;
    this.maxRecordingTime = maxRecordingTime;
  }

  @Override
  public boolean isRecording() {
    return (mediaRecorder != null);
  }

  @Override
  public boolean startRecording( Storage fileStorage, String filename ) {
    try {
      AndroidDialog dialog = (AndroidDialog) Platform.getInstance().getScreen().getFocusDialog();
      int permissionCheck = dialog.getActivity().checkSelfPermission( Manifest.permission.RECORD_AUDIO );
      if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
        // Without the permission this only asks for it and returns false; the caller must call
        // again after it is granted.
        dialog.getActivity().requestPermissions( new String[] {Manifest.permission.RECORD_AUDIO}, 0 );
        return false;
      }
      if (mediaRecorder != null) {
        // An active recording is ended first, which also plays the stop sound before the start
        // sound.
        stopRecording();
      }
      mediaRecorder = new MediaRecorder();
      mediaRecorder.setAudioSource( MediaRecorder.AudioSource.MIC );
      mediaRecorder.setOutputFormat( MediaRecorder.OutputFormat.MPEG_4 );
      mediaRecorder.setOutputFile( fileStorage.getPath( filename ) );
      mediaRecorder.setAudioEncoder( MediaRecorder.AudioEncoder.AAC );
      mediaRecorder.setMaxDuration( maxRecordingTime );
      mediaRecorder.prepare();
      mediaRecorder.setOnInfoListener( new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo( MediaRecorder mr, int what, int extra ) {
          // The recorder stops itself at the limit but the field stays set, so isRecording remains
          // true until stopRecording runs.
          if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            Logger.info( "Voice recording: Maximum Duration Reached" );
            if (stopSoundID != null) {
              playSound( stopSoundID );
            }
          }
        }
      } );
      if (startSoundID != null) {
        playSound( startSoundID );
      }
      mediaRecorder.start();
      return true;
    } catch( Exception ex ) {
      Logger.error( "Error starting mediaRecorder", ex );
      // A recorder that failed during setup is released so isRecording reports false again.
      if (mediaRecorder != null) {
        mediaRecorder.release();
        mediaRecorder = null;
      }
    }
    return false;
  }

  @Override
  public void stopRecording() {
    try {
      if (mediaRecorder != null) mediaRecorder.stop();
    }
    catch (RuntimeException ex) {
      Logger.error( "Error stopping mediaRecorder", ex );
    }
    finally {
      // Runs even when stop throws, so a failed stop still frees the recorder; the stop sound also
      // plays when nothing was recording.
      if (mediaRecorder != null) {
        mediaRecorder.release();
        mediaRecorder = null;
      }
      if (stopSoundID != null) {
        playSound( stopSoundID );
      }
    }
  }
}
