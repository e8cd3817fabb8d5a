package de.elvetor.gui.controller.file;

/**
 * Options of a file chooser (DialogController.showFileChooser): the folder to start in, the file
 * patterns to offer ("*.jpg;*.png", null for all) and a mode ("openDir" picks a folder, null
 * picks a file).
 */
public class FileChooserParameter {

  public static final String MODE_OPEN_DIR = "openDir";

  private final String startPath;
  private final String filePattern;
  private final String mode;

  public FileChooserParameter(String startPath, String filePattern) {
    this(startPath, filePattern, null);
  }

  public FileChooserParameter(String startPath, String filePattern, String mode) {
    this.startPath = startPath;
    this.filePattern = filePattern;
    this.mode = mode;
  }

  public String getStartPath() {
    return startPath;
  }

  public String getFilePattern() {
    return filePattern;
  }

  /**
   * Returns the single patterns, e.g. "*.jpg" and "*.png"; empty for all files.
   */
  public String[] getFilePatterns() {
    if ((filePattern == null) || (filePattern.trim().length() == 0)) return new String[0];
    return filePattern.trim().split("\\s*;\\s*");
  }

  public String getMode() {
    return mode;
  }

  public boolean isOpenDir() {
    return MODE_OPEN_DIR.equals(mode);
  }

  /**
   * Returns true if fileName matches one of the patterns ('*' any characters, '?' one), ignoring
   * case; every name matches when no pattern is given.
   */
  public boolean matches(String fileName) {
    String[] patterns = getFilePatterns();
    if (patterns.length == 0) return true;
    for (String pattern : patterns) {
      StringBuilder regex = new StringBuilder();
      for (char ch : pattern.toCharArray()) {
        if (ch == '*') regex.append(".*");
        else if (ch == '?') regex.append('.');
        else if (Character.isLetterOrDigit(ch)) regex.append(ch);
        else regex.append('\\').append(ch);
      }
      if (fileName.toLowerCase().matches(regex.toString().toLowerCase())) return true;
    }
    return false;
  }

  @Override
  public String toString() {
    return "FileChooserParameter path=" + startPath + ", pattern=" + filePattern + ", mode=" + mode;
  }
}
