/*
 * Renames the section that is current in the rail-road editor. execute stores that section and
 * opens an input box filled with its present name. The later dialogClosed call checks the entered
 * name with SectionCfg.checkID. It then either shows an error or sets the new name on the stored
 * section. The stored section and the title are the state the two calls share.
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

import java.util.Properties;

public class SectionCfgRename extends GuiDelegateOperation<EditRailRoadDelegate> {

  private String title = "";

  public SectionCfgRename() {
    super();
  }

  private SectionCfg sectionCfg = null;

  @Override
  protected void execute( QName dataPath, EditRailRoadDelegate delegate, Controller controller, Model contextModel) throws ServiceException {
    sectionCfg = delegate.getCurrentSection();
    if (sectionCfg != null) {
      title = SystemManager.getInstance().getLocalizedMessage("sectionCfgRename_H", null, null);
      String text = SystemManager.getInstance().getLocalizedMessage("sectionCfgRename_TXT", null, null);
      String btnRename = SystemManager.getInstance().getGlossaryString("rename");
      String btnCancel = SystemManager.getInstance().getGlossaryString("cancel");
      DialogController dlgCtrl = controller.getDialogController();
      // The box is prefilled with the current name, so the user edits it instead of typing it
      // again.
      dlgCtrl.showInput(title, text, sectionCfg.getName(), btnRename, btnCancel);
    }
  }

  public void dialogClosed( DialogController controller, boolean ok, ParameterList resultList) throws Exception {
    if (resultList instanceof QuestionBoxResult) {
      QuestionBoxResult qbResult = (QuestionBoxResult) resultList;
      // A cancel, a different title or null input leaves the name unchanged.
      if (ok && title.equals(qbResult.getTitle()) && (qbResult.getInputValue() != null)) {
        String name = qbResult.getInputValue();
        // A non-null result is an error text; it is shown below the localized invalid-name
        // message, which receives the entered name as "name".
        String errorMsg = SectionCfg.checkID( name );
        if (errorMsg != null) {
          Properties map = new Properties();
          map.put( "name", name );
          title = SystemManager.getInstance().getLocalizedMessage("sectionCfgInvalidName_H", null, null);
          String msg = SystemManager.getInstance().getLocalizedMessage("sectionCfgInvalidName_TXT", null, map);
          controller.showMessage(title, msg + "\n" + errorMsg);
          // Returns early, so this is the only path that does not clear the stored section; the
          // title now holds the error heading.
          return;
        }
        sectionCfg.setName( name );
      }
    } else {
      super.dialogClosed( controller, ok, resultList );
    }
    // Cleared after a successful rename, after a cancel and after any result that is not a
    // question-box result.
    sectionCfg = null;
  }
}
