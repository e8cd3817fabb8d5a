/*
 * Adds a panel to the railroad section being edited by passing the request to
 * EditRailRoadDelegate.addPanel.
 */
package de.elvetor.rail.client.railroad;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ServiceException;

public class AddPanelToSection extends GuiDelegateOperation<EditRailRoadDelegate> {

  @Override
  protected void execute(QName id, EditRailRoadDelegate delegate, Controller controller, Model model) throws ServiceException {
    delegate.addPanel();
  }
}
