package de.elvetor.rail.client.file;

import de.elvetor.service.base.AbstractParameterList;

/**
 * In and out parameters of the asset file selection: the storage type and folder listed, the file
 * pattern for the external chooser and a message for the user; the result is the chosen file
 * name (with its folder) and the storage it is in.
 */
public class SelectAssetFileParamList extends AbstractParameterList {

  private String storageType;
  private final String dirPath;
  private final String filePattern;
  private String fileName;
  private final String message;

  public SelectAssetFileParamList(String storageType, String dirPath, String filePattern, String fileName) {
    this(storageType, dirPath, filePattern, fileName, null);
  }

  public SelectAssetFileParamList(String storageType, String dirPath, String filePattern, String fileName, String message) {
    this.storageType = storageType;
    this.dirPath = dirPath;
    this.filePattern = filePattern;
    this.fileName = fileName;
    this.message = message;
  }

  public String getStorageType() {
    return storageType;
  }

  public void setStorageType(String storageType) {
    this.storageType = storageType;
  }

  public String getDirPath() {
    return dirPath;
  }

  public String getFilePattern() {
    return filePattern;
  }

  /**
   * Null until a file was chosen.
   */
  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getMessage() {
    return message;
  }

  @Override
  public String toString() {
    return "SelectAssetFileParamList storage=" + storageType + ", dir=" + dirPath + ", pattern=" + filePattern + ", file=" + fileName;
  }
}
