/*
 * Text view whose adapter is a code editor built by the UI factory; plain text handling stays in
 * TextViewPI. Each editor method looks up the current adapter and forwards only when it is a
 * UICodeEditorAdapter. Calls made before attachment or with another adapter type are dropped
 * without error, and the view remembers nothing. Settings such as parser, pattern map, autoindent
 * or regex mode therefore take effect only once the adapter exists.
 */
package de.elvetor.gui.view.base;

import de.elvetor.gui.component.base.ComponentColor;
import de.elvetor.gui.controller.base.SearchListener;
import de.elvetor.gui.ui.base.UIAdapter;
import de.elvetor.gui.ui.base.UICodeEditorAdapter;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.ui.base.UITextAdapter;
import de.elvetor.parser.Parser;
import de.elvetor.qnames.QName;

import java.util.List;
import java.util.Map;

public class CodeEditorViewPI extends TextViewPI {

  public CodeEditorViewPI(QName componentID, QName moduleID) {
    super(componentID, moduleID);
  }

  @Override
  protected UITextAdapter createTextAdapter(UIContainer uiContainer) {
    // Overriding this factory hook makes attaching produce a code editor adapter instead of a
    // plain text one.
    return uiContainer.getUIFactory().createCodeEditorAdapter(uiContainer, this);
  }

  public void showLinenumbers(boolean show) {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      if (uiAdapter instanceof UICodeEditorAdapter) {
        ((UICodeEditorAdapter)uiAdapter).showLinenumbers(show);
      }
    }
  }

  /**
   * One style class and color apply to every line in the list, which is passed on as given.
   */
  public void addLineMarker(String styleClass, List<Integer> lines, ComponentColor compColor) {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      if (uiAdapter instanceof UICodeEditorAdapter) {
        ((UICodeEditorAdapter)uiAdapter).addLineMarker(styleClass, lines, compColor);
      }
    }
  }

  public void setAutoindent(boolean autoindent) {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      if (uiAdapter instanceof UICodeEditorAdapter) {
        ((UICodeEditorAdapter)uiAdapter).setAutoindent(autoindent);
      }
    }
  }

  public void setCodeParser(Parser parser) {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      if (uiAdapter instanceof UICodeEditorAdapter) {
        ((UICodeEditorAdapter)uiAdapter).setCodeParser(parser);
      }
    }
  }

  /**
   * The map is handed to the adapter unchanged.
   */
  public void setCodePatternMap(Map<String, String> codePatternMap) {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      if (uiAdapter instanceof UICodeEditorAdapter) {
        ((UICodeEditorAdapter)uiAdapter).setCodePatternMap(codePatternMap);
      }
    }
  }

  /**
   * Search text is passed on each call, here and in searchNext and searchPrev, so the view keeps
   * no search state.
   */
  public void searchAll(String searchText) {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      if (uiAdapter instanceof UICodeEditorAdapter) {
        ((UICodeEditorAdapter)uiAdapter).searchAll(searchText);
      }
    }
  }

  public void searchNext(String searchText) {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      if (uiAdapter instanceof UICodeEditorAdapter) {
        ((UICodeEditorAdapter)uiAdapter).searchNext(searchText);
      }
    }
  }

  public void searchPrev(String searchText) {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      if (uiAdapter instanceof UICodeEditorAdapter) {
        ((UICodeEditorAdapter)uiAdapter).searchPrev(searchText);
      }
    }
  }

  public void refreshLineMarkers() {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      if (uiAdapter instanceof UICodeEditorAdapter) {
        ((UICodeEditorAdapter)uiAdapter).refreshLineMarkers();
      }
    }
  }

  public void setSearchRegex(boolean searchRegex) {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      if (uiAdapter instanceof UICodeEditorAdapter) {
        ((UICodeEditorAdapter)uiAdapter).setSearchRegex(searchRegex);
      }
    }
  }

  /**
   * Nothing here calls this during creation, so callers invoke it after the adapter is attached.
   */
  public void initListeners() {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      if (uiAdapter instanceof UICodeEditorAdapter) {
        ((UICodeEditorAdapter)uiAdapter).initListeners();
      }
    }
  }

  /**
   * The listener is held by the adapter, not by this view.
   */
  public void addSearchListener(SearchListener searchListener) {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      if (uiAdapter instanceof UICodeEditorAdapter) {
        ((UICodeEditorAdapter)uiAdapter).addSearchListener(searchListener);
      }
    }
  }

  public void replaceNext(String replaceStr) {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      if (uiAdapter instanceof UICodeEditorAdapter) {
        ((UICodeEditorAdapter)uiAdapter).replaceNext(replaceStr);
      }
    }
  }

  /**
   * Replacement goes through the adapter; with no editor adapter nothing is replaced.
   */
  public void replaceAll(String replaceStr) {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      if (uiAdapter instanceof UICodeEditorAdapter) {
        ((UICodeEditorAdapter)uiAdapter).replaceAll(replaceStr);
      }
    }
  }
}
