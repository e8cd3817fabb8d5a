/*
 * Renames the panel configuration currently held by the switch-grid delegate. execute stores that
 * panel and the dialog heading in fields, then opens an input box prefilled with the panel's
 * current name. dialogClosed accepts the result only when it carries that heading and an input
 * value. It checks the name with SectionCfg.checkID and either shows the localized invalid-name
 * message or calls renamePanelCfg on the dialog's delegate.
 */
package de.elvetor.rail.client.swgrid;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.track.PanelCfg;
import de.elvetor.rail.track.SectionCfg;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

import java.util.Properties;

public class PanelCfgRename extends GuiDelegateOperation<EditSwitchGridDelegate> {

  private String  title      = "";
  /**
   * Holds the panel being renamed between execute and dialogClosed; it is cleared at the end of
   * dialogClosed unless an invalid name returns early.
   */
  private PanelCfg panelCfg = null;

  public PanelCfgRename() {
  }

  @Override
  protected void execute( QName actionID, EditSwitchGridDelegate delegate, Controller controller, Model argument ) throws ServiceException {
    panelCfg = delegate.getPanelCfg();
    if (panelCfg != null) {
      title = SystemManager.getInstance().getLocalizedMessage( "panelCfgRename_H", null, null );
      String text = SystemManager.getInstance().getLocalizedMessage( "panelCfgRename_TXT", null, null );
      String buttonYes = SystemManager.getInstance().getGlossaryString("rename");
      String buttonNo = SystemManager.getInstance().getGlossaryString("cancel");
      DialogController dialogController = controller.getDialogController();
      // The current local name is the default text, so confirming without edits submits the same
      // name.
      dialogController.showInput( title, text, panelCfg.getId().getName(), buttonYes, buttonNo );
    } // if
  }

  @Override
  public void dialogClosed( DialogController dialogController, boolean ok, ParameterList parameterList ) throws Exception
  {
    if (parameterList instanceof QuestionBoxResult) {
      QuestionBoxResult res = (QuestionBoxResult)parameterList;
      if (ok && title.equals( res.getTitle() ) && (res.getInputValue() != null)) {
        String name = res.getInputValue();

        // A non-null result is a problem description shown under the message; returning here skips
        // the reset of panelCfg at the end.
        String nameRes = SectionCfg.checkID( name );
        if (nameRes != null) {
          Properties map = new Properties();
          map.put("name", name);
          title = SystemManager.getInstance().getLocalizedMessage( "panelCfgInvalidName_H", null, null );
          String text = SystemManager.getInstance().getLocalizedMessage( "panelCfgInvalidName_TXT", null, map );
          dialogController.showMessage( title, text+"\n"+nameRes );
          return;
        }
        else {
          EditSwitchGridDelegate delegate = (EditSwitchGridDelegate) dialogController.getDelegate();
          delegate.renamePanelCfg( name );
        }
      } // if OK
    } // instanceof QuestionBoxResult
    else super.dialogClosed( dialogController, ok, parameterList );
    // Reached after a rename, a cancel, a result with another heading, or a result passed on to
    // the superclass.
    panelCfg = null;
  }
}
