/*
 * Copies the automation editor's Cfg into the trackCfg as its actionCfg, then uploads the trackCfg
 * on a separate thread, busy meanwhile, with a confirmation only on success.
 */
package de.elvetor.rail.client.editauto;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.SaveCfgOperation;
import de.elvetor.rail.client.uiModels.EditCfgUI;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.track.TrackCfg;
import de.elvetor.service.base.ServiceException;

/**
 * Upload of the automation editor: the edited copy of the actions replaces the trackCfg's actionCfg, then the
 * trackCfg goes to the device.
 */
public class AutomationCfgUpload extends SaveCfgOperation<EditAutomationDelegate> {

  public AutomationCfgUpload() {
  }

  @Override
  protected void execute(QName actionID, EditAutomationDelegate delegate, Controller controller, Model model) throws ServiceException {
    final EditCfgUI uiModel = delegate.getUiModel();
    final TrackCfg trackCfg = uiModel.getTrackCfg();
    // Both are needed: the trackCfg to upload and the Cfg the actions come from; if either is
    // missing nothing changes.
    if ((trackCfg == null) || (uiModel.getCfg() == null)) {
      return;
    }
    // The actionCfg gets a clone of the editor's Cfg rather than that Cfg itself, and it is set
    // before the thread starts.
    trackCfg.setActionCfg((Cfg) uiModel.getCfg().clone(null, true, false));
    final DialogController dlgCtrl = controller.getDialogController();
    dlgCtrl.getDialogComp().showBusy(true);
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // The busy state clears in finally whether the upload succeeds, fails or throws.
          if (uploadTrackCfg(delegate.getIpAddress(), trackCfg, dlgCtrl)) {
            dlgCtrl.showMessage("Aktualisiert", "Automatik gesichert auf " + uiModel.getDeviceName() + ".");
          }
        } finally {
          dlgCtrl.getDialogComp().showBusy(false);
        }
      }
    }, "Upload trackCfg").start();
  }
}
