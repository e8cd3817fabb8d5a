package de.elvetor.rail.client.editiocfg;

import de.elvetor.qnames.QName;
import de.elvetor.service.base.AbstractParameterList;

/**
 * In and out parameters of the action pickers. selectedActionId and selectedGroupName are the
 * caller's own tag and the group to preselect; the picker writes the picked action (and device)
 * into the referenced IDs, which also preselect on opening.
 */
public class ActionPickerParamList extends AbstractParameterList {

  private final QName selectedActionId;
  private final QName selectedGroupName;
  private QName referencedDeviceId;
  private QName referencedActionId;

  public ActionPickerParamList(QName selectedActionId, QName selectedGroupName, QName referencedDeviceId, QName referencedActionId) {
    this.selectedActionId = selectedActionId;
    this.selectedGroupName = selectedGroupName;
    this.referencedDeviceId = referencedDeviceId;
    this.referencedActionId = referencedActionId;
  }

  public QName getSelectedActionId() {
    return selectedActionId;
  }

  public QName getSelectedGroupName() {
    return selectedGroupName;
  }

  /**
   * The picked action's device, null for any device; the script picker stores the picked
   * script's ID here.
   */
  public QName getReferencedDeviceId() {
    return referencedDeviceId;
  }

  public void setReferencedDeviceId(QName referencedDeviceId) {
    this.referencedDeviceId = referencedDeviceId;
  }

  public QName getReferencedActionId() {
    return referencedActionId;
  }

  public void setReferencedActionId(QName referencedActionId) {
    this.referencedActionId = referencedActionId;
  }

  @Override
  public String toString() {
    return "ActionPickerParamList selected=" + selectedActionId + ", group=" + selectedGroupName
        + ", refDevice=" + referencedDeviceId + ", refAction=" + referencedActionId;
  }
}
