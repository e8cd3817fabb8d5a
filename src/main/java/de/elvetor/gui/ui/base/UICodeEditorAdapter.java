/*
 * Declares the code editor widget on top of the text widget. It covers line numbers, colored line
 * markers grouped by style class, autoindent, and a syntax parser with a pattern map. Search and
 * replace work on the search text, optionally as a regular expression, and registered
 * SearchListeners receive their results.
 */
package de.elvetor.gui.ui.base;

import de.elvetor.gui.component.base.ComponentColor;
import de.elvetor.gui.controller.base.SearchListener;
import de.elvetor.parser.Parser;

import java.util.List;
import java.util.Map;

/**
 * Code editor widget: line numbers and markers, syntax parser, search and replace.
 */
public interface UICodeEditorAdapter extends UITextAdapter {

  public void showLinenumbers(boolean show);

  public void addLineMarker(String styleClass, List<Integer> lines, ComponentColor color);

  public void refreshLineMarkers();

  public void setAutoindent(boolean autoindent);

  public void setCodeParser(Parser parser);

  public void setCodePatternMap(Map<String, String> codePatternMap);

  /**
   * Chooses whether the search and replace methods below treat their text as a regular expression
   * or literally.
   */
  public void setSearchRegex(boolean searchRegex);

  public void searchAll(String searchText);

  public void searchNext(String searchText);

  public void searchPrev(String searchText);

  public void replaceNext(String replaceStr);

  public void replaceAll(String replaceStr);

  public void addSearchListener(SearchListener searchListener);

  public void initListeners();
}
