package de.elvetor.log;

import java.util.List;

/**
 * Implemented by components which own files.
 */
public interface FileOwner {

  /**
   * Returns a list of file names which this component owns.
   * @return List of file names
   */
  public List<String> getOwnedFiles();

}
