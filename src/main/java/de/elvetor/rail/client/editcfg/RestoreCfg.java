/*
 * Restores a rail device's configuration from a backup directory the user picks. execute stores
 * the device and opens a directory chooser rooted at the program's folder in the "PI_AppData"
 * storage. dialogClosed receives the directory and lists its entries in a confirmation question;
 * on confirmation it runs doRestoreCfg on a background thread. doRestoreCfg uploads ioCfg.xml,
 * cfg.xml and trackCfg.xml in that order, each parsed and re-serialized, then sends every other
 * entry of the directory as it is. Progress goes to an "updaterOutput" text editor, and the
 * restore stops at the first failure. The backupDir and railDevice fields carry state from execute
 * through both callbacks into that thread.
 */
package de.elvetor.rail.client.editcfg;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.gui.controller.base.TextEditorController;
import de.elvetor.gui.controller.file.FileChooserParameter;
import de.elvetor.gui.controller.file.FileChooserResult;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.models.xml.binder.XmlReader;
import de.elvetor.models.xml.binder.XmlWriter;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.ConfigLoader;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.IoCfg;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.rail.track.PiRailTrackFactory;
import de.elvetor.rail.track.TrackCfg;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.Storage;
import de.elvetor.system.base.SystemManager;

import java.io.File;
import java.net.InetAddress;
import java.util.Properties;

public class RestoreCfg extends SaveCfgOperation {

  /**
   * Directory picked in the chooser; cleared by each execute and read by the restore thread.
   */
  private File backupDir;
  /**
   * Device being restored; set in execute and cleared when the restore thread ends or an
   * unexpected dialog result arrives.
   */
  private RailDevice railDevice;

  @Override
  protected void execute(QName actionID, final DialogControllerDelegate dialogDelegate, Controller modelController, Model model) throws ServiceException {
    // Clears the directory of an earlier run so it is not carried into this one.
    backupDir = null;
    if (model instanceof RailDevice) {
      // Select backup folder
      railDevice = (RailDevice) model;

      SystemManager sysMan = SystemManager.getInstance();
      Storage configStorage = sysMan.getStorage("PI_AppData");
      // The backup root is a subfolder named after the program inside the "PI_AppData" storage;
      // the chooser opens there with the mode string "openDir".
      String backupRootPath = configStorage.getPath(sysMan.getProgramName());

      FileChooserParameter param = new FileChooserParameter(backupRootPath, null, "openDir");
      String dlgTitle = sysMan.getLocalizedMessage("restoreCfgSelectAsset_H", null, null);
      DialogController ctrl = modelController.getDialogController();
      // The chosen path comes back to dialogClosed as a FileChooserResult.
      ctrl.showFileChooser(dlgTitle, param);
    }
  }

  @Override
  public void dialogClosed(DialogController parentDlgCtrl, boolean ok, ParameterList result) throws Exception {
    SystemManager sysMan = SystemManager.getInstance();
    if (result instanceof FileChooserResult) {
      if (ok) {
        FileChooserResult selectResult = (FileChooserResult) result;
        if (railDevice == null) {
          String hError = sysMan.getLocalizedMessage("restoreCfgErrorNull_H", null, null);
          String txtError = sysMan.getLocalizedMessage("restoreCfgErrorNull_TXT", null, null);
          parentDlgCtrl.showMessage(hError, txtError);
          railDevice = null;
          return;
        }

        String backupDirPath = selectResult.getFilePath();

        // A null path ends the flow without asking anything.
        if (backupDirPath != null) {
          backupDir = new File(backupDirPath);

          StringBuilder names = new StringBuilder();
          // Joins the entry names with ", " for the question text; for example, cfg.xml and
          // ioCfg.xml give "cfg.xml, ioCfg.xml", in the order File.list returns them.
          for (String fileName : backupDir.list()) {
            if (names.length() > 0) {
              names.append(", ");
            }
            names.append(fileName);
          }
          Properties props = new Properties();
          props.put("deviceName", railDevice.getDisplayName());
          props.put("fileNames", names.toString());

          String hRestore = sysMan.getLocalizedMessage("restoreCfgAskRestore_H", null, null);
          String txtRestore = sysMan.getLocalizedMessage("restoreCfgAskRestore_TXT", null, props);

          String btnOk = sysMan.getGlossaryString("yes");
          String btnCancel = sysMan.getGlossaryString("cancel");
          // This question's title is the localized restoreCfgAskRestore_H text, which the answer
          // branch looks up again to recognize it.
          parentDlgCtrl.showQuestion(hRestore, txtRestore, btnOk, btnCancel, null);
        }
      }
    }
    else if (result instanceof QuestionBoxResult) {
      QuestionBoxResult qResult = (QuestionBoxResult) result;
      String title = qResult.getTitle();
      String hRestore = sysMan.getLocalizedMessage("restoreCfgAskRestore_H", null, null);
      // Only a confirmed answer to the restore question starts the work, on its own thread,
      // because doRestoreCfg makes network uploads and sleeps.
      if (ok && hRestore.equals(title)) {
        (new Thread(new Runnable() {
          @Override
          public void run() {
            try {
              ((AbstractEditConfig)parentDlgCtrl.getDelegate()).showUdpLog(false);

              doRestoreCfg(railDevice, backupDir, parentDlgCtrl);
            }
            catch (Exception ex) {
              // Parse or upload exceptions end the restore here and are only logged; railDevice is
              // still cleared afterwards.
              Logger.error("Error restoring configuration", ex);
            }
            railDevice = null;
          }
        })).start();
      }
    }
    else {
      railDevice = null;
    }
  }

  /**
   * Builds a running log in txtFiles; each setValue replaces the editor content with the whole log
   * so far, so the user sees one growing text.
   */
  private void doRestoreCfg(RailDevice railDevice, File dumpDir, DialogController parentDlgCtrl) throws Exception {
    Model configModel;
    XmlWriter xmlWriter;
    int status;
    InetAddress ipAddress = railDevice.getAddress().getInetAddress();
    // The output editor must be registered in the dialog as a TextEditorController under
    // "updaterOutput".
    TextEditorController output = (TextEditorController) parentDlgCtrl.getController(NAMESPACE.getQName("updaterOutput"));

    StringBuilder txtFiles = new StringBuilder();
    txtFiles.append("Restore Config:\n");
    Logger.info("Restoring config of "+railDevice.getDisplayName()+" from '"+dumpDir.getAbsolutePath()+"'");
    output.setValue(txtFiles.toString());

    // Each of the three known files is optional; an absent file is skipped without adding a log
    // line.
    File ioCfgFile = new File(dumpDir, "ioCfg.xml");
    if (ioCfgFile.exists()) {
      txtFiles.append("   "+ConfigLoader.IO_CFG_XML);
      output.setValue(txtFiles.toString());
      // The file is parsed and re-serialized rather than sent raw, and the type check rejects a
      // file that holds another model.
      configModel = XmlReader.loadData(ioCfgFile.getAbsolutePath());
      if ((configModel instanceof IoCfg)) {
        xmlWriter = new XmlWriter(null, false);
        String xmlStr = xmlWriter.writeXML(configModel, PiRailFactory.ID_IOCFG, true).toString();
        status = ConfigLoader.doUpload(ipAddress, xmlStr, "ioCfg.xml");
        // Any status outside 200..299 counts as failure; for example, 500 appends " - HTTP ERROR
        // 500" and returns, so later files are not sent.
        if ((status < 200) || (status >= 300)) {
          Logger.warn("Error uploading file "+ioCfgFile.getName());
          txtFiles.append(" - HTTP ERROR ").append(status).append("\n");
          output.setValue(txtFiles.toString());
          return;
        }
        else {
          Logger.info(ConfigLoader.IO_CFG_XML+" upload success");
          txtFiles.append(" - OK - waiting 10s for reboot\n");
          output.setValue(txtFiles.toString());
          // Pauses 10000 ms to match the "waiting 10s for reboot" text; this pause also follows
          // cfg.xml but not trackCfg.xml or the other files.
          Thread.sleep(10000);
        }
      }
      else {
        Logger.warn("IO-Config File '" + ioCfgFile.getAbsolutePath() + "' has wrong content: type=" + configModel.type().name() + ", relation=" + configModel.getParentRelationID());
        // A wrong type adds the localized error to the log and stops the restore before anything
        // is uploaded for this file.
        String txtError = SystemManager.getInstance().getLocalizedMessage("replaceIOConfigErrorFileType_TXT", null, null);
        txtFiles.append(txtError).append("\n");
        output.setValue(txtFiles.toString());
        return;
      }
    }

    File configFile = new File(dumpDir, "cfg.xml");
    if (configFile.exists()) {
      txtFiles.append("   "+ConfigLoader.CFG_XML);
      output.setValue(txtFiles.toString());
      configModel = XmlReader.loadData(configFile.getAbsolutePath());
      if ((configModel instanceof Cfg)) {
        xmlWriter = new XmlWriter(null, false);
        String xmlStr = xmlWriter.writeXML(configModel, PiRailFactory.ID_CFG, true).toString();
        status = ConfigLoader.doUpload(ipAddress, xmlStr, "cfg.xml");
        if ((status < 200) || (status >= 300)) {
          Logger.warn("Error uploading file "+configFile.getName());
          txtFiles.append(" - HTTP ERROR ").append(status).append("\n");
          output.setValue(txtFiles.toString());
          return;
        }
        else {
          Logger.info(ConfigLoader.CFG_XML+" upload success");
          txtFiles.append(" - OK - waiting 10s for reboot\n");
          output.setValue(txtFiles.toString());
          Thread.sleep(10000);
        }
      }
      else {
        Logger.warn("Config File '" + configFile.getAbsolutePath() + "' has wrong content: type=" + configModel.type().name() + ", relation=" + configModel.getParentRelationID());
        String txtError = SystemManager.getInstance().getLocalizedMessage("resetConfigErrorFileType_TXT", null, null);
        txtFiles.append(txtError).append("\n");
        output.setValue(txtFiles.toString());
        return;
      }
    }

    File trackCfgFile = new File(dumpDir, "trackCfg.xml");
    if (trackCfgFile.exists()) {
      txtFiles.append("   "+ConfigLoader.TRACK_CFG_XML);
      output.setValue(txtFiles.toString());
      configModel = XmlReader.loadData(trackCfgFile.getAbsolutePath());
      if ((configModel instanceof TrackCfg)) {
        xmlWriter = new XmlWriter(null, false);
        // The track config is written with PiRailTrackFactory.ID_TRACKCFG as its root id, unlike
        // the two files above.
        String xmlStr = xmlWriter.writeXML(configModel, PiRailTrackFactory.ID_TRACKCFG, true).toString();
        status = ConfigLoader.doUpload(ipAddress, xmlStr, "trackCfg.xml");
        if ((status < 200) || (status >= 300)) {
          Logger.warn("Error uploading file "+trackCfgFile.getName());
          txtFiles.append(" - HTTP ERROR ").append(status).append("\n");
          output.setValue(txtFiles.toString());
          return;
        }
        else {
          Logger.info(ConfigLoader.TRACK_CFG_XML+" upload success");
          txtFiles.append(" - OK\n");
          output.setValue(txtFiles.toString());
        }
      }
      else {
        Logger.warn("TrackCfg File '" + trackCfgFile.getAbsolutePath() + "' has wrong content: type=" + configModel.type().name() + ", relation=" + configModel.getParentRelationID());
        String txtError = SystemManager.getInstance().getLocalizedMessage("restoreCfgErrorTrackCfgFileType_TXT", null, null);
        txtFiles.append(txtError).append("\n");
        output.setValue(txtFiles.toString());
        return;
      }
    }

    // The remaining entries are uploaded as files under their own names, in listFiles order; the
    // three XML names are skipped whether or not they existed, since they were handled above.
    File[] configDirs = dumpDir.listFiles();
    for (File dir : configDirs) {
      if (!dir.getName().equals("ioCfg.xml") && !dir.getName().equals("cfg.xml") && !dir.getName().equals("trackCfg.xml")) {
        txtFiles.append("   ").append(dir.getName());
        status = ConfigLoader.doUpload(ipAddress, dir, dir.getName());
        if ((status < 200) || (status >= 300)) {
          Logger.warn("Error uploading file "+dir.getName());
          txtFiles.append(" - HTTP ERROR ").append(status).append("\n");
          output.setValue(txtFiles.toString());
          return;
        }
        else {
          txtFiles.append(" - OK\n");
          output.setValue(txtFiles.toString());
        }
      }
    }
    // Reached only when every upload succeeded.
    txtFiles.append("Finished config restore\n");
    output.setValue(txtFiles.toString());
  }

}
