package de.elvetor.rail.client.editcfg;

import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.uiModels.EditCfgUI;
import de.elvetor.rail.comm.ConfigLoader;
import de.elvetor.rail.comm.ConfigLoaderListener;
import de.elvetor.rail.model.NetCfg;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;

import java.net.InetAddress;

/**
 * Delegate of a device's network dialog (edit_wificfg): it loads the device's netCfg.xml into the
 * model's netCfg, whose wifiCfg entries (SSID, channel, minimum dB, mode) the dialog shows. If the
 * file cannot be loaded, a message says so and the dialog closes. SaveNetCfg uploads a new one made
 * of the SSID and password typed.
 */
public class EditWifiCfgDelegate implements DialogControllerDelegate<EditCfgParamList, ParameterList>, ConfigLoaderListener {

  public static final String CONFIG_ERROR = "Config Fehler";

  private DialogController dlgCtrl;
  private EditCfgUI uiModel;
  private InetAddress deviceAddress;
  private QName deviceId;

  public InetAddress getDeviceAddress() {
    return deviceAddress;
  }

  public QName getDeviceId() {
    return deviceId;
  }

  @Override
  public Model initializeDialog(DialogController dlgCtrl, EditCfgParamList params) throws Exception {
    this.dlgCtrl = dlgCtrl;
    deviceAddress = params.getIPAddress();
    deviceId = params.getDeviceId();
    uiModel = new EditCfgUI(params.getDeviceName(), params.getIPAddress());
    ConfigLoader.loadConfig(params.getDeviceId(), params.getIPAddress(), ConfigLoader.NET_CFG_XML, this, false, false);
    return uiModel;
  }

  @Override
  public void finishedLoading(ConfigLoader loader, boolean success) {
    if (success && (loader.getConfigModel() instanceof NetCfg)) {
      // a new model, so that the bindings below netCfg follow
      EditCfgUI loaded = new EditCfgUI(uiModel.getDeviceName(), deviceAddress);
      loaded.setNetCfg((NetCfg) loader.getConfigModel());
      uiModel = loaded;
      dlgCtrl.setModel(loaded);
      dlgCtrl.activate(dlgCtrl.getDialogComp());
    } else {
      dlgCtrl.showMessage(CONFIG_ERROR, "Die Netzwerk-Config (netCfg.xml) konnte nicht geladen werden.");
    }
  }

  @Override
  public void dialogClosed(DialogController dlgCtrl, boolean ok, ParameterList result) {
    if ((result instanceof QuestionBoxResult) && CONFIG_ERROR.equals(((QuestionBoxResult) result).getTitle())) {
      dlgCtrl.close(false);
    }
  }

  @Override
  public void dialogCreated(DialogController dlgCtrl) {
  }

  @Override
  public void dialogBindingsInitialized(DialogController dlgCtrl) {
  }

  @Override
  public void dialogShowing(DialogController dlgCtrl) {
  }

  @Override
  public void backPressed(DialogController dlgCtrl) {
    dlgCtrl.close(false);
  }

  @Override
  public ParameterList dialogClosing(DialogController dlgCtrl, boolean ok) {
    return AbstractParameterList.EMPTY;
  }

  @Override
  public void popupClosed(ModuleGroup popup) {
  }
}
