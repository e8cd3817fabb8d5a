/*
 * Picks which side's fragment container to initialize from the event ID. The check is
 * case-insensitive and substring-based, so an ID such as "startLeft" selects the left container
 * together with the left init button, and IDs naming neither side are only logged.
 */
package de.elvetor.rail.client;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ServiceException;

/**
 *
 * activate the corresponding grid fragment
 */
public class StartFragment extends GuiDelegateOperation<MainDelegate> {

  @Override
  protected void execute(QName eventID, MainDelegate delegate, Controller controller, Model paramValue) throws ServiceException {
    Logger.info("in StartFragment.execute");
    String lowerCase = eventID.getName().toLowerCase();
    // "left" is tested first, so an ID containing both words goes to the left container.
    if (lowerCase.contains("left")) {
      delegate.initializeContainer(MainDelegate.FRAGMENT_CONTAINER_LEFT, MainDelegate.INIT_BTN_LEFT);
    }
    else if (lowerCase.contains("right")) {
      delegate.initializeContainer(MainDelegate.FRAGMENT_CONTAINER_RIGHT, MainDelegate.INIT_BTN_RIGHT);
    }
    else {
      Logger.error("Unsupported eventID in StartFragment: "+eventID.getName());
    }
  }
}
