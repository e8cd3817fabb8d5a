/*
 * Reads the SSID and password typed into the dialog, builds a NetCfg of them named after the
 * device's ID, and uploads it on a separate thread; the dialog closes only if the upload succeeds,
 * otherwise it stays open.
 */
package de.elvetor.rail.client.editcfg;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.TextController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.NetCfg;
import de.elvetor.service.base.ServiceException;
import de.elvetor.string.Helper;
import de.elvetor.system.base.SystemManager;

import java.net.InetAddress;

/**
 * OK of edit_wificfg: uploads a netCfg.xml of one access point, the SSID and password typed, which
 * closes the dialog when it succeeds. An empty SSID is refused.
 */
public class SaveNetCfg extends SaveCfgOperation<EditWifiCfgDelegate> {

  @Override
  protected void execute(QName operationId, EditWifiCfgDelegate delegate, Controller source, Model dataContext) throws ServiceException {
    final DialogController dlgCtrl = source.getDialogController();
    // The fields are looked up by their controller IDs wifiNewSsid and wifiNewPass in the dialog.
    String ssid = ((TextController) dlgCtrl.getController(ControllerBuilder.NAMESPACE.getQName("wifiNewSsid"))).getText();
    String pass = ((TextController) dlgCtrl.getController(ControllerBuilder.NAMESPACE.getQName("wifiNewPass"))).getText();
    // Only the SSID is checked; a null or empty SSID stops here with a localized message, while an
    // empty password is passed on.
    if (Helper.isNullOrEmpty(ssid)) {
      dlgCtrl.showMessage(SystemManager.getInstance().getLocalizedMessage("saveNetCfgNoSsid_H", null, null),
          SystemManager.getInstance().getLocalizedMessage("saveNetCfgNoSsid_TXT", null, null));
      return;
    }
    // The NetCfg takes the plain name of the device ID, without its namespace.
    final NetCfg netCfg = new NetCfg(ssid, pass, delegate.getDeviceId().getName());
    final InetAddress addr = delegate.getDeviceAddress();
    Thread sendThread = new Thread(new Runnable() {
      @Override
      public void run() {
        if (uploadNetCfg(addr, netCfg, dlgCtrl)) {
          dlgCtrl.close(true);
        }
      }
    });
    sendThread.start();
  }
}
