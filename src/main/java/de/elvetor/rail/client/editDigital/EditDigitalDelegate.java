/*
 * The delegate hands itself to ConfigLoader as listener and returns an empty EditCfgUI at once.
 * finishedLoading then puts the loaded trackCfg into that model and sets the loaded flag.
 * addZ21Lok is refused until that flag is set, checks the address, and adds a new digital Cfg to
 * the model's trackCfg, creating one if none was loaded. It then uploads the whole trackCfg on its
 * own thread and removes the Cfg again if the upload fails. dlgCtrl, ipAddress and uiModel are set
 * in initializeDialog and shared by all later calls.
 */
package de.elvetor.rail.client.editDigital;

import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.client.editcfg.SaveCfgOperation;
import de.elvetor.rail.client.uiModels.EditCfgUI;
import de.elvetor.rail.comm.ConfigLoader;
import de.elvetor.rail.comm.ConfigLoaderListener;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.ExtCfg;
import de.elvetor.rail.model.FunctionType;
import de.elvetor.rail.model.ItemConn;
import de.elvetor.rail.model.MotorAction;
import de.elvetor.rail.model.OutCfg;
import de.elvetor.rail.model.OutPin;
import de.elvetor.rail.model.OutType;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.model.PortMode;
import de.elvetor.rail.model.SetIO;
import de.elvetor.rail.model.StateScript;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.rail.track.TrackCfg;
import de.elvetor.rail.z21.Z21Config;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;
import de.elvetor.system.base.SystemManager;

import java.net.InetAddress;

/**
 * Delegate of the DCC loco list of a switchbox (edit_digital). The DCC locos are the digital
 * configs in the switchbox's trackCfg.xml, which is the model's trackCfg; the switchbox drives
 * them through the Z21 central. Adding a loco uploads the trackCfg at once, which makes the
 * railway know the new loco.
 */
public class EditDigitalDelegate implements DialogControllerDelegate<EditCfgParamList, ParameterList>, ConfigLoaderListener {

  /**
   * Upper end of the accepted range: "9999" passes, "10000" is refused.
   */
  public static final int MAX_DCC_ADDR = 9999;

  private DialogController dlgCtrl;
  private InetAddress ipAddress;
  private EditCfgUI uiModel;
  /**
   * Set once loading trackCfg.xml finished, whether it was found or not.
   */
  private volatile boolean loaded = false;

  @Override
  public Model initializeDialog(DialogController dlgCtrl, EditCfgParamList params) throws Exception {
    this.dlgCtrl = dlgCtrl;
    this.ipAddress = params.getIPAddress();
    uiModel = new EditCfgUI(params.getDeviceName(), ipAddress);
    // The model is returned before any trackCfg is set, so the list shows empty until
    // finishedLoading fills it.
    ConfigLoader.loadConfig(params.getDeviceId(), ipAddress, ConfigLoader.TRACK_CFG_XML, this, false, false);
    return uiModel;
  }

  /**
   * Without trackCfg.xml (a switchbox without track config) the list stays empty and adding a loco
   * creates the track config.
   */
  @Override
  public void finishedLoading(ConfigLoader loader, boolean success) {
    // A load that succeeds but yields something other than a TrackCfg is handled like a missing
    // file.
    if (success && (loader.getConfigModel() instanceof TrackCfg)) {
      TrackCfg trackCfg = (TrackCfg) loader.getConfigModel();
      trackCfg.setDeviceAddress(ipAddress);
      uiModel.setTrackCfg(trackCfg);
      // The dialog is activated only here, on the success branch.
      dlgCtrl.activate(dlgCtrl.getDialogComp());
    } else {
      Logger.info("No trackCfg.xml on " + ipAddress + ", DCC loco list is empty");
    }
    // Set in both branches, so adding a loco also works on a switchbox without trackCfg.xml.
    loaded = true;
  }

  /**
   * Adds a DCC loco "DCC&lt;addr&gt;" with a motor and a Light function on the decoder's output F0,
   * decoder address addr, and uploads the trackCfg. An address that is no number from 1 to
   * MAX_DCC_ADDR or already used is refused with a message.
   */
  public void addZ21Lok(String dccAddr) {
    if (!loaded) {
      Logger.warn("addZ21Lok: trackCfg.xml of " + ipAddress + " not loaded yet");
      return;
    }
    // A text that is not a number becomes 0 and fails the range check below; trim lets " 42 " pass
    // as 42, while "abc" ends as 0 and is refused.
    int addr;
    try {
      addr = Integer.parseInt(dccAddr.trim());
    } catch (NumberFormatException ex) {
      addr = 0;
    }
    if ((addr < 1) || (addr > MAX_DCC_ADDR)) {
      showInvalid("Die DCC-Adresse muss eine Zahl von 1 bis " + MAX_DCC_ADDR + " sein.");
      return;
    }
    TrackCfg trackCfg = uiModel.getTrackCfg();
    // Nothing was loaded, so a new trackCfg is made with the switchbox's ID as the railway knows
    // it at this address.
    if (trackCfg == null) {
      RailDevice switchBox = PiRail.getInstance().getModelRailway().getRailDevice(ipAddress);
      trackCfg = new TrackCfg(switchBox.getId(), ipAddress);
      uiModel.setTrackCfg(trackCfg);
    }
    // Every decoder of every digital config is checked; if an existing loco's decoder has bus
    // address 3, entering "3" is refused here.
    for (Cfg digital : trackCfg.digitalIter()) {
      for (ExtCfg extCfg : digital.extCfgIter()) {
        if (extCfg.getBusAddrInt() == addr) {
          showInvalid("Die DCC-Adresse " + addr + " ist schon vergeben.");
          return;
        }
      }
    }

    // Wiring: decoder output F0 at pin 0; item "decoder" with pin "headlight" on F0; motor range 0
    // to 1000; function Light whose states "off" ('0') and "on" ('1') set headlight to 0 and 1,
    // starting at "0".
    final Cfg digital = new Cfg();
    digital.setId(PiRailFactory.NAMESPACE.getQName("DCC" + addr));
    digital.setVersion(1);
    ExtCfg decoder = new ExtCfg(Z21Config.Z21_EXTCFG_ID);
    decoder.setType(PortMode.DCCDecoder);
    decoder.setBusAddr(addr);
    OutCfg f0 = new OutCfg(PiRailFactory.NAMESPACE.getQName("F0"));
    f0.setPin(0);
    f0.setType(OutType.Ext);
    decoder.addOutCfg(f0);
    digital.addExtCfg(decoder);
    ItemConn item = new ItemConn(PiRailFactory.NAMESPACE.getQName("decoder"));
    OutPin headlight = new OutPin(PiRailFactory.NAMESPACE.getQName("headlight"));
    headlight.setIoID(f0.getId());
    headlight.setType(OutType.Ext);
    item.addOutPin(headlight);
    digital.addItemConn(item);
    MotorAction motor = new MotorAction(PiRailFactory.NAMESPACE.getQName("motor"));
    motor.setMinVal(0);
    motor.setMaxVal(1000);
    digital.addMotor(motor);
    EnumAction light = new EnumAction(PiRailFactory.NAMESPACE.getQName("Light"), FunctionType.Light);
    light.setItemID(item.getId());
    light.setDefault("0");
    StateScript off = new StateScript(PiRailFactory.NAMESPACE.getQName("off"), '0', 0);
    off.addSetIO(new SetIO(headlight.getId(), 0));
    light.addOnState(off);
    StateScript on = new StateScript(PiRailFactory.NAMESPACE.getQName("on"), '1', 1);
    on.addSetIO(new SetIO(headlight.getId(), 1));
    light.addOnState(on);
    digital.addFunc(light);
    // Added before the upload so the upload carries it; a failed upload takes it out again,
    // keeping the model in line with the device.
    trackCfg.addDigital(digital);

    // trackCfg may have been reassigned above, so a final copy is needed for the thread.
    final TrackCfg uploadCfg = trackCfg;
    dlgCtrl.getDialogComp().showBusy(true);
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          if (!SaveCfgOperation.uploadTrackCfg(ipAddress, uploadCfg, dlgCtrl)) {
            uploadCfg.removeDigital(digital);
          }
        } finally {
          // In finally, so the busy state clears even if the upload throws.
          dlgCtrl.getDialogComp().showBusy(false);
        }
      }
    }, "Upload trackCfg").start();
  }

  /**
   * The localized title and text are the same for every refusal; the given reason follows the text
   * on its own line.
   */
  private void showInvalid(String reason) {
    SystemManager sysMgr = SystemManager.getInstance();
    String title = sysMgr.getLocalizedMessage("addDCCLocoInvalid_H", null, null);
    String msg = sysMgr.getLocalizedMessage("addDCCLocoInvalid_TXT", null, null);
    dlgCtrl.showMessage(title, msg + "\n" + reason);
  }

  // --------------- DialogControllerDelegate interface --------------- //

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
