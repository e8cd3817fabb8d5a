/*
 * Uploads the icon chosen in the dialog to the device's address as icon.jpg, using the path, id
 * and address kept by EditIconDelegate. After a 2xx response it reloads the file as a bitmap, sets
 * it on the railway's locomotive and closes the dialog as confirmed. An error response or
 * exception shows a localized error and leaves the dialog open.
 */
package de.elvetor.rail.client.editIcon;

import de.elvetor.gui.component.base.Platform;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.ConfigLoader;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.service.base.ServiceException;
import de.elvetor.string.Helper;
import de.elvetor.system.base.SystemManager;

import java.io.File;
import java.net.InetAddress;
import java.util.Properties;

public class EditIconUpload extends GuiDelegateOperation<EditIconDelegate> {

  public EditIconUpload() {
    super();
  }

  @Override
  protected void execute(QName action, EditIconDelegate delegate, Controller context, Model newLocation) throws ServiceException {
    String filePath = delegate.getFilePath();
    DialogController dlgCtrl = context.getDialogController();
    // With no file chosen, the user is asked to choose an image and nothing is uploaded.
    if (Helper.isNullOrEmpty(filePath)) {
      String msgTitle = SystemManager.getInstance().getLocalizedMessage("editIconUploadSelectImage_H", null, null);
      String msgText = SystemManager.getInstance().getLocalizedMessage("editIconUploadSelectImage_TXT", null, null);
      dlgCtrl.showMessage(msgTitle, msgText);
      return;
    }
    QName deviceId = delegate.getDeviceId();
    InetAddress deviceAddr = delegate.getDeviceAddress();
    // These parameters fill the error messages below.
    Properties params = new Properties();
    params.put("filename","icon.jpg");
    params.put("addr",deviceAddr);

    try {
      File binFile = new File(filePath);
      // If the file does not exist, nothing is uploaded, no message is shown and the dialog stays
      // open.
      if (binFile.exists()) {
        // The file is always stored on the device as icon.jpg, whatever the name or format of the
        // source file.
        int rc = ConfigLoader.doUpload(deviceAddr,binFile,"icon.jpg");
        // Only codes 200 to 299 count as success. For example 200 or 204 succeed, while 302 or 500
        // lead to the error message with "HTTP rc=" appended.
        if ((rc >= 200) && (rc < 300)) {
          Logger.info("Successfully updated icon.jpg on "+deviceAddr);

          // The locomotive is looked up again by id, and the bitmap is loaded again from disk, not
          // taken from the dialog model.
          PiRail.getInstance().getModelRailway().getLoco(deviceId).setIcon(Platform.getInstance().loadBitmapFile(filePath));

          dlgCtrl.close(true);
          return;
        } else {
          Logger.error("Error updating icon.jpg on "+deviceAddr+", responseCode="+rc);
          String msgTitle = SystemManager.getInstance().getLocalizedMessage("editIconUploadError_H", null, null);
          String msgText = SystemManager.getInstance().getLocalizedMessage("editIconUploadError_TXT", null, params);
          msgText += "\nHTTP rc="+rc;
          dlgCtrl.showMessage(msgTitle, msgText);
        }
      }
    } catch (Exception ex) {
      // Failures in the upload and in the icon update both end here, and the exception text is
      // appended to the message.
      Logger.error("Error updating icon.jpg on "+deviceAddr, ex);
      String msgTitle = SystemManager.getInstance().getLocalizedMessage("editIconUploadError_H", null, null);
      String msgText = SystemManager.getInstance().getLocalizedMessage("editIconUploadError_TXT", null, params);
      msgText += "\nmsg="+ex.getLocalizedMessage();
      dlgCtrl.showMessage(msgTitle, msgText);
    }
  }
}
