package de.elvetor.rail.client.depot;

import de.elvetor.qnames.QName;
import de.elvetor.service.base.AbstractParameterList;

import java.net.InetAddress;

/**
 * Names the wagon configuration the wagon editor works on: its ID and the address and name of the
 * depot holding it.
 */
public class EditWagonParamList extends AbstractParameterList {

  private final QName wagonId;
  private final InetAddress depotAddress;
  private final QName depotName;

  public EditWagonParamList(QName wagonId, InetAddress depotAddress, QName depotName) {
    this.wagonId = wagonId;
    this.depotAddress = depotAddress;
    this.depotName = depotName;
  }

  public QName getWagonId() {
    return wagonId;
  }

  public InetAddress getDepotAddress() {
    return depotAddress;
  }

  public QName getDepotName() {
    return depotName;
  }

  @Override
  public String toString() {
    return "EditWagonParamList wagon=" + wagonId + ", depot=" + depotName + " at " + depotAddress;
  }
}
