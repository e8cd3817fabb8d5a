/*
 * Dialog delegate for editing a switchbox device. On initialization it records the device IP
 * address from the start parameters and returns the railway's signal tower for that address as the
 * dialog model. The back key closes the dialog with false, and closing returns an empty result
 * list.
 */
package de.elvetor.rail.client.editSwitchbox;

import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.models.tree.Model;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;

import java.net.InetAddress;

public class EditSwitchboxDelegate implements DialogControllerDelegate<EditCfgParamList, ParameterList> {

  /**
   * Set only in initializeDialog; null before that.
   */
  private InetAddress deviceAddress;


  public InetAddress getDeviceAddress() {
    return deviceAddress;
  }

  @Override
  public void dialogCreated( DialogController dlgCtrl ) {
  }

  @Override
  public void backPressed( DialogController dlgCtrl ) {
    // Back never confirms the dialog, because close is always called with false.
    dlgCtrl.close( false );
  }

  @Override
  public void dialogShowing( DialogController dlgCtrl ) {
    // ok
  }

  @Override
  public Model initializeDialog(DialogController dlgCtrl, EditCfgParamList startParams ) throws Exception {
    deviceAddress = startParams.getIPAddress();
    return PiRail.getInstance().getModelRailway().getSignalTower( deviceAddress );
  }

  @Override
  public void dialogBindingsInitialized( DialogController dlgCtrl ) {
    // ok
  }

  @Override
  public void dialogClosed( DialogController dlgCtrl, int closeReasonMainID, boolean cancelled, ParameterList result ) {
    // ok
  }

  @Override
  public ParameterList dialogClosing( DialogController dlgCtrl, boolean cancelled ) {
    return AbstractParameterList.EMPTY; // no back navigation results
  }

  @Override
  public void popupClosed( ModuleGroup popupGroup ) {
    // ok
  }
}
