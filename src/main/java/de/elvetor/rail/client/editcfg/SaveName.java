package de.elvetor.rail.client.editcfg;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.uiModels.EditCfgUI;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

import java.net.InetAddress;
import java.util.Properties;

/**
 * OK of edit_name: takes the name typed as the id of the device's Cfg and uploads cfg.xml, which
 * closes the dialog when it succeeds. The device reboots and reports under its new id; the entry
 * under its old id is dropped, so that the new one is the only one at its address.
 */
public class SaveName extends SaveCfgOperation<EditNameDelegate> {

  @Override
  protected void execute(QName operationId, EditNameDelegate delegate, Controller source, Model dataContext) throws ServiceException {
    final DialogController dlgCtrl = source.getDialogController();
    final EditCfgUI uiModel = (EditCfgUI) dlgCtrl.getModel();
    final Cfg cfg = uiModel.getCfg();
    if (cfg == null) {
      return;
    }
    String name = uiModel.getDeviceName();
    String errorMsg = Cfg.checkID(name);
    if (errorMsg != null) {
      Properties map = new Properties();
      map.put("name", String.valueOf(name));
      String title = SystemManager.getInstance().getLocalizedMessage("saveNameInvalid_H", null, null);
      String msg = SystemManager.getInstance().getLocalizedMessage("saveNameInvalid_TXT", null, map);
      dlgCtrl.showMessage(title, msg + "\n" + errorMsg);
      return;
    }
    final QName newId = Cfg.NAMESPACE.getQName(name);
    cfg.setId(newId);
    final InetAddress addr = delegate.getDeviceAddress();
    Thread sendThread = new Thread(new Runnable() {
      @Override
      public void run() {
        if (uploadCfg(addr, cfg, dlgCtrl)) {
          ModelRailway railway = PiRail.getInstance().getModelRailway();
          RailDevice device = railway.getRailDevice(addr);
          if ((device != null) && (device.getId() != newId)) {
            railway.removeDevice(device);
          }
          dlgCtrl.close(true);
        }
      }
    });
    sendThread.start();
  }
}
