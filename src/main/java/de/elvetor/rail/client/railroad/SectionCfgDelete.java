/*
 * Asks the user to confirm deleting the section that is current in the rail-road editor, and
 * deletes it when the user confirms. execute stores the section and opens a yes/no question box.
 * The dialog framework later calls dialogClosed, which depends on the title and section that
 * execute stored, so the two calls must happen in that order. These two fields are the only state
 * the calls share.
 */
package de.elvetor.rail.client.railroad;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.track.SectionCfg;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

public class SectionCfgDelete extends GuiDelegateOperation<EditRailRoadDelegate> {

  /**
   * Localized heading of the question; dialogClosed compares it with the result's title so that
   * answers to other boxes do not delete anything.
   */
  private String title = "";

  public SectionCfgDelete() {
    super();
  }

  private SectionCfg sectionCfg = null;

  @Override
  protected void execute( QName dataPath, EditRailRoadDelegate delegate, Controller controller, Model contextModel) throws ServiceException {
    // When no section is current, no question is shown and the stored section stays null.
    sectionCfg = delegate.getCurrentSection();
    if (sectionCfg != null) {
      title = SystemManager.getInstance().getLocalizedMessage("sectionCfgDelete_H", null, null);
      String text = SystemManager.getInstance().getLocalizedMessage("sectionCfgDelete_TXT", null, null);
      String yesBtn = SystemManager.getInstance().getGlossaryString("yes");
      String noBtn = SystemManager.getInstance().getGlossaryString("no");
      DialogController dlgCtrl = controller.getDialogController();
      dlgCtrl.showQuestion(title, text, yesBtn, noBtn, null);
    }
  }

  public void dialogClosed( DialogController controller, boolean ok, ParameterList resultList) throws Exception {
    if (resultList instanceof QuestionBoxResult) {
      QuestionBoxResult qbResult = (QuestionBoxResult) resultList;
      // A delete happens only for a confirmed answer whose title matches the heading set in
      // execute.
      if (ok && title.equals(qbResult.getTitle())) {
        ((EditRailRoadDelegate) controller.getDelegate()).deleteSection(sectionCfg);
      }
    } else {
      super.dialogClosed( controller, ok, resultList );
    }
    // The field is cleared after every close, so a later close cannot act on a stale section.
    sectionCfg = null;
  }
}
