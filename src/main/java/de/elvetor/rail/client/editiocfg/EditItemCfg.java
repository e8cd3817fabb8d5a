/*
 * Renames the connected item selected in the item connection table. execute stores the item and
 * its base name without the "-conn" suffix, then asks for a new name. dialogClosed builds the new
 * ID name+"-conn", clones the item under it, moves every action and I/O slot over to the clone,
 * and removes the old item. The two calls share itemConn and oldName, so execute must run first.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.Action;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.InCfg;
import de.elvetor.rail.model.InPin;
import de.elvetor.rail.model.IoCfg;
import de.elvetor.rail.model.ItemConn;
import de.elvetor.rail.model.OutCfg;
import de.elvetor.rail.model.OutPin;
import de.elvetor.rail.model.Port;
import de.elvetor.rail.model.PortCfg;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.string.Helper;

public class EditItemCfg extends GuiDelegateOperation<EditCfgDelegate> {

  private ItemConn itemConn;
  private String oldName;

  @Override
  protected void execute(QName operationID, EditCfgDelegate delegate, Controller controller, Model arg) throws ServiceException {
    TableController connTable;

    connTable = (TableController) controller.getControllerGroup().getController(NAMESPACE.getQName("itemConnTable"));
    itemConn = (ItemConn) connTable.getSelectedRow(0);
    if (itemConn != null) {
      oldName = itemConn.getId().getName();
      // Example: "Signal1-conn" gives "Signal1". The suffix is found case-insensitively and is
      // stripped only when it is not at the very start of the name.
      int pos = oldName.toLowerCase().indexOf("-conn");
      if (pos > 0) {
        oldName = oldName.substring(0,pos);
      }
      showInput(controller, "Anschluss umbenennen", "Neuer Name", oldName, "Umbenennen", "Abbruch");
    }
  }

  @Override
  public void dialogClosed(DialogController sender, int dlgResult, boolean ok, ParameterList result) throws Exception {
    String name;
    EditCfgDelegate delegate;

    if (ok && (result instanceof QuestionBoxResult)) {
      QuestionBoxResult qbResult = (QuestionBoxResult) result;
      name = qbResult.getInputValue();
      if (!Helper.isNullOrEmpty(name)) {
        delegate = (EditCfgDelegate) sender.getDelegate();
        Cfg cfg;
        cfg = delegate.getUiModel().getCfg();
        // Uses the same namespace as the old ID; entering the unchanged base name gives the same
        // ID and changes nothing.
        QName newID = itemConn.getId().getNamespace().getQName(name+"-conn");
        if (newID != itemConn.getId()) {
          // An existing item with the new ID stops the rename before anything is changed.
          if (cfg.getItemConn(newID) != null) {
            sender.showMessage("Doppelter Name", "Der Name "+name+" wird bereits für ein anderes\nangeschlossenes Produkt verwendet");
          } else {
            ItemConn newItemConn = (ItemConn) itemConn.clone(newID, true, false);
            // The clone is added before the old item is removed, so slots can be re-pointed to its
            // pins below.
            cfg.addItemConn(newItemConn);

            IoCfg ioCfg;
            String actionName;
            Action action;
            String newActionName;
            ModelIterator<Model> iter = cfg.iterator(null, null);
            Model child;
            while (iter.hasNext()) {
              child = iter.next();
              if (child instanceof Action) {
                action = (Action) child;
                // Actions of the old item get the new item ID, and every occurrence of the old
                // base name in their ID is replaced. For example, renaming Signal1 to Signal2
                // turns "Signal1-red" into "Signal2-red"; renameAction may still add a numeric
                // suffix if that ID is already taken.
                if (action.getItemConn() == itemConn) {
                  action.setItemID(newID);
                  actionName = action.getId().getName();
                  newActionName = actionName.replace(oldName, name);
                  if (!actionName.equals(newActionName)) {
                    delegate.renameAction(action, newActionName);
                  }
                }
              }
            }

            ioCfg = delegate.getUiModel().getIoCfg();
            OutPin outPin;
            // Slots are re-pointed to the clone's pin with the same pin ID, because the old pins
            // go away with the old item.
            for (OutCfg outCfg : ioCfg.outCfgIter()) {
              outPin = outCfg.getConnectedPin();
              if ((outPin != null) && (outPin.getItemConn() == itemConn)) {
                outCfg.setConnectedPin(newItemConn.getOutPin(outPin.getId()));
              }
            }
            InPin inPin;
            for (InCfg inCfg : ioCfg.inCfgIter()) {
              inPin = inCfg.getConnectedPin();
              if ((inPin != null) && (inPin.getItemConn() == itemConn)) {
                inCfg.setConnectedPin(newItemConn.getInPin(inPin.getId()));
              }
            }

            Port port;
            for (PortCfg portCfg : ioCfg.portCfgIter()) {
              port = portCfg.getConnectedPort();
              if ((port != null) && (port.getItemConn() == itemConn)) {
                portCfg.setConnectedPort(newItemConn.getPort(port.getId()));
              }
            }

            // The old ItemConn is removed only after its actions and slots have been moved to the
            // clone.
            cfg.removeItemConn(itemConn);
          }
        }
      }
    }
  }


}
