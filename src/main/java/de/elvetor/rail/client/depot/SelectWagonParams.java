package de.elvetor.rail.client.depot;

import de.elvetor.qnames.QName;
import de.elvetor.service.base.AbstractParameterList;

/**
 * Result of the wagon selections: the ID of the wagon picked, null if none.
 */
public class SelectWagonParams extends AbstractParameterList {

  private final QName selectedWagonId;

  public SelectWagonParams(QName selectedWagonId) {
    this.selectedWagonId = selectedWagonId;
  }

  public QName getSelectedWagonId() {
    return selectedWagonId;
  }

  @Override
  public String toString() {
    return "SelectWagonParams wagon=" + selectedWagonId;
  }
}
