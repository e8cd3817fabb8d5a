/*
 * Android application object that boots the PI-Mobile runtime and tracks which activity is in
 * front. onCreate registers itself as the static instance, the default uncaught-exception handler
 * and the activity lifecycle listener. It then builds an AndroidSystem and AndroidPlatform from
 * the private files directory, the package label and the version name. The first activity created
 * starts an AndroidLoader over the resulting context, and finishedLoading later puts the
 * background synchronizer's status model into the data root. Lifecycle callbacks keep
 * currentActivity up to date for getCurrentActivity and exit, and a URI-keyed cache holds models
 * or dialog controllers until they are removed.
 */
package de.elvetor.gui.platform.android;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import de.elvetor.gui.android.activity.ExitActivity;
import de.elvetor.gui.android.activity.PiMobileActivity;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Context;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.Root;
import de.elvetor.system.android.AndroidSystem;
import de.elvetor.system.android.FileStorage;
import de.elvetor.system.base.BackgroundSynchronizer;

import java.util.Hashtable;

public class AndroidApplication extends Application implements Thread.UncaughtExceptionHandler, Application.ActivityLifecycleCallbacks {

  /**
   * Being a constant true, every lifecycle callback below logs its name.
   */
  private static final boolean DEBUG_STATES = true;

  /**
   * Created in initPiMobile; stays null if initialization throws, and the loader and
   * finishedLoading then work with null.
   */
  private Context context;

  /**
   * First activity ever created; once set, no further loader is started.
   */
  private Activity initialActivity;
  private Activity currentActivity;

  private static AndroidApplication instance = null;

  /**
   * Set by exit while an activity still has to finish, cleared when the task root is destroyed.
   */
  private boolean exiting = false;

  /**
   * A Hashtable is synchronized and throws NullPointerException for null keys or values.
   */
  private Hashtable cache = new Hashtable();

  public static AndroidApplication getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Logger.info("AndroidApplication.onCreate: Begin init PI-Mobile");
    // The instance is published before initPiMobile runs.
    instance = this;
    // Any thread without its own handler ends in uncaughtException, which kills the process.
    Thread.setDefaultUncaughtExceptionHandler(this);
    registerActivityLifecycleCallbacks(this);

    initPiMobile();

    Logger.info("Finished init PI-Mobile");
  }

  private void initPiMobile() {
    // The absolute path of the private files directory serves both as system name and as storage
    // base.
    String systemName = this.getFilesDir().getAbsolutePath();
    String appName = null;
    String version = null;
    try {
      PackageManager packageManager = getPackageManager();
      PackageInfo pinfo = packageManager.getPackageInfo(getPackageName(), 0);
      version = pinfo.versionName; //returns the version
      appName = packageManager.getApplicationLabel(pinfo.applicationInfo).toString(); //get app name defined in Android manifest
    } catch (Exception e) {
      Logger.error("Error reading android package info", e);
    }
    try {
      AndroidSystem system = new AndroidSystem(systemName, new FileStorage(this.getAssets(), "", systemName), appName, version);
      context = system.createContext();
      AndroidPlatform platform = new AndroidPlatform(context);
      platform.setStartupProgress(100);
    } catch (Exception e) {
      Logger.error("Error initializing PI-Mobile", e);
    }
  }

  public void finishedLoading(boolean synchronize) {
    // Without a synchronizer instance nothing is added.
    BackgroundSynchronizer backgroundSynchronizer = BackgroundSynchronizer.getInstance();
    if (backgroundSynchronizer != null) {
      // add the synchronizer's status model to the data root once
      Model stateModel = backgroundSynchronizer.getStatusModel();
      Root modelRoot = context.getDataRoot();
      // The status model is stored under its type name, so the count by that name detects an
      // earlier call.
      if (modelRoot.childCount(stateModel.type().name()) == 0) {
        modelRoot.add(stateModel.type().name(), stateModel);
      }
    }
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    Logger.info("AndroidApplication.onTerminate");
  }

  /**
   * Requests closing of application. The app will only close after the current activity
   * is closed. It there is no current activity, the ExitActivity is called to close the app
   */
  public void exit() {
    // With no activity in front there is nothing to finish, so the exit activity closes the app at
    // once.
    if (currentActivity == null) {
      ExitActivity.exitApplication(getApplicationContext());
    } else {
      exiting = true;
      // The isFinishing check avoids finishing an activity twice.
      if (!currentActivity.isFinishing()) currentActivity.finish();
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
    if (DEBUG_STATES) Logger.info("in AndroidApplication.onActivityCreated");
    currentActivity = activity;
    // Only the first created activity starts loading; later or recreated activities just become
    // current.
    if( initialActivity == null ) {
      initialActivity = activity;
      AndroidLoader loader = new AndroidLoader(context, this);
      loader.execute();
    }
  }

  @Override
  public void onActivityStarted(Activity activity) {
    if (DEBUG_STATES) Logger.info("in AndroidApplication.onActivityStarted");
    synchronized (this) {
      currentActivity = activity;
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {
    if (DEBUG_STATES) Logger.info("in AndroidApplication.onActivityResumed");
  }

  @Override
  public void onActivityPaused(Activity activity) {
    if (DEBUG_STATES) Logger.info("in AndroidApplication.onActivityPaused");
  }

  @Override
  public void onActivityStopped(Activity activity) {
    if (DEBUG_STATES) Logger.info("in AndroidApplication.onActivityStopped");
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    if (DEBUG_STATES) Logger.info("in AndroidApplication.onActivitySaveInstanceState");
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    if (DEBUG_STATES) Logger.info("in AndroidApplication.onActivityDestroyed");
    synchronized (this) {
      // Only the current activity is cleared, so a background activity destroyed after a newer one
      // started leaves the newer one in place.
      if (activity == currentActivity) currentActivity = null;
      if (!(activity instanceof ExitActivity)) { // don't process closing if ExitActivity closes
        if (activity.isTaskRoot()) {
          // the only activity of the task -> use this to force app exit
          exiting = false;
          ExitActivity.exitApplication(getApplicationContext());
        }
      }
    }
  }

  public PiMobileActivity getCurrentActivity() {
    synchronized (this) {
      // Activities that are not PiMobileActivity yield null.
      if (currentActivity instanceof PiMobileActivity) {
        return (PiMobileActivity) currentActivity;
      } else {
        return null;
      }
    }
  }

  public Context getContext() {
    return context;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable exception) {
    // The error is logged first because the next line ends the process.
    Logger.error("Uncaught exception", exception);
    android.os.Process.killProcess(android.os.Process.myPid());
    System.exit(1);
  }

  /**
   * The overloads limit what is stored; getFromCache returns Object, so callers cast, and a second
   * put with the same URI replaces the first value.
   */
  public void addToCache(Uri uri, Model model) {
    cache.put(uri, model);
  }

  public void addToCache(Uri uri, DialogController controller) {
    cache.put(uri, controller);
  }

  public Object getFromCache(Uri uri) {
    return cache.get(uri);
  }

  public void removeFromCache(Uri uri) {
    cache.remove(uri);
  }
}
