/*
 * Lets the user pick a JPG or PNG file and passes its path and loaded bitmap to the dialog's
 * delegate, which must implement ChangePicCaller. execute only opens the file chooser, and
 * dialogClosed handles its answer. Files larger than iconMaxSize KiB are refused with a message,
 * and the delegate is not called for them.
 */
package de.elvetor.rail.client.editIcon;

import de.elvetor.gui.component.base.ComponentBitmap;
import de.elvetor.gui.component.base.Platform;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiOperation;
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

public class ChangePic extends GuiOperation {

  /**
   * The limit is in KiB, and the code multiplies it by 1024 to compare it with the file length in
   * bytes.
   */
  public static final int iconMaxSize = 50;  // in K

  public ChangePic() {
    super();
  }

  @Override
  public void execute(QName action, Controller context, Model newLocation) throws ServiceException {
    // The chooser starts in the current working directory, and its filter accepts both extensions,
    // separated by a semicolon.
    FileChooserParameter chooserParam = new FileChooserParameter(".", "*.jpg;*.png");
    String title = SystemManager.getInstance().getLocalizedMessage("changePicChooseFile_H", null, null);
    context.getDialogController().showFileChooser(title, chooserParam);
  }

  @Override
  public void dialogClosed(DialogController source, boolean isOkPressed, ParameterList result) throws Exception {
    if (result instanceof FileChooserResult) {
      FileChooserResult chooserResult = (FileChooserResult) result;
      if (isOkPressed) {
        String srcPath = chooserResult.getFilePath();
        if (!Helper.isNullOrEmpty(srcPath)) {
          ComponentBitmap bitmap = Platform.getInstance().loadBitmapFile(srcPath);
          File srcFile = new File(srcPath);
          // The limit works out to 50 * 1024L = 51200 bytes, so a file of 51200 bytes passes and
          // one of 51201 bytes is refused. The long literal keeps the product in long arithmetic.
          if (srcFile.length() > iconMaxSize * 1024L) {
            Properties properties = new Properties();
            // The limit is passed as the "maxSize" parameter of the localized message text.
            properties.put("maxSize",Integer.toString(iconMaxSize));
            source.showMessage(SystemManager.getInstance().getLocalizedMessage("changePicTooBig_H", null, null),
                SystemManager.getInstance().getLocalizedMessage("changePicTooBig_TXT", null, properties));
            return;
          }
          // The dialog's delegate must implement ChangePicCaller, or the cast throws
          // ClassCastException.
          ChangePicCaller caller = (ChangePicCaller) source.getDelegate();
          caller.setIcon(srcPath, bitmap);
        }
      }
    } else {
      super.dialogClosed(source, isOkPressed, result);
    }
  }
}
