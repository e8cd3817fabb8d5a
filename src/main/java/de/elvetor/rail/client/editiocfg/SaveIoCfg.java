/*
 * Checks that the edited cfg, the edited IO cfg and the rail device are all present, then runs
 * both uploads on a new thread. The IO cfg upload starts only after the cfg upload has returned
 * true.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.SaveCfgOperation;
import de.elvetor.rail.client.uiModels.EditCfgUI;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.service.base.ServiceException;

/**
 * Saves the IO configuration edited in edit_cfg: uploads cfg.xml, then ioCfg.xml, which closes the
 * dialog when it succeeds.
 */
public class SaveIoCfg extends SaveCfgOperation<EditCfgDelegate> {

  @Override
  protected void execute(QName operationId, EditCfgDelegate delegate, Controller source, Model arg) throws ServiceException {
    final DialogController dlgCtrl = source.getDialogController();
    final EditCfgUI uiModel = delegate.getUiModel();
    final RailDevice device = delegate.getRailDevice();
    // If any of the three is missing, nothing is uploaded and no message is shown.
    if ((uiModel.getCfg() == null) || (uiModel.getIoCfg() == null) || (device == null)) {
      return;
    }
    // Uploads run on their own thread, so execute returns before either upload finishes.
    Thread sendThread = new Thread(new Runnable() {
      @Override
      public void run() {
        // A false result here skips the IO cfg upload.
        if (uploadCfg(delegate.getIpAddress(), uiModel.getCfg(), dlgCtrl)) {
          uploadIoCfg(device, uiModel.getIoCfg(), dlgCtrl);
        }
      }
    });
    sendThread.start();
  }
}
