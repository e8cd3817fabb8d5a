/*
 * Text view backed by a date adapter from the UI factory, adding date format and minimum date
 * setters that forward to it once attached.
 */
package de.elvetor.gui.view.base;

import de.elvetor.gui.ui.base.UIAdapter;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.ui.base.UIDateAdapter;
import de.elvetor.gui.ui.base.UITextAdapter;
import de.elvetor.qnames.QName;

public class DateViewPI extends TextViewPI {

  public DateViewPI(QName componentID, QName moduleID) {
    super(componentID, moduleID);
  }

  @Override
  protected UITextAdapter createTextAdapter(UIContainer uiContainer) {
    return uiContainer.getUIFactory().createDateAdapter(uiContainer, this);
  }

  /**
   * This overloads rather than overrides setFormat(Object), so the inherited format field is
   * untouched; an adapter that is not a UIDateAdapter throws ClassCastException.
   */
  public void setFormat(QName format) {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      ((UIDateAdapter)uiAdapter).setDateFormat(format);
    }
  }

  /**
   * Same cast rule; the long value is forwarded unchanged.
   */
  public void setMinDate(long minDate) {
    UIAdapter uiAdapter = getUIAdapter();
    if (uiAdapter != null) {
      ((UIDateAdapter)uiAdapter).setMinDate(minDate);
    }
  }
}
