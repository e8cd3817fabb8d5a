package de.elvetor.gui.controller.file;

import de.elvetor.service.base.AbstractParameterList;

/**
 * Result of a file chooser, handed to dialogClosed of the operation or delegate that opened it.
 */
public class FileChooserResult extends AbstractParameterList {

  private final String filePath;

  /**
   * @param filePath the chosen file or folder, null if the chooser was cancelled
   */
  public FileChooserResult(String filePath) {
    this.filePath = filePath;
  }

  public String getFilePath() {
    return filePath;
  }

  @Override
  public String toString() {
    return "FileChooserResult path=" + filePath;
  }
}
