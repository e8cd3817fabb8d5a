package de.elvetor.rail.client.common;

import de.elvetor.qnames.QName;
import de.elvetor.service.base.AbstractParameterList;

/**
 * In and out parameters of the item picker: the railway relation whose items are offered and the
 * ID to preselect, then the ID picked (null if none).
 */
public class ItemPickerParams extends AbstractParameterList {

  private final QName itemRelationID;
  private QName selectedID;

  public ItemPickerParams(QName itemRelationID, QName selectedID) {
    this.itemRelationID = itemRelationID;
    this.selectedID = selectedID;
  }

  public QName getItemRelationID() {
    return itemRelationID;
  }

  public QName getSelectedID() {
    return selectedID;
  }

  public void setSelectedID(QName selectedID) {
    this.selectedID = selectedID;
  }

  @Override
  public String toString() {
    return "ItemPickerParams relation=" + itemRelationID + ", selectedID=" + selectedID;
  }
}
