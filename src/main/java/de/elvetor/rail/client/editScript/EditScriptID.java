/*
 * Renames a state script in one of two ways, chosen by its parent. Under an EnumAction the user
 * picks a new id from the select_name_icon dialog for that function type; otherwise a text input
 * prefilled with the current name is shown. dialogClosed applies the result to the script stored
 * by execute. It validates typed names, warns when no action icon exists for the new name, and
 * then clears the stored script.
 */
package de.elvetor.rail.client.editScript;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.component.base.Platform;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editiocfg.SelectNameIconParams;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.FunctionType;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.model.StateScript;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

import java.util.Properties;

public class EditScriptID extends GuiOperation {

  /**
   * Script being renamed: execute sets it and it is cleared once the result arrives. While it is
   * null, dialogClosed does nothing.
   */
  private StateScript stateScript;
  /**
   * Heading of the last dialog shown. dialogClosed compares a QuestionBoxResult's title against it
   * to recognise the answer to its own input box.
   */
  private String title = "";

  public EditScriptID() {
  }

  @Override
  public void execute(QName actionID, Controller activeController, Model actionModel) throws ServiceException {
    String txt;
    if (actionModel instanceof StateScript) {
      stateScript = (StateScript) actionModel;
      // The parent's type decides between the id picker and the free text input.
      Model parent = stateScript.getParent(false);
      if (parent instanceof EnumAction) {
        FunctionType funcType = ((EnumAction)parent).getType();
        SelectNameIconParams paramList = new SelectNameIconParams(funcType, null);
        SystemManager systemMgr = SystemManager.getInstance();
        title = systemMgr.getLocalizedMessage("editScriptIDRename_H", null, null);
        openChildDialog(activeController, ControllerBuilder.NAMESPACE.getQName("select_name_icon"), title, paramList);
      }
      else {
        SystemManager systemMgr = SystemManager.getInstance();
        title = systemMgr.getLocalizedMessage("editScriptIDRename_H", null, null);
        txt = systemMgr.getLocalizedMessage("editScriptIDRename_TXT", null, null);
        String take = systemMgr.getGlossaryString("take");
        String cancel = systemMgr.getGlossaryString("cancel");
        showInput(activeController, title, txt, stateScript.getId().getName(), take, cancel);
      }
    }
    else {
      stateScript = null;
    }
  }

  @Override
  public void dialogClosed(DialogController controller, boolean ok, ParameterList paramList) throws Exception {
    if (ok) {
      if (stateScript != null) {
        if (paramList instanceof SelectNameIconParams) {
          SelectNameIconParams paramList1 = (SelectNameIconParams) paramList;
          QName newID = paramList1.getSelectedID();
          // A null selection leaves the id as it was.
          if (newID != null) {
            stateScript.setId(newID);
          }
        }
        else if (paramList instanceof QuestionBoxResult) {
          QuestionBoxResult result = (QuestionBoxResult) paramList;
          if (title.equals(result.getTitle())) {
            String name = result.getInputValue();
            // checkName returns null for an acceptable name and an error text otherwise. That
            // error text is appended to the invalid-name message below.
            String errMsg = StateScript.checkName(name);
            if (errMsg == null) {
              // Typed names become ids in the PiRailFactory namespace.
              QName newID = PiRailFactory.NAMESPACE.getQName(name);
              stateScript.setId(newID);
              Model parent = stateScript.getParent(false);
              if (parent instanceof EnumAction) {
                FunctionType funcType = ((EnumAction)parent).getType();

                // The icon is looked up as icons/actions/<iconName>.png for the active state. A
                // missing bitmap only shows an info message, and the rename stays in place.
                String iconName = stateScript.getIconName(funcType, "active");
                QName iconID = GuiBuilder.NAMESPACE.getQName("icons/actions/"+iconName+".png");
                if (Platform.getInstance().getBitmap(iconID) == null) {
                  SystemManager systemMgr = SystemManager.getInstance();
                  String messageTitle = systemMgr.getLocalizedMessage("editScriptIDNoIcon_H", null, null);
                  Properties properties = new Properties();
                  properties.put("name", name);

                  String message = systemMgr.getLocalizedMessage("editScriptIDNoIcon_TXT", null, properties);
                  controller.showMessage(messageTitle, message);
                }
              }
            }
            else {
              SystemManager systemMgr = SystemManager.getInstance();
              String messageTitle = systemMgr.getLocalizedMessage("editScriptIDInvalidName_H", null, null);
              Properties properties = new Properties();
              properties.put("name", name);

              String message = systemMgr.getLocalizedMessage("editScriptIDInvalidName_TXT", null, properties);
              message += "\n"+errMsg;
              controller.showMessage(messageTitle, message);
              // This early return skips the reset at the end of the method, so the script must be
              // cleared here.
              stateScript = null;
              return;
            }
          }
        }
      }
    }
    // Every other path, including cancel and unrecognised results, ends here, so a stale script is
    // never renamed by a later dialog.
    stateScript = null;
  }
}
