/*
 * Uploads an image file chosen in the wagon editor to the device at the delegate's address as the
 * wagon's icon. The bare file name is cut from the delegate's path, checked by WagonCfg, and used
 * both as the upload name and as the new icon id. On an HTTP 2xx reply the configuration's icon is
 * switched and the delegate refreshes its file path. A missing path, a rejected name, a non-2xx
 * status or an exception each produce a message in the dialog.
 */
package de.elvetor.rail.client.depot;

import de.elvetor.gui.component.base.ComponentBitmap;
import de.elvetor.gui.component.base.Platform;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.ConfigLoader;
import de.elvetor.rail.track.PiRailTrackFactory;
import de.elvetor.rail.track.WagonCfg;
import de.elvetor.service.base.ServiceException;
import de.elvetor.string.Helper;
import de.elvetor.system.base.SystemManager;

import java.io.File;
import java.net.InetAddress;
import java.util.Properties;

@SuppressWarnings("unused")
public class EditWagonIconUpload extends GuiDelegateOperation<EditWagonDelegate> {

  @Override
  protected void execute(QName actionId, EditWagonDelegate delegate, Controller sourceController, Model actionModel) throws ServiceException {
    String filePath = delegate.getFilePath();

    DialogController dlgCtrl = sourceController.getDialogController();
    if (Helper.isNullOrEmpty(filePath)) {
      dlgCtrl.showMessage(
          SystemManager.getInstance().getLocalizedMessage("editWagonIconUploadNoImage_H", null, null),
          SystemManager.getInstance().getLocalizedMessage("editWagonIconUploadNoImage_TXT", null, null));
    } else {
      // Takes the part after the last '/' or, if there is none, the last '\': 'C:\img\car.png' has
      // no '/' and its last '\' at index 6, giving 'car.png'.
      int lastDelimiter = filePath.lastIndexOf('/');
      if (lastDelimiter < 0) {
        lastDelimiter = filePath.lastIndexOf('\\');
      }
      String fileName;
      if (lastDelimiter >= 0) {
        fileName = filePath.substring(lastDelimiter+1);
      } else {
        fileName = filePath;
      }
      // checkIconName returns null for an acceptable name and otherwise an error text, which is
      // shown as is.
      String error = WagonCfg.checkIconName(fileName);
      if (error != null) {
        dlgCtrl.showMessage(
            SystemManager.getInstance().getLocalizedMessage("editWagonIconUploadInvalidName_H", null, null), error);
        return;
      }

      InetAddress devAddr = delegate.getDeviceAddress();
      // Parameters for the localized success and error texts.
      Properties textParams = new Properties();
      textParams.put("filename", fileName);
      textParams.put("addr", devAddr);
      try {
        File imgFile = new File(filePath);
        // The upload runs only when the path names an existing file.
        if (imgFile.exists()) {
          int responseCode = ConfigLoader.doUpload(devAddr, imgFile, fileName);
          // Any 2xx status counts as success, e.g. 200 or 204, while 301 or 404 take the error
          // branch.
          if ((responseCode >= 200) && (responseCode < 300)) {
            Logger.info("Successfully updated "+fileName+" on "+devAddr);
            WagonCfg wagonCfg = delegate.getWagonCfg();
            // The bitmap of the current icon is registered under the new id, so the new icon id
            // resolves to an image in the cache right away.
            ComponentBitmap bitmap = Platform.getInstance().getBitmap(wagonCfg.getIcon());
            QName newImageId = PiRailTrackFactory.NAMESPACE.getQName(fileName);
            Platform.getInstance().addToImageCache(newImageId, bitmap);
            wagonCfg.setIcon(newImageId);
            delegate.updateFilePath();
            dlgCtrl.showMessage(
                SystemManager.getInstance().getLocalizedMessage("editWagonIconUploadSuccess_H", null, null),
                SystemManager.getInstance().getLocalizedMessage("editWagonIconUploadSuccess_TXT", null, textParams));
          } else {
            Logger.error("Error updating "+fileName+" on "+devAddr+", responseCode="+responseCode);
            dlgCtrl.showMessage(
                SystemManager.getInstance().getLocalizedMessage("editWagonIconUploadError_H", null, null),
                SystemManager.getInstance().getLocalizedMessage("editWagonIconUploadError_TXT", null, textParams)+"\nHTTP rc="+responseCode);
          }
        }
      } catch (Exception ex) {
        // Any exception from file access or upload is logged and its message appended to the error
        // text.
        Logger.error("Error updating "+fileName+" on "+devAddr, ex);
        dlgCtrl.showMessage(
            SystemManager.getInstance().getLocalizedMessage("editWagonIconUploadError_H", null, null),
            SystemManager.getInstance().getLocalizedMessage("editWagonIconUploadError_TXT", null, textParams)+"\nmsg="+ex.getLocalizedMessage());
      }
    }
  }

}
