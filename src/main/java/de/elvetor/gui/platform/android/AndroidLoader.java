/*
 * Runs application startup on an AsyncTask worker thread. It loads the platform services for the
 * given model context, starts the background synchronizer when one exists, and reports success or
 * failure to the AndroidApplication through finishedLoading. Progress values go through progress,
 * which either logs them or publishes them to onProgressUpdate, where they are ignored.
 */
package de.elvetor.gui.platform.android;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Looper;

import de.elvetor.gui.component.base.Platform;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Context;
import de.elvetor.models.tree.Model;
import de.elvetor.system.base.BackgroundSynchronizer;

public class AndroidLoader extends AsyncTask<Void, Integer, Void> {

  private AssetManager assetMgr;

  private Context context;
  private AndroidApplication androidApplication;
  private Model data;

  public AndroidLoader( Context context, AndroidApplication androidApplication ) {
    this.context = context;
    this.androidApplication = androidApplication;
    assetMgr = AndroidApplication.getInstance().getAssets();
  }

  public Model getData() {
    return data;
  }

  /**
   * Before the Platform instance exists the percentage is logged instead of published to the UI
   * thread.
   */
  private void progress( int percent ) {
    if (Platform.getInstance() == null) {
      Logger.info( "Startup progress: "+percent+"%" );
    }
    else {
      publishProgress( percent );
    }
  }

  @Override
  protected void onPreExecute() {
  }

  @Override
  protected void onProgressUpdate( Integer... values ) {
  }

  @Override
  protected Void doInBackground( Void... voids ) {
    try {
      // Gives this worker thread a Looper, which Android requires before a Handler can be created
      // on it.
      Looper.prepare();
      progress( 20 );
      Platform.getInstance().loadServices( context );

      progress( 90 );
      BackgroundSynchronizer synchronizer = BackgroundSynchronizer.getInstance();
      if (synchronizer == null) {
        Logger.debug( "synchronizer is disabled" );
      } else {
        Logger.debug( "starting synchronizer..." );
        // Set before start so that exceptions escaping the synchronizer thread reach the
        // application.
        synchronizer.setUncaughtExceptionHandler( AndroidApplication.getInstance() );
        synchronizer.start();
        Logger.debug( "synchronizer started..." );
      }

      progress( 100 );
      androidApplication.finishedLoading( true );
    }
    catch (Exception ex) {
      Logger.error( "Exception loading pimobile", ex );
      androidApplication.finishedLoading( false );
    }
    return null;
  }

  @Override
  protected void onPostExecute( Void aVoid ) {
  }
}
