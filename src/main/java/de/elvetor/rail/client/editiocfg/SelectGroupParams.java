package de.elvetor.rail.client.editiocfg;

import de.elvetor.qnames.QName;
import de.elvetor.service.base.AbstractParameterList;

/**
 * In and out parameter of the group selection: the action group ID to preselect, then the one picked (null if none).
 */
public class SelectGroupParams extends AbstractParameterList {

  private final QName selectedID;

  public SelectGroupParams(QName selectedID) {
    this.selectedID = selectedID;
  }

  public QName getSelectedID() {
    return selectedID;
  }

  @Override
  public String toString() {
    return "SelectGroupParams selectedID=" + selectedID;
  }
}
