/*
 * Delegate of the icon-editing dialog. initializeDialog keeps the dialog controller, the device id
 * and the IP address, and returns a clone of the locomotive as the dialog model. ChangePic later
 * calls setIcon, which stores the chosen path, shows it in the PicText field and puts the bitmap
 * on that model. EditIconUpload reads the path, id and address back through the getters.
 * initializeDialog must run before setIcon, because setIcon needs dlgCtrl.
 */
package de.elvetor.rail.client.editIcon;

import de.elvetor.gui.component.base.ComponentBitmap;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.TextController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;

import java.net.InetAddress;

public class EditIconDelegate implements DialogControllerDelegate<EditCfgParamList, ParameterList>, ChangePicCaller {

  private QName deviceId;
  private InetAddress deviceAddress;

  /**
   * Stays null until initializeDialog has run.
   */
  private DialogController dlgCtrl;

  private Locomotive locomotive;

  /**
   * Null until a file is chosen through setIcon. While it is null, EditIconUpload refuses to
   * upload.
   */
  private String filePath;

  public EditIconDelegate() {
    super();
  }

  public QName getDeviceId() {
    return deviceId;
  }

  public InetAddress getDeviceAddress() {
    return deviceAddress;
  }

  @Override
  public String getFilePath() {
    return filePath;
  }

  @Override
  public void setIcon(String filePath, ComponentBitmap bitmap) {
    this.filePath = filePath;
    // The icon goes onto the dialog model, the locomotive returned by initializeDialog. The
    // railway's own locomotive gets its icon only in EditIconUpload, after a successful upload.
    RailDevice device = (RailDevice) dlgCtrl.getModel();
    TextController textCtrl = (TextController) dlgCtrl.getController(ControllerBuilder.NAMESPACE.getQName("PicText"));
    textCtrl.setValue(filePath);
    device.setIcon(bitmap);
  }

  public Locomotive getLocomotive() {
    return locomotive;
  }

  // --------------- DialogControllerDelegate interface --------------- //

  @Override
  public void dialogCreated(DialogController dlgCtrl) {
  }

  @Override
  public Model initializeDialog(DialogController dlgCtrl, EditCfgParamList params) throws Exception {
    this.dlgCtrl = dlgCtrl;
    deviceId = params.getDeviceId();
    deviceAddress = params.getIPAddress();
    // the dialog edits a copy of the locomotive
    locomotive = (Locomotive) PiRail.getInstance().getModelRailway().getLoco(deviceId).clone(null, true, true);
    return locomotive;
  }

  @Override
  public void dialogBindingsInitialized(DialogController dlgCtrl) {
    TextController textCtrl = (TextController) dlgCtrl.getController(ControllerBuilder.NAMESPACE.getQName("PicText"));
    // This only shows a default name in PicText. filePath stays null, so uploading still asks the
    // user to choose an image.
    textCtrl.setValue("icon.jpg");
  }

  @Override
  public void backPressed(DialogController dlgCtrl) {
    // Back closes the dialog as not confirmed.
    dlgCtrl.close(false);
  }

  @Override
  public ParameterList dialogClosing(DialogController dlgCtrl, boolean isOkPressed) {
    // The dialog hands no result data back to its opener.
    return AbstractParameterList.EMPTY;
  }

  @Override
  public void dialogClosed(DialogController dlgCtrl, boolean isOkPressed, ParameterList result) {
  }

  @Override
  public void popupClosed(ModuleGroup source) {
  }

  @Override
  public void dialogShowing(DialogController dlgCtrl) {
  }

}
