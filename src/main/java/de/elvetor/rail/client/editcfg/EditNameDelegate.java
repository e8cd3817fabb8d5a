/*
 * Backs the name dialog: initialization creates an EditCfgUI with an empty name for the device
 * address and asks ConfigLoader to fetch cfg.xml with this delegate as listener. When the load
 * succeeds, finishedLoading stores the Cfg in the UI model and takes the device name from the
 * Cfg's id. The other lifecycle callbacks do nothing, and closing always returns an empty
 * parameter list.
 */
package de.elvetor.rail.client.editcfg;

import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.models.tree.Model;
import de.elvetor.rail.client.uiModels.EditCfgUI;
import de.elvetor.rail.comm.ConfigLoader;
import de.elvetor.rail.comm.ConfigLoaderListener;
import de.elvetor.rail.model.Cfg;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;

import java.net.InetAddress;

public class EditNameDelegate implements DialogControllerDelegate<EditCfgParamList, ParameterList>, ConfigLoaderListener {

  private InetAddress deviceAddress;
  private DialogController dlgCtrl;
  private EditCfgUI uiModel;

  public EditNameDelegate() {
  }

  public InetAddress getDeviceAddress() {
    return deviceAddress;
  }

  @Override
  public Model initializeDialog(DialogController dialogCtrl, EditCfgParamList editCfgDeviceType) throws Exception {
    dlgCtrl = dialogCtrl;
    deviceAddress = editCfgDeviceType.getIPAddress();
    // The model is created before loading starts, so finishedLoading has a model to fill.
    uiModel = new EditCfgUI("", deviceAddress);
    ConfigLoader.loadConfig(deviceAddress, "cfg.xml", this, false, false);
    return uiModel;
  }

  @Override
  public void backPressed( DialogController dialogController ) {
    // Back closes the dialog without accepting.
    dialogController.close(false);
  }

  @Override
  public void dialogShowing( DialogController dialogController ) {
  }


  @Override
  public void dialogClosed( DialogController dialogController, int closeCode, boolean saved, ParameterList closingParams ) {

  }

  @Override
  public ParameterList dialogClosing( DialogController dialogController, boolean apply ) {
    return AbstractParameterList.EMPTY;
  }

  /**
   * Executes on the moment a popup ModuleGroup has been closed
   *
   * @param closingGroup the closing ModuleGroup
   */
  @Override
  public void popupClosed( ModuleGroup closingGroup ) {

  }

  @Override
  public void dialogBindingsInitialized( DialogController dialogController ) {
  }

  @Override
  public void dialogCreated( DialogController dialogController ) {
  }

  @Override
  public void finishedLoading( ConfigLoader loader, boolean success ) {
    // On failure nothing happens, and the name keeps the empty string set in initializeDialog.
    if (success) {
      final Cfg config = (Cfg) loader.getConfigModel();
      uiModel.setCfg( config );
      // A Cfg without an id gives a null device name; otherwise the name part of the id is shown.
      if (config.getId() == null) {
        uiModel.setDeviceName( null );
      } else {
        uiModel.setDeviceName( config.getId().getName() );
      }
    }
  }
}
