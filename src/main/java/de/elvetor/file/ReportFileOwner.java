package de.elvetor.file;

import java.util.List;

/**
 * This interface is implemented by classes which hold files with reports.
 * getReportFiles() returns the names of these files.
 */
public interface ReportFileOwner {

  /**
   * Each returned string is a report file name, not file content.
   */
  public List<String> getReportFiles();

}
