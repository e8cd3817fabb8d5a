/*
 * Uploads the timetable editor's trackCfg on a separate thread, with the dialog busy meanwhile and
 * a confirmation only on success.
 */
package de.elvetor.rail.client.editTimetable;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.SaveCfgOperation;
import de.elvetor.rail.client.uiModels.EditCfgUI;
import de.elvetor.rail.track.TrackCfg;
import de.elvetor.service.base.ServiceException;

/**
 * Upload of the timetable editor: the trackCfg with the edited timetables goes to the device.
 */
public class TimetableCfgUpload extends SaveCfgOperation<EditTimetableDelegate> {

  public TimetableCfgUpload() {
  }

  @Override
  protected void execute(QName actionID, EditTimetableDelegate delegate, Controller controller, Model model) throws ServiceException {
    final EditCfgUI uiModel = delegate.uiModel;
    // Without a model or a loaded trackCfg there is nothing to upload, so no thread starts.
    final TrackCfg trackCfg = (uiModel == null) ? null : uiModel.getTrackCfg();
    if (trackCfg == null) {
      return;
    }
    final DialogController dlgCtrl = controller.getDialogController();
    dlgCtrl.getDialogComp().showBusy(true);
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // uploadTrackCfg returns whether it succeeded; the message shows only then, and the busy
          // state clears either way in finally.
          if (uploadTrackCfg(delegate.ipAddress, trackCfg, dlgCtrl)) {
            dlgCtrl.showMessage("Aktualisiert", "Fahrpläne gesichert auf " + uiModel.getDeviceName() + ".");
          }
        } finally {
          dlgCtrl.getDialogComp().showBusy(false);
        }
      }
    }, "Upload trackCfg").start();
  }
}
