/*
 * Holds one loco ID, set once in the constructor and never changed; getCSelectedLocoId returns it
 * as passed, null included, and toString shows it.
 */
package de.elvetor.rail.client.depot;

import de.elvetor.qnames.QName;
import de.elvetor.service.base.AbstractParameterList;

/**
 * Names the loco whose train a wagon is coupled to.
 */
public class SelectedLocoParams extends AbstractParameterList {

  private final QName selectedLocoId;

  public SelectedLocoParams(QName selectedLocoId) {
    this.selectedLocoId = selectedLocoId;
  }

  public QName getCSelectedLocoId() {
    return selectedLocoId;
  }

  @Override
  public String toString() {
    return "SelectedLocoParams loco=" + selectedLocoId;
  }
}
