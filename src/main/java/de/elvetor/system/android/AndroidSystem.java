package de.elvetor.system.android;

import de.elvetor.log.Logger;
import de.elvetor.models.tree.Context;
import de.elvetor.models.tree.DefaultRoot;
import de.elvetor.system.base.Storage;
import de.elvetor.system.base.SystemManager;

import java.io.File;

/**
 * SystemManager of the Android app: the program files are the APK assets, app data and private
 * downloads are folders in the app's files directory.
 */
public class AndroidSystem extends SystemManager {

  public static final String DEFAULT_PROGRAM_NAME = "PI-Rail";
  public static final String DIR_APPDATA = "appdata";
  public static final String DIR_DOWNLOADS = "downloads";

  private final FileStorage classpathStorage;
  private final FileStorage appDataStorage;
  private final FileStorage downloadsStorage;

  /**
   * @param systemName       absolute path of the app's files directory
   * @param classpathStorage storage of the APK assets
   * @param appName          the app's label, used as program name; null gives DEFAULT_PROGRAM_NAME
   */
  public AndroidSystem(String systemName, FileStorage classpathStorage, String appName, String version) {
    super((appName == null) ? DEFAULT_PROGRAM_NAME : appName);
    this.classpathStorage = classpathStorage;
    this.appDataStorage = new FileStorage(null, "", new File(systemName, DIR_APPDATA).getAbsolutePath());
    this.downloadsStorage = new FileStorage(null, "", new File(systemName, DIR_DOWNLOADS).getAbsolutePath());
    Logger.info("AndroidSystem " + getProgramName() + " version " + version + ", files in " + systemName);
  }

  /**
   * Returns the storage of type for the sub folder path, or null for an unknown type
   */
  @Override
  public Storage getStorage(String type, String path) {
    FileStorage storage;
    if (STORAGE_CLASSPATH.equals(type)) {
      storage = classpathStorage;
    }
    else if (STORAGE_APPDATA.equals(type)) {
      storage = appDataStorage;
    }
    else if (STORAGE_DOWNLOADS.equals(type)) {
      storage = downloadsStorage;
    }
    else {
      Logger.warn("Unknown storage type '" + type + "'");
      return null;
    }
    return storage.getSubStorage(path);
  }

  @Override
  public Context createContext() {
    return new Context(new DefaultRoot());
  }
}
