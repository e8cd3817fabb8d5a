/*
 * Edits the position ID of the track position that the switch grid delegate is currently editing.
 * execute opens an input box prefilled with the current ID name, and dialogClosed applies the
 * answer. The public field title links the two steps: it holds the title of the box shown last,
 * and a result is applied only when its title matches. An empty input clears the ID, and a value
 * that passes TrackPos.checkPosID is set as a QName in the PiRailFactory namespace. Otherwise an
 * error naming the input and giving the check's reason is shown.
 */
package de.elvetor.rail.client.swgrid;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.model.TrackPos;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.string.Helper;
import de.elvetor.system.base.SystemManager;

import java.util.Properties;

/**
 * Asks for a new position ID of the edited track position and validates it.
 */
public class EditPosID extends GuiDelegateOperation<EditSwitchGridDelegate> {

  /**
   * Title of the last box shown by this operation; it is replaced by the error title when an ID is
   * rejected, so the error box's result no longer matches an input title.
   */
  public String title = "";

  @Override
  protected void execute(QName actionID, EditSwitchGridDelegate dlgDelegate, Controller controller, Model xmlModel) throws ServiceException {
    TrackPos editTrackPos = dlgDelegate.getEditTrackPos();
    // If no track position is being edited, no box opens.
    if (editTrackPos != null) {
      QName posID = editTrackPos.getPosID();
      // Stays null when the position has no ID yet, so the box opens empty.
      String initalValue = null;
      if (posID != null) {
        initalValue = posID.getName();
      }
      title = SystemManager.getInstance().getLocalizedMessage("editPosIDValue_H", null, null);
      String message = SystemManager.getInstance().getLocalizedMessage("editPosIDValue_TXT", null, null);
      String okText = SystemManager.getInstance().getGlossaryString("ok");
      String cancelText = SystemManager.getInstance().getGlossaryString("cancel");
      showInput(controller, title, message, initalValue, okText, cancelText);
    }
  }

  @Override
  public void dialogClosed(DialogController controller, boolean ok, ParameterList resultData) throws Exception {
    if (ok && (resultData instanceof QuestionBoxResult)) {
      QuestionBoxResult result = (QuestionBoxResult)resultData;
      // Only handles the result of the input dialog opened here. The OK of the invalid-ID message
      // carries no input, so it is ignored.
      if (title.equals(result.getTitle()) && (result.getInputValue() != null)) {
        // The track position is read from the delegate again at close time; nothing from execute
        // is kept except the title.
        TrackPos editTrackPos = ((EditSwitchGridDelegate) controller.getDelegate()).getEditTrackPos();
        if (editTrackPos != null) {
          String newPosID = result.getInputValue();
          // Empty input removes the position ID instead of being validated.
          if (Helper.isNullOrEmpty(newPosID)) {
            editTrackPos.setPosID(null);
          }
          else {
            // checkPosID returns null when the ID is valid, and otherwise a reason that is shown
            // on a new line under the localized text.
            String checkIdMessage = TrackPos.checkPosID(newPosID);
            if (checkIdMessage == null) {
              editTrackPos.setPosID(PiRailFactory.NAMESPACE.getQName(newPosID));
            }
            else {
              Properties dlgProps = new Properties();
              dlgProps.put("name", newPosID);
              title = SystemManager.getInstance().getLocalizedMessage("editPosIDInvalid_H", null, null);
              String message = SystemManager.getInstance().getLocalizedMessage("editPosIDInvalid_TXT", null, dlgProps);
              controller.showMessage(title, message + "\n" + checkIdMessage);
            }
          }
        }
      }
    }
  }
}
