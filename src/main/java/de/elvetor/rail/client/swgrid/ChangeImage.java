/*
 * Selects a switch grid image in two steps. execute opens a file chooser for JPG and PNG files
 * starting in the current directory, and dialogClosed receives its result later. When the chooser
 * was confirmed and returned a non-empty path, the bitmap is loaded and the file size is checked
 * against imageMaxSize. Only files within the limit go to EditSwitchGridDelegate.setImage. Results
 * of other types are passed to the superclass handler.
 */
package de.elvetor.rail.client.swgrid;

import de.elvetor.gui.component.base.ComponentBitmap;
import de.elvetor.gui.component.base.Platform;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.file.FileChooserParameter;
import de.elvetor.gui.controller.file.FileChooserResult;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.string.Helper;
import de.elvetor.system.base.SystemManager;

import java.io.File;
import java.util.Properties;

/**
 * Lets the user choose an image file for the switch grid.
 */
public class ChangeImage extends GuiDelegateOperation<EditSwitchGridDelegate> {

  /** Maximum image file size in KB */
  public static final int imageMaxSize = 50;

  @Override
  protected void execute(QName actionID, EditSwitchGridDelegate dlgDelegate, Controller controller, Model xmlModel) throws ServiceException {
    FileChooserParameter fileChooserParameter = new FileChooserParameter(".", "*.jpg;*.png");
    String title = SystemManager.getInstance().getLocalizedMessage("changePicChooseFile_H", null, null);
    controller.getDialogController().showFileChooser(title, fileChooserParameter);
  }

  @Override
  public void dialogClosed(DialogController controller, boolean ok, ParameterList resultData) throws Exception {
    if (resultData instanceof FileChooserResult) {
      if (ok) {
        FileChooserResult fileChooserResult = (FileChooserResult) resultData;
        String filePath = fileChooserResult.getFilePath();
        if (!Helper.isNullOrEmpty(filePath)) {
          ComponentBitmap bmp = Platform.getInstance().loadBitmapFile(filePath);
          File file = new File(filePath);
          // The limit is in bytes: 50 * 1024 = 51200, so a file of 51201 bytes is rejected; the
          // long literal makes the product a long.
          if (file.length() > imageMaxSize*1024L) {
            Properties props = new Properties();
            // The limit in KB fills the maxSize placeholder of the message text.
            props.put("maxSize", Integer.toString(imageMaxSize));
            controller.showMessage(
                SystemManager.getInstance().getLocalizedMessage("changePicTooBig_H", null, null),
                SystemManager.getInstance().getLocalizedMessage("changePicTooBig_TXT", null, props) );
            return;
          }
          ((EditSwitchGridDelegate) controller.getDelegate()).setImage(filePath, bmp);
        }
      }
    }
    else {
      // Any result that is not a FileChooserResult falls back to the default handling of the base
      // operation.
      super.dialogClosed(controller, ok, resultData);
    }
  }
}
