package de.elvetor.rail.client.editLoco;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.service.base.ServiceException;

/**
 * Opener of the loco settings hub's dialogs (icon, motor setup and calibration, WLAN monitor, IO
 * and network config): opens the dialog named like the button's ID for the hub's device.
 */
public class OpenLocoDialog extends GuiOperation {

  @Override
  public void execute(QName operationID, Controller source, Model dataContext) throws ServiceException {
    if (dataContext instanceof RailDevice) {
      RailDevice device = (RailDevice) dataContext;
      EditCfgParamList params = new EditCfgParamList(device.getId(), device.getDisplayName(), device.getAddress().getInetAddress(), device.getDeviceType());
      openChildDialog(source, ControllerBuilder.NAMESPACE.getQName(operationID.getName()), device.getDisplayName(), params);
    }
  }
}
