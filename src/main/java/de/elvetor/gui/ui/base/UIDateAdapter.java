package de.elvetor.gui.ui.base;

import de.elvetor.qnames.QName;

/**
 * Date picking text widget.
 */
public interface UIDateAdapter extends UITextAdapter {

  public void setDateFormat(QName dateFormat);

  /**
   * @param minDate earliest date that can be picked, in milliseconds since 1970
   */
  public void setMinDate(long minDate);
}
