/*
 * Sends the locomotive's disconnect function to its front or back end, depending on which of the
 * two operation IDs triggered it.
 */
package de.elvetor.rail.client.controlFragment;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.FunctionType;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.service.base.ServiceException;

public class LocoDisconnect extends GuiOperation {

  public static final QName OP_DISCONNECT_FRONT = GuiBuilder.NAMESPACE.getQName("disconnectFront");
  public static final QName OP_DISCONNECT_BACK = GuiBuilder.NAMESPACE.getQName("disconnectBack");

  @Override
  public void execute(QName actionID, Controller startController, Model model) throws ServiceException {

    Locomotive locomotive = (Locomotive) model;
    if (locomotive != null) {
      // The locomotive must have a config here. If that config has no Disconnect function, no
      // command is sent.
      EnumAction disconnectAction = locomotive.getConfig().getFunc( FunctionType.Disconnect );
      if (disconnectAction != null) {
        if (actionID == OP_DISCONNECT_FRONT) {
          // The direction character selects the end, '+' for front and '-' for back; any other
          // action ID sends nothing.
          PiRail.getInstance().sendLocoCommand( locomotive, disconnectAction, "+".charAt( 0 ) );
        }
        else if (actionID == OP_DISCONNECT_BACK) {
          PiRail.getInstance().sendLocoCommand( locomotive, disconnectAction, "-".charAt( 0 ) );
        }
      }
    }
  }
}
