package de.elvetor.rail.client.depot;

import de.elvetor.gui.component.base.ComponentBitmap;
import de.elvetor.gui.component.base.Platform;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.TextController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editIcon.ChangePicCaller;
import de.elvetor.rail.client.editcfg.SaveCfgOperation;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.track.Depot;
import de.elvetor.rail.track.PiRailTrackFactory;
import de.elvetor.rail.track.WagonCfg;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;

import java.net.InetAddress;

/**
 * Delegate of the wagon editor. The model is the wagon's configuration in its depot, edited in
 * place; OK uploads the depot (depot.xml) to its device, cancel restores the values from before.
 * A picture chosen through ChangePic is shown at once and kept for EditWagonIconUpload.
 */
public class EditWagonDelegate implements DialogControllerDelegate<EditWagonParamList, ParameterList>, ChangePicCaller {

  public static final QName ID_PIC_TEXT = ControllerBuilder.NAMESPACE.getQName("PicText");

  private DialogController dlgCtrl;
  private InetAddress deviceAddress;
  private Depot depot;
  private WagonCfg wagonCfg;
  /**
   * The values at opening, restored on cancel.
   */
  private WagonCfg backup;
  /**
   * The wagon's icon on its device; the icon shown differs while a chosen picture is not uploaded.
   */
  private QName deviceIcon;
  /**
   * The chosen picture, null while none is chosen or after it was uploaded.
   */
  private String filePath;

  public InetAddress getDeviceAddress() {
    return deviceAddress;
  }

  public WagonCfg getWagonCfg() {
    return wagonCfg;
  }

  @Override
  public String getFilePath() {
    return filePath;
  }

  /**
   * Shows the chosen picture as the wagon's icon under a preview ID until it is uploaded.
   */
  @Override
  public void setIcon(String filePath, ComponentBitmap bitmap) {
    this.filePath = filePath;
    QName previewID = PiRailTrackFactory.NAMESPACE.getQName(filePath);
    Platform.getInstance().addToImageCache(previewID, bitmap);
    wagonCfg.setIcon(previewID);
    showPicText(filePath);
  }

  /**
   * The picture was uploaded and is the wagon's icon now, under its file name.
   */
  public void updateFilePath() {
    filePath = null;
    deviceIcon = wagonCfg.getIcon();
    showPicText((deviceIcon == null) ? "" : deviceIcon.getName());
  }

  private void showPicText(String text) {
    TextController textCtrl = (TextController) dlgCtrl.getController(ID_PIC_TEXT);
    if (textCtrl != null) {
      textCtrl.setValue(text);
    }
  }

  // --------------- DialogControllerDelegate interface --------------- //

  @Override
  public Model initializeDialog(DialogController dlgCtrl, EditWagonParamList params) throws Exception {
    this.dlgCtrl = dlgCtrl;
    this.deviceAddress = params.getDepotAddress();
    ModelRailway modelRailway = PiRail.getInstance().getModelRailway();
    depot = modelRailway.getDepot(params.getDepotName());
    if (depot == null) {
      throw new IllegalArgumentException("Depot not found: " + params.getDepotName());
    }
    wagonCfg = depot.getWagonCfg(params.getWagonId());
    if (wagonCfg == null) {
      throw new IllegalArgumentException("Wagon " + params.getWagonId() + " not found in depot " + params.getDepotName());
    }
    backup = new WagonCfg(wagonCfg.getId());
    backup.update(wagonCfg);
    deviceIcon = wagonCfg.getIcon();
    return wagonCfg;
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
    // A picture not uploaded does not go into the depot.
    wagonCfg.setIcon(deviceIcon);
    if (ok) {
      final DialogController msgCtrl = (dlgCtrl.getParentDialogController() == null) ? dlgCtrl : dlgCtrl.getParentDialogController();
      new Thread(new Runnable() {
        @Override
        public void run() {
          if (SaveCfgOperation.uploadDepot(deviceAddress, depot, msgCtrl)) {
            ModelRailway modelRailway = PiRail.getInstance().getModelRailway();
            modelRailway.processDepot(depot, modelRailway.getRailDevice(deviceAddress));
          }
        }
      }, "Upload depot").start();
    } else {
      wagonCfg.update(backup);
    }
    return AbstractParameterList.EMPTY;
  }

  @Override
  public void dialogClosed(DialogController dlgCtrl, boolean ok, ParameterList result) {
  }

  @Override
  public void popupClosed(ModuleGroup popup) {
  }
}
