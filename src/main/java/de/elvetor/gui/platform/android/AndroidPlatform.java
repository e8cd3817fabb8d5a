package de.elvetor.gui.platform.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import de.elvetor.gui.android.AndroidScreen;
import de.elvetor.gui.android.UIFactoryAndroid;
import de.elvetor.gui.component.base.ComponentBitmap;
import de.elvetor.gui.component.base.ComponentColor;
import de.elvetor.gui.component.base.MediaInterface;
import de.elvetor.gui.component.base.Platform;
import de.elvetor.gui.component.base.ProgressTask;
import de.elvetor.gui.component.base.Screen;
import de.elvetor.gui.component.base.TaskHandler;
import de.elvetor.gui.guidef.Application;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.gui.guidef.ControllerFactory;
import de.elvetor.gui.ui.base.UIFactory;
import de.elvetor.gui.view.figure.ShapeStyle;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Context;
import de.elvetor.models.tree.ModelFactoryTable;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.uiModels.RailUiFactory;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.stream.StreamHelper;
import de.elvetor.system.base.Storage;
import de.elvetor.system.base.SystemManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The Android platform of the app. GUI definitions are the assets in folder "gui": a dialog or
 * module &lt;name&gt; is gui/&lt;name&gt;.xml, the application definition gui/application.xml, images
 * are read by their ID's local name below gui (e.g. gui/icons/track/icon_up.png). Colors are the
 * app's color resources named like the color ID, the colors of dialog definitions and the named
 * and hex colors of Platform.
 * <p>loadServices runs once: a second call, e.g. by an activity that needs the GUI before the
 * AndroidLoader is done, waits for the first.</p>
 */
public class AndroidPlatform extends Platform {

  public static final String GUI_FOLDER = "gui";

  private final Context context;
  private final UIFactoryAndroid uiFactory = new UIFactoryAndroid();
  private final AndroidScreen screen = new AndroidScreen();
  private MediaInterface media;
  private Storage guiStorage;
  private ControllerBuilder controllerBuilder;
  private final Set<QName> colorsLookedUp = Collections.synchronizedSet(new HashSet<QName>());

  private final Object loadLock = new Object();
  private boolean servicesLoading = false;
  private boolean servicesLoaded = false;
  private Thread loadingThread;

  public AndroidPlatform(Context context) {
    super();
    this.context = context;
    ShapeStyle.COLOR_TEMP_TRANSPARENT = getColor(ComponentColor.TRANSPARENT);
  }

  public Context getContext() {
    return context;
  }

  @Override
  public synchronized Storage getGuiStorage() {
    if (guiStorage == null) {
      guiStorage = SystemManager.getInstance().getStorage(SystemManager.STORAGE_CLASSPATH, GUI_FOLDER);
    }
    return guiStorage;
  }

  /**
   * Returns the builder once the services are loaded, loading them first if needed (except on the
   * thread loading them).
   */
  @Override
  public ControllerBuilder getControllerBuilder() {
    boolean wait;
    synchronized (loadLock) {
      wait = !servicesLoaded && (Thread.currentThread() != loadingThread);
    }
    if (wait) ensureServicesLoaded();
    return builder();
  }

  private synchronized ControllerBuilder builder() {
    if (controllerBuilder == null) {
      controllerBuilder = new ControllerBuilder(context, uiFactory);
    }
    return controllerBuilder;
  }

  @Override
  public UIFactory getUiFactory() {
    return uiFactory;
  }

  @Override
  public Screen getScreen() {
    return screen;
  }

  @Override
  public synchronized MediaInterface getMedia() {
    if (media == null) media = new AndroidMedia();
    return media;
  }

  @Override
  public TaskHandler createTaskHandler(ProgressTask task) {
    return new AndroidProgressTask(task);
  }

  //------------------------------------------------------------------ services

  /**
   * Registers the model factories of the GUI definitions and the app's UI models (PiRail registers
   * the railway's), reads the application definition and starts the railway. Runs once; a call
   * while another thread loads waits for it.
   */
  @Override
  public void loadServices(Context context) throws Exception {
    synchronized (loadLock) {
      while (servicesLoading) {
        loadLock.wait();
      }
      if (servicesLoaded) return;
      servicesLoading = true;
      loadingThread = Thread.currentThread();
    }
    try {
      ModelFactoryTable factoryTable = ModelFactoryTable.getInstance();
      factoryTable.getOrSetFactory(ControllerFactory.NAMESPACE, ControllerFactory.class);
      factoryTable.getOrSetFactory(RailUiFactory.NAMESPACE, RailUiFactory.class);
      setStartupProgress(40);
      Application application = builder().getApplication();
      if (application == null) {
        throw new IllegalStateException("No GUI application definition in assets folder " + GUI_FOLDER);
      }
      Logger.info("GUI application loaded, initial dialog=" + application.getInitialDialog());
      setStartupProgress(60);
      PiRail.getInstance();
      setStartupProgress(90);
    }
    finally {
      synchronized (loadLock) {
        servicesLoading = false;
        servicesLoaded = true;
        loadingThread = null;
        loadLock.notifyAll();
      }
    }
  }

  /**
   * Loads the services if that has not been done yet, else waits until it is done; an error is
   * logged.
   */
  public void ensureServicesLoaded() {
    try {
      loadServices(context);
    }
    catch (Exception ex) {
      Logger.error("Error loading services", ex);
    }
  }

  public boolean isServicesLoaded() {
    synchronized (loadLock) {
      return servicesLoaded;
    }
  }

  //------------------------------------------------------------------ colors

  @Override
  protected ComponentColor createColor(int red, int green, int blue, double alpha) {
    int alphaValue = (int) Math.round(Math.max(0, Math.min(1, alpha)) * 255);
    return new AndroidColor(Color.argb(alphaValue, red, green, blue));
  }

  /**
   * A color defined here (e.g. by a dialog's colors) wins over a color resource of that name.
   */
  @Override
  public void setColor(QName colorID, int red, int green, int blue, double alpha) {
    if (colorID != null) colorsLookedUp.add(colorID);
    super.setColor(colorID, red, green, blue, alpha);
  }

  /**
   * The first request for a color ID looks for a color resource of its name (res/values colors).
   */
  @Override
  public ComponentColor getColor(QName colorID) {
    if ((colorID != null) && colorsLookedUp.add(colorID)) {
      android.content.Context app = AndroidApplication.getInstance();
      if (app != null) {
        Resources resources = app.getResources();
        int resID = resources.getIdentifier(colorID.getName(), "color", app.getPackageName());
        if (resID != 0) {
          int color = resources.getColor(resID, null);
          super.setColor(colorID, Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255.0);
        }
      }
    }
    return super.getColor(colorID);
  }

  //------------------------------------------------------------------ bitmaps

  @Override
  public ComponentBitmap loadBitmap(InputStream in) throws IOException {
    return decode(StreamHelper.toBytes(in));
  }

  @Override
  public ComponentBitmap loadBitmapFile(String filePath) throws IOException {
    InputStream in = new FileInputStream(filePath);
    try {
      return decode(StreamHelper.toBytes(in));
    }
    finally {
      StreamHelper.close(in);
    }
  }

  private static ComponentBitmap decode(byte[] bytes) {
    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    if (bitmap == null) return null;
    return new AndroidBitmap(bitmap, bytes);
  }

  //------------------------------------------------------------------ browser

  /**
   * Opens url with the app the system has for it (ACTION_VIEW).
   */
  @Override
  public boolean openBrowser(String url) {
    AndroidApplication app = AndroidApplication.getInstance();
    if ((app == null) || (url == null)) return false;
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    Activity activity = app.getCurrentActivity();
    try {
      if (activity != null) {
        activity.startActivity(intent);
      }
      else {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
      }
      return true;
    }
    catch (ActivityNotFoundException ex) {
      Logger.warn("No app to open " + url);
      return false;
    }
  }
}
