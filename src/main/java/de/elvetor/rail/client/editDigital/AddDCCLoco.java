/*
 * Asks the user for a new DCC locomotive address in an input box and, once confirmed, checks it
 * with Cfg.checkID and either reports why it was refused or hands it to the dialog's
 * EditDigitalDelegate through addZ21Lok. The title field links the two steps: execute stores the
 * input box title so dialogClosed can recognise that box's answer, and a refused address replaces
 * it with the error title.
 */
package de.elvetor.rail.client.editDigital;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.Cfg;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

import java.util.Properties;

public class AddDCCLoco extends GuiDelegateOperation<EditDigitalDelegate> {

  /**
   * Title of the box shown last; it is compared in dialogClosed, so it has to be set before any
   * box opens.
   */
  private String title = "";

  public AddDCCLoco() {
    super();
  }

  @Override
  protected void execute(QName action, EditDigitalDelegate delegate, Controller context, Model newLocation) throws ServiceException {
    title = SystemManager.getInstance().getLocalizedMessage("addDCCLocoName_H", null, null);
    String name = SystemManager.getInstance().getLocalizedMessage("addDCCLocoName_TXT", null, null);
    String take = SystemManager.getInstance().getGlossaryString("take");
    String cancel = SystemManager.getInstance().getGlossaryString("cancel");
    showInput(context, title, name, "", take, cancel);
  }

  @Override
  public void dialogClosed(DialogController source, boolean isOkPressed, ParameterList result) throws Exception {
    if (result instanceof QuestionBoxResult) {
      QuestionBoxResult questionBoxResult = (QuestionBoxResult) result;
      // Only the input box answers with its title and an input; the invalid-address message
      // carries no input, so nothing is added.
      if (isOkPressed && title.equals(questionBoxResult.getTitle()) && (questionBoxResult.getInputValue() != null)) {
        String newDccAdrString = questionBoxResult.getInputValue();
        // A null result means the address is accepted; any other result is a text explaining the
        // refusal, which is appended below the localized message.
        String isValid = Cfg.checkID(newDccAdrString);
        if (isValid != null) {
          Properties params = new Properties();
          // The entered text is passed to the localized message as the "name" parameter.
          params.put("name", newDccAdrString);
          title = SystemManager.getInstance().getLocalizedMessage("addDCCLocoInvalid_H", null, null);
          String msg = SystemManager.getInstance().getLocalizedMessage("addDCCLocoInvalid_TXT", null, params);
          msg += "\n" + isValid;
          source.showMessage(title, msg);
        } else {
          // The source dialog's delegate must be an EditDigitalDelegate, or this cast throws
          // ClassCastException.
          EditDigitalDelegate delegate = (EditDigitalDelegate) source.getDelegate();
          delegate.addZ21Lok(newDccAdrString);
        }
      }
    } else {
      // Any other result type, such as a file chooser result, goes to the base handling.
      super.dialogClosed(source, isOkPressed, result);
    }
  }

}
