/*
 * Asks the user to confirm removal of the panel configuration held by the switch-grid delegate,
 * and removes it only on a positive answer. execute shows a yes/no question when the delegate has
 * a panel and stores the localized heading in title. dialogClosed later compares the closed box's
 * heading with it, so only the answer to this question can trigger deletePanelCfg.
 */
package de.elvetor.rail.client.swgrid;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.track.PanelCfg;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

public class PanelCfgDelete extends GuiDelegateOperation<EditSwitchGridDelegate> {

  /**
   * Set by execute and read by dialogClosed; it is the only link between the question shown and
   * the result that comes back.
   */
  private String title = "";

  public PanelCfgDelete() {
  }

  @Override
  protected void execute( QName actionID, EditSwitchGridDelegate switchGridDel, Controller controller, Model argument ) throws ServiceException {
    PanelCfg panelCfg = switchGridDel.getPanelCfg();
    // Without a panel no question is shown, so dialogClosed has nothing to confirm.
    if (panelCfg != null) {
      title = SystemManager.getInstance().getLocalizedMessage( "panelCfgDelete_H", null, null );
      String text = SystemManager.getInstance().getLocalizedMessage( "panelCfgDelete_TXT", null, null );
      String buttonYes = SystemManager.getInstance().getGlossaryString("yes");
      String buttonNo = SystemManager.getInstance().getGlossaryString("no");
      showQuestion( controller, title, text, buttonYes, buttonNo, null );
    } // if
  }

  @Override
  public void dialogClosed( DialogController dialogController, boolean ok, ParameterList parameterList ) throws Exception
  {
    if (parameterList instanceof QuestionBoxResult) {
      QuestionBoxResult res = (QuestionBoxResult)parameterList;
      // Cancel or a box with another heading leaves the panel untouched; the delegate is taken
      // from the dialog controller rather than from execute's argument.
      if (ok && title.equals( res.getTitle() )) {
        EditSwitchGridDelegate switchGridDel = (EditSwitchGridDelegate) dialogController.getDelegate();

        switchGridDel.deletePanelCfg();
      }
    }
  }
}
