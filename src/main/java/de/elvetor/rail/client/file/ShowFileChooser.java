/*
 * Opens the system file chooser for the asset selection dialog and passes a confirmed pick back to
 * its SelectAssetFileDelegate. The chooser starts in the delegate's folder inside the private
 * downloads storage when that folder exists there, and uses the file pattern from the same
 * parameter list.
 */
package de.elvetor.rail.client.file;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.file.FileChooserParameter;
import de.elvetor.gui.controller.file.FileChooserResult;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.Storage;
import de.elvetor.system.base.SystemManager;

public class ShowFileChooser extends GuiDelegateOperation<SelectAssetFileDelegate> {

  @Override
  protected void execute(QName id, SelectAssetFileDelegate delegate, Controller controller, Model model) throws ServiceException {
    SelectAssetFileParamList paramList = delegate.getParameterList();
    Storage storage = SystemManager.getInstance().getStorage("PI_Private-Downloads", ".");
    String startPath;
    // Falls back to "." when dirPath does not exist in the downloads storage, so the chooser still
    // opens instead of pointing at a missing folder.
    if (storage.exists(paramList.getDirPath())) {
      startPath = storage.getPath(paramList.getDirPath());
    } else {
      startPath = ".";
    }
    FileChooserParameter fileChooserParam = new FileChooserParameter(startPath, paramList.getFilePattern());
    controller.getDialogController().showFileChooser("Datei auswählen", fileChooserParam);
  }

  @Override
  public void dialogClosed(DialogController controller, int resultCode, boolean confirmed, ParameterList parameters) throws Exception {
    // A cancelled chooser or any other kind of result is ignored, so the selection dialog stays
    // open.
    if ((parameters instanceof FileChooserResult) && confirmed) {
      String filePath = ((FileChooserResult) parameters).getFilePath();
      SelectAssetFileDelegate delegate = (SelectAssetFileDelegate) controller.getDelegate();
      // This closes the selection dialog as confirmed, with the external path as its result.
      delegate.externalFileSelected(filePath);
    }
  }
}
