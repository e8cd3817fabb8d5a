/*
 * Detaches the last wagon from a locomotive's train and tells the locomotive's current block that
 * the wagon left.
 */
package de.elvetor.rail.client.controlFragment;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.RailBlock;
import de.elvetor.rail.railway.Wagon;
import de.elvetor.service.base.ServiceException;

import java.util.List;

public class RemoveWagon extends GuiOperation {

  @Override
  public void execute(QName actionId, Controller sourceController, Model actionModel ) throws ServiceException {
    // The action model must be a non-null Locomotive; anything else fails on the cast or on
    // wagonCount.
    Locomotive loco = (Locomotive) actionModel;
    if (loco.wagonCount() > 0) {
      List<Wagon> wagonList = loco.getWagonList();
      int lastIdx = wagonList.size()-1;

      Wagon removeWagon = wagonList.get(lastIdx);
      if (removeWagon != null) {
        loco.removeWagon(removeWagon);
        // The block is informed only when the locomotive sits on one; a null block skips that
        // step.
        RailBlock currBlock = loco.getCurrentBlock();
        if (currBlock != null) {
          currBlock.disconnected(removeWagon);
        }
      }
    }
  }

}
