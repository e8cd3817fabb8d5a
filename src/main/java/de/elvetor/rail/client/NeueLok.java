/*
 * Operation that asks a question with three choices and, when that question box closes, logs which
 * button was picked.
 */
package de.elvetor.rail.client;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;

public class NeueLok extends GuiOperation {

  /**
   * ID returned by showQuestion; each execute overwrites it, so only the latest question's result
   * is handled.
   */
  private int handle;

  public NeueLok() {
  }

  @Override
  public void execute(QName operationID, Controller source, Model toolTipModel) throws ServiceException {
    String caption = "Aktualisieren";
    String text = "Wollen Sie die Liste aktualisieren oder einen neuen Wireless Access Point auswählen?";
    String buttons = "Access Point";
    String yes = "Aktualisieren";
    String no = "Abbruch";
    DialogController dlgController = source.getDialogController();
    this.handle = dlgController.showQuestion(caption, text, buttons, yes, no);
  }

  @Override
  public void dialogClosed(DialogController source, int dialogID, boolean cancelled, ParameterList arguments) throws Exception {
    // Closings of other dialogs reach this method too and are ignored by the handle check.
    if (dialogID == handle) {
      // The arguments are taken to be a QuestionBoxResult, and buttons are compared by identity.
      QName button = ((QuestionBoxResult) arguments).getSelectedButton();
      if (button == QuestionBoxResult.YES_OK) {
        Logger.info("YES: Neuer Access Point!");
      }
      if (button == QuestionBoxResult.NO) {
        Logger.info("No: Aktualisieren!");
      }
      // Only the cancel button skips super.dialogClosed; yes and no also reach the superclass
      // after logging.
      if (button == QuestionBoxResult.CANCEL) {
        Logger.info("Cancel: Abbruch!");
      }else {
        super.dialogClosed(source, dialogID, cancelled, arguments);
      }
    }
  }
}
