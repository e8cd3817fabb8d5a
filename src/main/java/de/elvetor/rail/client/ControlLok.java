/*
 * Operation that, when its model is a Locomotive, selects that loco in the loco control fragment
 * and switches the main tab pane so the control view is shown.
 */
package de.elvetor.rail.client;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.ControllerGroup;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.ModuleController;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.controller.base.TabPaneController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.controlFragment.ControlFragment;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.service.base.ServiceException;

public class ControlLok extends GuiOperation {


  @Override
  public void execute(QName operationID, Controller source, Model toolTipModel) throws ServiceException {
    MutableControllerGroup controllerGroup = source.getControllerGroup();
    PiRailDelegate piRailDelegate = null;
    if (controllerGroup instanceof PiRailDelegate) {
      piRailDelegate = (PiRailDelegate) controllerGroup;
    } else {
      ControllerGroup parentGroup = controllerGroup.getParentGroup().getParentGroup();
      if (parentGroup instanceof PiRailDelegate) {
        piRailDelegate = (PiRailDelegate) parentGroup;
      }
    }

    // Any other model, including null, leaves the selection and the tabs unchanged.
    if (toolTipModel instanceof Locomotive) {
      Locomotive loco = (Locomotive) toolTipModel;

      // The PiRailDelegate is taken two controllers above the source; this cast and the ones below
      // assume that nesting, with a locoControlModule whose current module is a ControlFragment,
      // and throw otherwise.
      PiRailDelegate piRailDelegate1 = (PiRailDelegate) source.getControllerGroup().getParentController().getParentController();
      ControlFragment controlFragment = (ControlFragment) ((ModuleController) piRailDelegate1.getControllerGroup().getController(ControllerBuilder.NAMESPACE.getQName("locoControlModule"))).getCurrentModule();

      controlFragment.setSelectedLoco(loco);

      TabPaneController tabPaneController = (TabPaneController) piRailDelegate1.getController(ControllerBuilder.NAMESPACE.getQName("tabPaneController"));
      // Index 1 is the second tab of tabPaneController; the loco is set on the fragment before the
      // tab switch.
      tabPaneController.setSelectedTab(1);
    }

  }

}
