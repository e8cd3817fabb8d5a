/*
 * Text view whose attach step asks the UI factory for an HTML editor adapter; all other text
 * behaviour comes from TextViewPI.
 */
package de.elvetor.gui.view.base;

import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.ui.base.UITextAdapter;
import de.elvetor.qnames.QName;

public class HTMLEditorViewPI extends TextViewPI {

  public HTMLEditorViewPI(QName componentID, QName moduleID) {
    super(componentID, moduleID);
  }

  @Override
  protected UITextAdapter createTextAdapter(UIContainer uiContainer) {
    return uiContainer.getUIFactory().createHTMLEditorAdapter(uiContainer, this);
  }

}
