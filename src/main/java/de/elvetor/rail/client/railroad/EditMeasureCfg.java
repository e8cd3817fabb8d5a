/*
 * Lets the user choose the start or end balise message for the measuring section selected in the
 * table. execute remembers the selected MeasureCfg in a field and opens the action picker with the
 * current message id. dialogClosed writes the picked id back into that same object. The field is
 * shared between the two calls, so dialogClosed relies on execute having run first.
 */
package de.elvetor.rail.client.railroad;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editiocfg.ActionPickerParamList;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.track.MeasureCfg;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;

public class EditMeasureCfg extends GuiDelegateOperation<EditRailRoadDelegate> {

  private static final QName ID_EDIT_START = GuiBuilder.NAMESPACE.getQName("editStart");

  /**
   * Set by execute and read later in dialogClosed; it holds whichever row was selected when the
   * picker was opened.
   */
  private MeasureCfg measureCfg;

  @Override
  protected void execute(QName id, EditRailRoadDelegate delegate, Controller controller, Model model) throws ServiceException {
    TableController tableCtrl = (TableController) controller.getControllerGroup().getController(GuiBuilder.NAMESPACE.getQName("mesasureCfgTable"));
    measureCfg = (MeasureCfg) tableCtrl.getSelectedRow(0);
    // With no row selected, no picker opens.
    if (measureCfg != null) {
      QName msgIdName;
      QName msgId;
      String pickerTitle;
      // Any id other than editStart edits the end message.
      if ((id == ID_EDIT_START)) {
        msgIdName = MeasureCfg.ID_STARTMSGID;
        msgId = measureCfg.getStartMsgID();
        pickerTitle = "Start-Message";
      } else {
        msgIdName = MeasureCfg.ID_ENDMSGID;
        msgId = measureCfg.getEndMsgID();
        pickerTitle = "End-Message";
      }
      // The picker gets the attribute to change, the balise group and the current id, so it can
      // preselect the existing message.
      ActionPickerParamList paramList = new ActionPickerParamList(msgIdName, ModelRailway.GROUP_BALISE, null, msgId);
      controller.getDialogController().openChildDialog( ControllerBuilder.NAMESPACE.getQName("action_picker"), pickerTitle, paramList);
    }
  }

  @Override
  public void dialogClosed(DialogController controller, int resultCode, boolean confirmed, ParameterList parameters) throws Exception {
    if ((parameters instanceof ActionPickerParamList) && confirmed) {
      ActionPickerParamList paramList = ((ActionPickerParamList) parameters);
      QName elementID = paramList.getSelectedActionId();
      QName refId = paramList.getReferencedActionId();
      // The referenced id is stored under the attribute id the picker returns, which updates the
      // MeasureCfg in place.
      measureCfg.set(elementID, refId);
    }
    // The default handling runs whether or not the picker was confirmed.
    super.dialogClosed(controller, resultCode, confirmed, parameters);
  }
}
