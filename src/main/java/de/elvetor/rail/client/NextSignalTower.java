/*
 * Operation that moves the source's controller group to the previous or next switch box, wrapping
 * around at either end of the railway's switch box list.
 */
package de.elvetor.rail.client;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.qnames.QName;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.SwitchBox;
import de.elvetor.service.base.ServiceException;

public class NextSignalTower extends GuiOperation {

  public static final QName OP_NEXT_SIGNALTOWER = GuiBuilder.NAMESPACE.getQName("NextSignalTower");
  public static final QName OP_PREV_SIGNALTOWER = GuiBuilder.NAMESPACE.getQName("PrevSignalTower");

  @Override
  public void execute(QName operationID, Controller source, Model context) throws ServiceException {
    SwitchBox sourceBox = (SwitchBox) context;
    SwitchBox targetBox;
    // Any operation ID other than OP_PREV_SIGNALTOWER, including OP_NEXT_SIGNALTOWER, moves
    // forward.
    if (operationID == OP_PREV_SIGNALTOWER) {
      targetBox = (SwitchBox) sourceBox.prevSibling(sourceBox.getParentRelationID());
      if (targetBox == null) {
        ModelRailway modelRailway = (ModelRailway) sourceBox.getParent(false);
        ModelIterator<SwitchBox> it = modelRailway.switchBoxIter();
        // Walks to the end so targetBox holds the last box; with boxes A, B, C, previous from A
        // gives C.
        while (it.hasNext()) {
          targetBox = it.next();
        }
      }
    } else {
      targetBox = (SwitchBox) sourceBox.nextSibling(sourceBox.getParentRelationID());
      if (targetBox == null) {
        ModelRailway modelRailway = (ModelRailway) sourceBox.getParent(false);
        // Wraps to the first box; with A, B, C, next from C gives A.
        targetBox = modelRailway.switchBoxIter().next();
      }
    }
    // When no target is found, the model stays unchanged.
    if (targetBox != null) {
      source.getControllerGroup().setModel(targetBox);
    }
  }

}
