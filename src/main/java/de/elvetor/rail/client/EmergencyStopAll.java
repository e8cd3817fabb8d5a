/*
 * Operation that sends an emergency stop to every locomotive in the singleton's model railway,
 * ignoring the operation ID, the source and the context model.
 */
package de.elvetor.rail.client;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.service.base.ServiceException;

public class EmergencyStopAll extends GuiOperation {

  @Override
  public void execute(QName operationID, Controller source, Model context) throws ServiceException {
    PiRail piRail = PiRail.getInstance();
    ModelRailway modelRailway = piRail.getModelRailway();
    ModelIterator<Locomotive> it = modelRailway.locoIter();
    // Locos are stopped in iteration order; an exception from one stop ends the loop before later
    // locos are reached.
    while (it.hasNext()) {
      Locomotive loco = it.next();
      loco.emergencyStop();
    }
  }

}
