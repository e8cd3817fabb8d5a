package de.elvetor.rail.client.editiocfg;

import de.elvetor.qnames.QName;
import de.elvetor.service.base.AbstractParameterList;

/**
 * Result of the command type selection: the StateScript command ID picked, null if none.
 */
public class SelectCmdTypeParams extends AbstractParameterList {

  private final QName selectedID;

  public SelectCmdTypeParams(QName selectedID) {
    this.selectedID = selectedID;
  }

  public QName getSelectedID() {
    return selectedID;
  }

  @Override
  public String toString() {
    return "SelectCmdTypeParams selectedID=" + selectedID;
  }
}
