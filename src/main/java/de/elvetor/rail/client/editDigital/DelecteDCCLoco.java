/*
 * GUI operation typed to EditDigitalDelegate, so the framework calls its execute with the
 * digital-editing dialog's delegate, the action, the context controller and the selected model.
 */
package de.elvetor.rail.client.editDigital;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ServiceException;

public class DelecteDCCLoco extends GuiDelegateOperation<EditDigitalDelegate> {

  public DelecteDCCLoco() {
    super();
  }

  @Override
  protected void execute(QName action, EditDigitalDelegate delegate, Controller context, Model newLocation) throws ServiceException {
    throw new RuntimeException("TODO");
  }

}
