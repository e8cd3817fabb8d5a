package de.elvetor.rail.client.deviceList;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.rail.railway.RailDeviceAddress;
import de.elvetor.rail.railway.SwitchBox;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

/**
 * Operation of EditDeviceBtn. Opens dialog in popup associated with the button
 * to edit the Locomtive, Switchbox or Initialize the device.
 */
public class EditDeviceDlg extends GuiOperation {

  /**
   * Opens dialog in popup associated with the button to edit the Locomtive, Switchbox or Initialize the device.
   * @param action the action associated to button
   * @param context controller with model of clicked button
   * @param newLocation the selected model
   * @throws ServiceException if opening dialog fails
   */
  @Override
  public void execute(QName action, Controller context, Model newLocation) throws ServiceException {
    // Models that are not a RailDevice are ignored silently, so no dialog opens for them.
    if (newLocation instanceof RailDevice) {
      RailDevice modelDevice = (RailDevice) newLocation;
      Logger.info("selected device: "+modelDevice.getDisplayName());
      showEditDeviceDialog(context, modelDevice);
    }
  }

  /**
   * Picks the dialog from the concrete class of the device: SwitchBox, then Locomotive, otherwise
   * the init dialog. If no address can be found, a message is shown instead.
   */
  public static void showEditDeviceDialog(Controller context, RailDevice selDevice) {
    MutableControllerGroup ctrlGrp = context.getControllerGroup();
    String deviceType = selDevice.getDeviceType();
    RailDeviceAddress deviceAddr = selDevice.getAddress();
    RailDevice configDevice = selDevice;
    // A device without its own address falls back to its config device. When that exists, it also
    // replaces selDevice, so id, name and dialog choice all come from the config device.
    if (deviceAddr == null) {
      configDevice = selDevice.getConfigDevice();
      if (configDevice != null) {
        deviceAddr = configDevice.getAddress();
        selDevice = configDevice;
      }
    }
    if (deviceAddr != null) {
      String dialogName;
      String title;
      // deviceType is still read from the device that was originally selected, even when selDevice
      // was replaced by its config device.
      EditCfgParamList params = new EditCfgParamList(selDevice.getId(), selDevice.getDisplayName(), deviceAddr.getInetAddress(), deviceType);
      if (selDevice instanceof SwitchBox) {
        dialogName = "edit_switchbox";
        title = SystemManager.getInstance().getLocalizedMessage("editDeviceDlgSwitchbox_H", null, null);
        ctrlGrp.getDialogController().openChildDialog(ControllerBuilder.NAMESPACE.getQName(dialogName), title, params);
      } else if (selDevice instanceof Locomotive) {
        dialogName = "edit_loco";
        title = SystemManager.getInstance().getLocalizedMessage("editDeviceDlgLoco_H", null, null);
        ctrlGrp.getDialogController().openChildDialog(ControllerBuilder.NAMESPACE.getQName(dialogName), title, params);
      } else {
        dialogName = "init_device";
        title = SystemManager.getInstance().getLocalizedMessage("editDeviceDlgInit_H", null, null);
        ctrlGrp.getDialogController().openChildDialog(ControllerBuilder.NAMESPACE.getQName(dialogName), title, params);
      }
    } else {
      // Reached when neither the device nor its config device has an address, so no dialog can be
      // opened.
      showMessage(context, SystemManager.getInstance().getLocalizedMessage("editDeviceDlgUnknowAddr_H", null, null), SystemManager.getInstance().getLocalizedMessage("editDeviceDlgUnknowAddr_TXT", null, null));
    }
  }

}
