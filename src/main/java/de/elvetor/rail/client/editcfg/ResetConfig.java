/*
 * Replaces a rail device's configuration with a cfg.xml taken from an asset folder the user picks,
 * through two dialog callbacks. execute stores the device and opens an asset selector rooted at a
 * folder named after the device's firmware sketch. dialogClosed receives that selection, loads and
 * type-checks cfg.xml, and shows the folder's readme (or a default text) in an upload question.
 * When that question is answered with OK, the cfg is uploaded on a background thread. The
 * railDevice and cfg fields carry state between these steps, so execute must run before
 * dialogClosed; error and finishing paths set them back to null.
 */
package de.elvetor.rail.client.editcfg;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.models.xml.binder.XmlReader;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.file.SelectAssetFileParamList;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.string.Helper;
import de.elvetor.system.base.Storage;
import de.elvetor.system.base.SystemManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Properties;

/**
 * Extends SaveCfgOperation, whose inherited uploadCfg performs the actual transfer and reports
 * success as a boolean.
 */
public class ResetConfig extends SaveCfgOperation {

  /**
   * Title of the upload question; dialogClosed compares a returned question's title against it to
   * recognize this question's answer.
   */
  public static final String TITLE_CFG_HOCHLADEN = "Cfg hochladen?";

  /**
   * Device stored by execute and read by dialogClosed and the upload thread.
   */
  private RailDevice railDevice = null;
  /**
   * Parsed configuration awaiting the user's confirmation; it is set only after cfg.xml passed the
   * Cfg type check.
   */
  private Cfg cfg = null;
  
  @Override
  protected void execute(QName actionID, final DialogControllerDelegate dialogDelegate, Controller modelController, Model model) throws ServiceException {
    // Only RailDevice models start the flow; any other model returns without opening a dialog.
    if (model instanceof RailDevice) {
      // Select asset config folder
      this.railDevice = (RailDevice) model;
      String deviceType = railDevice.getFirmwareSketch();
      // Remove extension .ino
      int pos = deviceType.indexOf(".ino");
      if (pos > 0) {
        deviceType = deviceType.substring(0, pos);
      }

      SystemManager sysMan = SystemManager.getInstance();
      String dlgTitle = sysMan.getLocalizedMessage("resetConfigSelectAsset_H", null, null);
      String selectMessage = sysMan.getLocalizedMessage("resetConfigSelectAsset_TXT", null, null);
      // The selector lists assets in the "PI_Classpath" storage under config/<deviceType>, and its
      // result comes back to dialogClosed as a SelectAssetFileParamList.
      SelectAssetFileParamList param = new SelectAssetFileParamList("PI_Classpath", "config/"+deviceType, null, null, selectMessage);
      this.openChildDialog(modelController, NAMESPACE.getQName("select_asset_file"), dlgTitle, param);
    }
  }

  @Override
  public void dialogClosed(DialogController parentDlgCtrl, boolean ok, ParameterList result) throws Exception {
    SystemManager sysMan = SystemManager.getInstance();
    // The result type tells which step is being answered: the asset selection or the upload
    // question.
    if (result instanceof SelectAssetFileParamList) {
      if (ok) {
        SelectAssetFileParamList selectResult = (SelectAssetFileParamList) result;
        // Guards against a selection arriving when execute stored no device.
        if (this.railDevice == null) {
          String hError = sysMan.getLocalizedMessage("resetConfigErrorNull_H", null, null);
          String txtError = sysMan.getLocalizedMessage("resetConfigErrorNull_TXT", null, null);
          parentDlgCtrl.showMessage(hError, txtError);
          this.railDevice = null;
          return;
        }

        // The chosen asset folder is resolved to a storage, from which cfg.xml and the optional
        // readme.txt are read.
        Storage storage = sysMan.getStorage(selectResult.getStorageType(), selectResult.getFileName());

        File configFile = new File(storage.getPath("cfg.xml"));
        if (!configFile.exists()) {
          Logger.warn("Config File not found: '"+configFile.getAbsolutePath()+"'");
          String hError = sysMan.getLocalizedMessage("resetConfigErrorNoIoCfg_H", null, null);
          String txtError = sysMan.getLocalizedMessage("resetConfigErrorNoIoCfg_TXT", null, null);
          parentDlgCtrl.showMessage(hError, txtError);
          this.railDevice = null;
          return;
        }
        Model cfgModel;
        try {
          cfgModel = XmlReader.loadData(configFile.getAbsolutePath());
          // Loading can succeed yet yield another model type; only a Cfg is accepted.
          if (!(cfgModel instanceof Cfg)) {
            Logger.warn("Config File '" + configFile.getAbsolutePath() + "' has wrong content: type=" + cfgModel.type().name() + ", relation=" + cfgModel.getParentRelationID());
            String hError = sysMan.getLocalizedMessage("resetConfigErrorFileType_H", null, null);
            String txtError = sysMan.getLocalizedMessage("resetConfigErrorFileType_TXT", null, null);
            parentDlgCtrl.showMessage(hError, txtError);
            this.railDevice = null;
            return;
          }
        } catch (Exception ex) {
          Logger.warn("Config File '" + configFile.getAbsolutePath() + "' damaged, msg="+ex.getMessage());
          String hError = sysMan.getLocalizedMessage("resetConfigErrorDamaged_H", null, null);
          String txtError = sysMan.getLocalizedMessage("resetConfigErrorDamaged_TXT", null, null);
          parentDlgCtrl.showMessage(hError, txtError+"\n"+ex.getMessage());
          this.railDevice = null;
          return;
        }
        this.cfg = (Cfg) cfgModel;
        String deviceCfgID;
        if (this.railDevice.getConfig() != null) {
          deviceCfgID = this.railDevice.getConfig().getId().getName();
        }
        else {
          deviceCfgID = cfg.getId().getName();
        }

        File readmeFile = new File(storage.getPath("readme.txt"));
        BufferedReader reader;
        String line;
        StringBuilder txt = new StringBuilder();
        // An existing readme is shown verbatim, one newline after each line; otherwise a localized
        // text is chosen by whether the asset folder name ends with "standard".
        if (readmeFile.exists()) {
          reader = new BufferedReader(new FileReader(readmeFile));
          try {
            line = reader.readLine();
            while (line != null) {
              txt.append(line);
              txt.append("\n");
              line = reader.readLine();
            }
          } catch (Exception ex) {
            Logger.warn("Error reading readme file='"+readmeFile.getAbsolutePath()+"', msg ="+ex.getMessage());
            String hError = sysMan.getLocalizedMessage("resetConfigErrorReadme_H", null, null);
            String txtError = sysMan.getLocalizedMessage("resetConfigErrorReadme_TXT", null, null);
            parentDlgCtrl.showMessage(hError, txtError+"\n"+ex.getMessage());
            this.railDevice = null;
            this.cfg = null;
            return;
          } finally {
            reader.close();
          }
        }
        else {
          if (selectResult.getFileName().endsWith("standard")) {
            txt.append(sysMan.getLocalizedMessage("resetConfigUploadOkStd_TXT", null, null));
          }
          else {
            txt.append(sysMan.getLocalizedMessage("resetConfigUploadOkElse_TXT", null, null));
          }
        }
        // A localized warning always follows the readme or default text, separated by a blank
        // line.
        txt.append("\n\n").append(sysMan.getLocalizedMessage("resetConfigUploadOkWarn_TXT", null, null));

        String btnUpload = sysMan.getGlossaryString("upload");
        String btnCancel = sysMan.getGlossaryString("cancel");
        // The title constant is passed so that the QuestionBoxResult branch can identify this
        // question when it closes.
        parentDlgCtrl.showQuestion(TITLE_CFG_HOCHLADEN, txt.toString(), btnUpload, btnCancel, null);
      }
    }
    else if (result instanceof QuestionBoxResult) {
      QuestionBoxResult qResult = (QuestionBoxResult) result;
      String value = qResult.getInputValue();
      // A non-empty input value from the question becomes the cfg's new id in the PiRailFactory
      // namespace before any upload.
      if (!Helper.isNullOrEmpty(value)) {
        QName cfgID = PiRailFactory.NAMESPACE.getQName(value);
        this.cfg.setId(cfgID);
      }
      // The upload runs only when this particular question was confirmed with OK; it runs on a
      // separate thread with the busy indicator shown around it.
      if (ok && TITLE_CFG_HOCHLADEN.equals(qResult.getTitle())) {
        (new Thread(new Runnable() {
          @Override
          public void run() {
            parentDlgCtrl.getDialogComp().showBusy(true);
            // Sends the cfg to the device's IP address; only a true result shows the success
            // message, with the device name filled in through the "deviceName" property.
            boolean success = uploadCfg(railDevice.getAddress().getInetAddress(), cfg, parentDlgCtrl);
            if (success) {
              Properties props = new Properties();
              props.put("deviceName", railDevice.getDisplayName());

              String hSuccess = SystemManager.getInstance().getLocalizedMessage("resetConfigSuccess_H", null, null);
              String txtSuccess = SystemManager.getInstance().getLocalizedMessage("resetConfigSuccess_TXT", null, props);
              parentDlgCtrl.showMessage(hSuccess, txtSuccess);
            }
            // The fields are cleared after the upload whether it succeeded or not.
            railDevice = null;
            cfg = null;
            parentDlgCtrl.getDialogComp().showBusy(false);
          }
        })).start();
      }
      else {
        // Cancelling, or answering a question with another title, discards the pending device and
        // cfg.
        railDevice = null;
        cfg = null;
      }
    }
    else {
      railDevice = null;
      cfg = null;
    }
  }

}
