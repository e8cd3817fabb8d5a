/*
 * Keeps two tables in step with a configuration entry chosen in a tree. For an OutCfg, InCfg or
 * PortCfg context model, it looks up the pin or port that entry is connected to. It then selects
 * that pin's item connection in itemConnTable and the pin itself in itemPinTable. Both tables are
 * found by ID in the source's controller group, and any other context model changes nothing.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.InCfg;
import de.elvetor.rail.model.InPin;
import de.elvetor.rail.model.OutCfg;
import de.elvetor.rail.model.OutPin;
import de.elvetor.rail.model.Port;
import de.elvetor.rail.model.PortCfg;
import de.elvetor.service.base.ServiceException;

public class IoCfgTreeAction extends GuiOperation {

  public final static QName ID_ITEM_CONN_TABLE = NAMESPACE.getQName("itemConnTable");
  public final static QName ID_ITEM_PIN_TABLE = NAMESPACE.getQName("itemPinTable");

  public IoCfgTreeAction() {
  }

  @Override
  public void execute(QName actionID, Controller source, Model contextModel) throws ServiceException {
    TableController itemConnTable = (TableController) source.getControllerGroup().getController(ID_ITEM_CONN_TABLE);
    TableController itemPinTable = (TableController) source.getControllerGroup().getController(ID_ITEM_PIN_TABLE);

    if (contextModel instanceof OutCfg) {
      OutPin outPin = ((OutCfg) contextModel).getConnectedPin();
      // Without a connected pin only the pin selection is cleared; the connection table keeps
      // whatever row it had.
      if (outPin != null) {
        // In all three branches the connection row is selected before the pin row.
        itemConnTable.selectRow(outPin.getItemConn());
        itemPinTable.selectRow(outPin);
      } else {
        itemPinTable.selectRow(null);
      }

    } else if (contextModel instanceof InCfg) {
      InPin inPin = ((InCfg) contextModel).getConnectedPin();
      if (inPin != null) {
        itemConnTable.selectRow(inPin.getItemConn());
        itemPinTable.selectRow(inPin);
      } else {
        itemPinTable.selectRow(null);
      }

    } else if (contextModel instanceof PortCfg) {
      Port port = ((PortCfg) contextModel).getConnectedPort();
      if (port != null) {
        itemConnTable.selectRow(port.getItemConn());
        itemPinTable.selectRow(port);
      } else {
        itemPinTable.selectRow(null);
      }
    }
  }
}
