/*
 * Releases a reserved rail block after the user confirms. execute takes the block from the context
 * model and, if the block is reserved, shows a localized question that names the reservation
 * holder. The answer arrives later in dialogClosed, which unlocks the block through the model
 * railway and clears its reservation. The railBlock field carries the block between these two
 * calls. Operations come from one shared instance.
 */
package de.elvetor.rail.client.swgrid;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.railway.RailBlock;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

import java.util.Properties;

public class UnlockBlock extends GuiOperation {

  /**
   * Created lazily by the synchronized getter.
   */
  private static UnlockBlock instance = null;

  /**
   * The block awaiting an answer. It is set in execute and cleared in dialogClosed, or in execute
   * when there is nothing to unlock.
   */
  private RailBlock railBlock;

  public static synchronized UnlockBlock getInstance() {
    if (instance == null) {
      instance = new UnlockBlock();
    }
    return instance;
  }

  @Override
  public void execute(QName operationID, Controller controller, Model contextModel) throws ServiceException {
    // The context model must be a RailBlock, or the cast throws.
    this.railBlock = (RailBlock) contextModel;
    QName reservedFor = railBlock.getReservedForID();
    if (reservedFor != null) {
      Properties properties = new Properties();
      properties.put("name", reservedFor.getName());
      this.showQuestion(controller,
          SystemManager.getInstance().getLocalizedMessage("unlockBlockConfirm_H", null, null),
          SystemManager.getInstance().getLocalizedMessage("unlockBlockConfirm_TXT", null, properties),
          SystemManager.getInstance().getGlossaryString("unlock"),
          SystemManager.getInstance().getGlossaryString("cancel"),
          null);
    } else {
      // An unreserved block needs no dialog, so nothing is kept pending.
      this.railBlock = null;
    }
  }

  @Override
  public void dialogClosed(DialogController dialogController, boolean ok, ParameterList parameterList) throws Exception {
    if (railBlock != null) {
      if (ok) {
        // The unlock happens only for a confirmed question box result with a block still pending.
        // The reservation ID is read again here, after the dialog closes; a block that is no longer
        // reserved is left as it is.
        QName reservedFor = railBlock.getReservedForID();
        if ((parameterList instanceof QuestionBoxResult) && (reservedFor != null)) {
          PiRail.getInstance().getModelRailway().unlock(reservedFor.getName());
          railBlock.reserveFor(null, 0);
        }
      }
    }
    // The pending block is dropped whatever the answer.
    this.railBlock = null;
  }
}
