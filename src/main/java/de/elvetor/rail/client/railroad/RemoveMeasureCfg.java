/*
 * Operation that removes the MeasureCfg selected in the dialog's mesasureCfgTable from the
 * delegate's RailroadCfg.
 */
package de.elvetor.rail.client.railroad;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.track.MeasureCfg;
import de.elvetor.service.base.ServiceException;

public class RemoveMeasureCfg extends GuiDelegateOperation<EditRailRoadDelegate> {

  public RemoveMeasureCfg() {
  }

  @Override
  protected void execute(QName qName, EditRailRoadDelegate delegate, Controller controller, Model model) throws ServiceException {
    TableController ctrl = (TableController) controller.getControllerGroup().getController(GuiBuilder.NAMESPACE.getQName("mesasureCfgTable"));
    // Only the first selected row is used. With nothing selected, the operation does nothing.
    MeasureCfg measureCfg = (MeasureCfg) ctrl.getSelectedRow(0);
    if (measureCfg != null) {
      delegate.getRailroadCfg().removeMeasureCfg(measureCfg);
    }
  }

}
