package de.elvetor.gui.controller.base;

/**
 * Gets the results of a code editor search.
 */
public interface SearchListener {

  /**
   * @param matchCount number of matches of searchText, 0 if none
   */
  public void searchFinished(String searchText, int matchCount);
}
