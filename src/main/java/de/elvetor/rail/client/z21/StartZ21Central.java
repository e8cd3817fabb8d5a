/*
 * Menu operation that starts the Z21 central through PiRail and reports the outcome in a localized
 * message. If a Z21 is already active it only says so; otherwise it calls startZ21 and shows a
 * success or an error message.
 */
package de.elvetor.rail.client.z21;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.z21.Z21Comm;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

import java.util.Properties;

import z21Drive.Z21;

public class StartZ21Central extends GuiOperation {

  public StartZ21Central() {
  }

  @Override
  public void execute(QName eventId, Controller aktController, Model dataContext) throws ServiceException {
    if (Z21.isActive()) {
      showMessage(aktController, SystemManager.getInstance().getLocalizedMessage("startZ21CentralRunning_H", null, null), SystemManager.getInstance().getLocalizedMessage("startZ21CentralRunning_TXT", null, null));
    } else {
      PiRail piRail = PiRail.getInstance();
      if (piRail.startZ21()) {
        showMessage(aktController, SystemManager.getInstance().getLocalizedMessage("startZ21CentralSuccess_H", null, null), SystemManager.getInstance().getLocalizedMessage("startZ21CentralSuccess_TXT", null, null));
      } else {
        String header = SystemManager.getInstance().getLocalizedMessage("startZ21CentralError_H", null, null);
        // The error text gets the default Z21 port as its port property, so the message can show
        // which port was tried.
        Properties props = new Properties();
        props.put("port", Integer.toString(Z21Comm.DEFAULT_Z21_PORT));
        String text = SystemManager.getInstance().getLocalizedMessage("startZ21CentralError_TXT", null, props);
        showMessage(aktController, header, text);
      }
    }
  }

}
