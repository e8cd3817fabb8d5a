/*
 * Steps the surrounding controller group through the railway's SwitchBox children and wraps around
 * at either end. PREV_IO moves to the previous sibling and NEXT_IO moves to the next one. When the
 * current model is null, or there is no sibling, it goes to the last or the first SwitchBox. Any
 * other id does nothing.
 */
package de.elvetor.rail.client.ioboard;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.SwitchBox;
import de.elvetor.service.base.ServiceException;

public class NextIO extends GuiOperation {

  public static final QName PREV_IO = NAMESPACE.getQName("PrevIO");
  public static final QName NEXT_IO = NAMESPACE.getQName("NextIO");

  @Override
  public void execute(QName id, Controller controller, Model model) throws ServiceException {
    SwitchBox switchBox;
    ModelRailway modelRailway = PiRail.getInstance().getModelRailway();
    if (id == PREV_IO) {
      switchBox = (SwitchBox) model;
      if (switchBox == null) {
        // With no current box, going back starts at the last SwitchBox.
        switchBox = (SwitchBox) modelRailway.lastChild(ModelRailway.ID_SWITCHBOX);
      } else {
        switchBox = (SwitchBox) switchBox.prevSibling(switchBox.getParentRelationID());
        if (switchBox == null) {
          // Wraps around: going back from the first box lands on the last one.
          switchBox = (SwitchBox) modelRailway.lastChild(ModelRailway.ID_SWITCHBOX);
        }
      }
      // Stays null only when the railway has no SwitchBox, and then the group keeps its current
      // model.
      if (switchBox != null) {
        controller.getControllerGroup().setModel(switchBox);
      }
    } else if (id == NEXT_IO) {
      switchBox = (SwitchBox) model;
      if (switchBox == null) {
        switchBox = (SwitchBox) modelRailway.firstChild(ModelRailway.ID_SWITCHBOX);
      } else {
        switchBox = (SwitchBox) switchBox.nextSibling(switchBox.getParentRelationID());
        if (switchBox == null) {
          // Wraps around: going forward from the last box lands on the first one.
          switchBox = (SwitchBox) modelRailway.firstChild(ModelRailway.ID_SWITCHBOX);
        }
      }
      if (switchBox != null) {
        controller.getControllerGroup().setModel(switchBox);
      }
    }
  }
}
