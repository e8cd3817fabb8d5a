package de.elvetor.system.base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file area (assets, app data, downloads) whose files are addressed by names relative to it.
 */
public interface Storage {

  public boolean exists(String name);

  /**
   * Returns the absolute file system path of the given name in this storage
   */
  public String getPath(String name);

  /**
   * Returns the names of the files and folders directly in this storage
   */
  public String[] list();

  public InputStream read(String name) throws IOException;

  /**
   * Opens the file name for writing, creating missing folders
   * @param append true to append to an existing file, false to replace it
   * @param backup true to keep an existing file as name+".bak" before it is replaced
   */
  public OutputStream write(String name, boolean append, boolean backup) throws IOException;
}
