package de.elvetor.system.android;

import android.content.res.AssetManager;

import de.elvetor.log.Logger;
import de.elvetor.stream.StreamHelper;
import de.elvetor.system.base.Storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.TreeSet;

/**
 * Storage over the APK assets below basePath with a file system directory behind it: names are
 * read from the assets first, then from the directory; writes always go into the directory.
 * Without an AssetManager it is a plain directory storage.
 */
public class FileStorage implements Storage {

  private final AssetManager assets;
  private final String basePath;
  private final File dir;

  /**
   * @param assets   the app's assets, or null for a directory only storage
   * @param basePath folder within the assets, "" for the top folder
   * @param dir      directory used for files that are no assets, for writing and for getPath
   */
  public FileStorage(AssetManager assets, String basePath, String dir) {
    this.assets = assets;
    this.basePath = normalize(basePath);
    this.dir = new File(dir);
  }

  /**
   * Returns the storage of the sub folder path; null, "" and "." give this storage, an absolute
   * path gives a directory only storage of that path.
   */
  public FileStorage getSubStorage(String path) {
    if ((path != null) && new File(path).isAbsolute()) {
      return new FileStorage(null, "", path);
    }
    String subPath = normalize(path);
    if (subPath.length() == 0) {
      return this;
    }
    return new FileStorage(assets, assetPath(subPath), file(subPath).getPath());
  }

  private static String normalize(String name) {
    if (name == null) return "";
    String path = name.replace('\\', '/');
    while (path.startsWith("./")) path = path.substring(2);
    while (path.startsWith("/")) path = path.substring(1);
    while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
    if (path.equals(".")) path = "";
    return path;
  }

  private String assetPath(String name) {
    if (basePath.length() == 0) return name;
    if (name.length() == 0) return basePath;
    return basePath + "/" + name;
  }

  private File file(String name) {
    if (name.length() == 0) return dir;
    return new File(dir, name);
  }

  private boolean isAssetFile(String assetPath) {
    if ((assets == null) || (assetPath.length() == 0)) return false;
    try {
      assets.open(assetPath).close();
      return true;
    }
    catch (IOException ex) {
      return false;
    }
  }

  private String[] listAssets(String assetPath) {
    if (assets == null) return null;
    try {
      return assets.list(assetPath);
    }
    catch (IOException ex) {
      return null;
    }
  }

  @Override
  public boolean exists(String name) {
    String path = normalize(name);
    if (file(path).exists()) return true;
    String assetPath = assetPath(path);
    if (isAssetFile(assetPath)) return true;
    String[] children = listAssets(assetPath);
    return (children != null) && (children.length > 0);
  }

  /**
   * A file that only exists as an asset is copied into the directory first, so the path can be
   * opened as a java.io.File.
   */
  @Override
  public String getPath(String name) {
    String path = normalize(name);
    File file = file(path);
    if (!file.exists() && isAssetFile(assetPath(path))) {
      try {
        extract(assetPath(path), file);
      }
      catch (IOException ex) {
        Logger.error("Could not extract asset " + assetPath(path) + " to " + file.getAbsolutePath(), ex);
        file.delete();
      }
    }
    return file.getAbsolutePath();
  }

  private void extract(String assetPath, File file) throws IOException {
    File parent = file.getParentFile();
    if ((parent != null) && !parent.exists()) parent.mkdirs();
    InputStream in = assets.open(assetPath);
    try {
      copy(in, file, false);
    }
    finally {
      StreamHelper.close(in);
    }
  }

  private static void copy(InputStream in, File target, boolean append) throws IOException {
    OutputStream out = new FileOutputStream(target, append);
    try {
      byte[] buffer = new byte[8192];
      int len;
      while ((len = in.read(buffer)) > 0) {
        out.write(buffer, 0, len);
      }
    }
    finally {
      StreamHelper.close(out);
    }
  }

  /**
   * Returns the sorted names of the assets and files directly in this storage, each name once.
   */
  @Override
  public String[] list() {
    Set<String> names = new TreeSet<String>();
    String[] assetNames = listAssets(basePath);
    if (assetNames != null) {
      // Robolectric lists the files of sub folders too ("sub/file"): only the direct entry counts
      for (String assetName : assetNames) names.add(assetName.split("/")[0]);
    }
    String[] fileNames = dir.list();
    if (fileNames != null) {
      for (String fileName : fileNames) names.add(fileName);
    }
    return names.toArray(new String[names.size()]);
  }

  @Override
  public InputStream read(String name) throws IOException {
    String path = normalize(name);
    String assetPath = assetPath(path);
    if ((assets != null) && (assetPath.length() > 0)) {
      try {
        return assets.open(assetPath);
      }
      catch (IOException ex) {
        // not an asset: read it from the directory
      }
    }
    return new FileInputStream(file(path));
  }

  @Override
  public OutputStream write(String name, boolean append, boolean backup) throws IOException {
    File file = file(normalize(name));
    File parent = file.getParentFile();
    if ((parent != null) && !parent.exists() && !parent.mkdirs()) {
      throw new IOException("Could not create folder " + parent.getAbsolutePath());
    }
    if (backup && file.exists()) {
      File backupFile = new File(file.getPath() + ".bak");
      if (append) {
        InputStream in = new FileInputStream(file);
        try {
          copy(in, backupFile, false);
        }
        finally {
          StreamHelper.close(in);
        }
      }
      else {
        backupFile.delete();
        if (!file.renameTo(backupFile)) {
          throw new IOException("Could not rename " + file.getAbsolutePath() + " to " + backupFile.getName());
        }
      }
    }
    return new FileOutputStream(file, append);
  }
}
