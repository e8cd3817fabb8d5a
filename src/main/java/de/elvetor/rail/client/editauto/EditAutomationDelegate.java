/*
 * Drives the dialog that edits a device's action configuration, which is stored inside the
 * device's trackCfg.xml. initializeDialog starts loading that file with this delegate as listener,
 * builds the UI model and looks up the actionCfgModule controller. finishedLoading then puts the
 * loaded TrackCfg and a copy of its action Cfg into the model, creating an empty Cfg when none
 * exists. dialogShowing fills the module with the list module, and dialogClosed reacts to the
 * answers of the message boxes, telling them apart by title.
 */
package de.elvetor.rail.client.editauto;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.component.base.Platform;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.ModuleController;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.client.editiocfg.EditCfgDelegate;
import de.elvetor.rail.client.uiModels.EditCfgUI;
import de.elvetor.rail.comm.ConfigLoader;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.ItemConn;
import de.elvetor.rail.track.TrackCfg;
import de.elvetor.service.base.ParameterList;

public class EditAutomationDelegate extends EditCfgDelegate {

  public EditAutomationDelegate() {
  }

  @Override
  public Model initializeDialog(final DialogController dlgCtrl, final EditCfgParamList paramList) throws Exception {
    this.dlgCtrl = dlgCtrl;
    this.ipAddress = paramList.getIPAddress();
    // The loaded model is delivered through finishedLoading, with this delegate passed as the
    // listener.
    ConfigLoader.loadConfig( this.ipAddress, "trackCfg.xml", this, false, false );
    uiModel = new EditCfgUI(paramList.getDeviceName(), this.ipAddress);
    // Both dialogShowing and initCfg use this controller, so the dialog must define one named
    // actionCfgModule.
    actionCfgCtrl = (ModuleController) dlgCtrl.getController( GuiBuilder.NAMESPACE.getQName( "actionCfgModule" ) );
    return uiModel;
  }

  @Override
  public void dialogShowing( DialogController controller ) {
    ControllerBuilder builder = Platform.getInstance().getControllerBuilder();
    try {
      // A load error is only logged and the dialog stays open with an empty module.
      builder.loadModule(actionCfgCtrl, GuiBuilder.NAMESPACE.getQName("actioncfg_list_module"), actionCfgCtrl, ".");
    } catch (Exception e) {
      Logger.error( "Error loading modules" );
    }
  }

  @Override
  public void dialogClosed(final DialogController controller, final int closeCode, final boolean accept, final ParameterList closingParams ) {
    if (closingParams instanceof QuestionBoxResult) {
      QuestionBoxResult questionResult = (QuestionBoxResult) closingParams;
      // Accepting "Config defekt" replaces the model's Cfg with a new empty one; declining closes
      // the dialog without accepting.
      if ("Config defekt".equals( questionResult.getTitle() )) {
        if (accept) {
          Cfg newCfg = new Cfg();
          uiModel.setCfg( newCfg );
          initCfg(newCfg);
        } else {
          controller.close(false);
        }
      } else if ("Config Fehler".equals( questionResult.getTitle() )) {
        // "Config Fehler" is the title finishedLoading shows on a failed load, so closing that
        // message also closes this dialog.
        controller.close( false );
      }
    }
  }

  @Override
  public void finishedLoading( ConfigLoader loader, boolean success ) {
    if (success) {
      Model loadedModel = loader.getConfigModel();
      // Any other model type is ignored, and the UI gets no Cfg.
      if (loadedModel instanceof TrackCfg) {
        TrackCfg cfg = ((TrackCfg)loadedModel);
        uiModel.setTrackCfg( cfg );
        Cfg actionCfg = cfg.getActionCfg();
        // A track config without an action section gets a new Cfg with the track config's id,
        // attached to it in place.
        if (actionCfg == null) {
          actionCfg = new Cfg();
          actionCfg.setId( cfg.getId() );
          cfg.setActionCfg( actionCfg );
        }
        // The UI model receives a clone, while the original actionCfg stays attached to the
        // TrackCfg and is the one initCfg walks.
        uiModel.setCfg( (Cfg) actionCfg.clone( null, true, false ) );
        initCfg(actionCfg);
      }
    } else {
      dlgCtrl.showMessage( "Config Fehler", "Die Config-Datei (trackCfg.xml) konnte\nnicht geladen werden. I/O-Config bearbeiten wird abgebrochen.");
    }
  }

  /**
   * Binds the action controller to the UI model, then hands each ItemConn of the given Cfg to
   * initItemConn in iteration order.
   */
  private void initCfg(Cfg cfg) {
    actionCfgCtrl.setModel( uiModel );
    for (ItemConn itemConn : cfg.itemConnIter()) {
      initItemConn( itemConn );
    }
  }

}
