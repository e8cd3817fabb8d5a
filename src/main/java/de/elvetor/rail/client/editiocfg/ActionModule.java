/*
 * Couples an action tree with a details panel and a table of pin parameters for an I/O
 * configuration editor. On activation it looks up the three controllers, empties the pin table and
 * registers itself as a listener on the tree. Each tree event of type 0 clears the details panel.
 * The panel is then filled with the details module that matches the selected action's class, and
 * the pin table is bound to the ItemConn that the selected action refers to in its parent Cfg.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.ModuleController;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.gui.controller.base.TreeController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.EventListener;
import de.elvetor.models.tree.EventSender;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.Action;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.ItemConn;
import de.elvetor.rail.model.MotorAction;
import de.elvetor.rail.model.RangeAction;
import de.elvetor.rail.model.SensorAction;
import de.elvetor.rail.model.TimerAction;
import de.elvetor.rail.model.TriggerAction;

public class ActionModule extends ModuleGroup implements EventListener {

  /**
   * These three fields are filled only in activateModule, so events must not arrive before the
   * module is activated.
   */
  private TreeController actionTree;
  private TableController pinParamTable;
  private ModuleController detailsCtrl;

  public ActionModule() {
  }

  @Override
  public synchronized void activateModule(UIContainer containerView) {
    super.activateModule(containerView);
    actionTree = (TreeController) getController(GuiBuilder.NAMESPACE.getQName("actionTree"));
    pinParamTable = (TableController) getController(GuiBuilder.NAMESPACE.getQName("itemPinTableActions"));
    detailsCtrl = (ModuleController) this.getController(GuiBuilder.NAMESPACE.getQName("actionDetails"));
    // The pin table shows nothing until a tree selection supplies an ItemConn.
    pinParamTable.getSelection().getListBinding().setModel(null);
    actionTree.addListener(this);
  }

  @Override
  public void eventOccured(EventSender sender, int eventTypeId, Object source, QName eventID, Object oldValue, Object newValue) {
    if (source == actionTree) {
      if (eventTypeId == 0) {
        // The details model is cleared first, so no stale action stays bound while the new module
        // is loaded.
        detailsCtrl.setModel(null);
        QName moduleID = null;
        ItemConn selItemConn = null;
        // Each known action class picks its own details module, and its ItemConn is found by the
        // action's item id in the parent Cfg, which must be a Cfg.
        if (newValue instanceof EnumAction) {
          moduleID = ControllerBuilder.NAMESPACE.getQName("enum_details");
          EnumAction enumAction = (EnumAction) newValue;
          Cfg cfg = (Cfg) enumAction.getParent(false);
          selItemConn = cfg.getItemConn(enumAction.getItemID());
        } else if (newValue instanceof TriggerAction) {
          moduleID = ControllerBuilder.NAMESPACE.getQName("trigger_details");
          TriggerAction triggerAction = (TriggerAction) newValue;
          Cfg cfg = (Cfg) triggerAction.getParent(false);
          selItemConn = cfg.getItemConn(triggerAction.getItemID());
        } else if (newValue instanceof TimerAction) {
          moduleID = ControllerBuilder.NAMESPACE.getQName("timer_details");
          TimerAction timerAction = (TimerAction) newValue;
          Cfg cfg = (Cfg) timerAction.getParent(false);
          selItemConn = cfg.getItemConn(timerAction.getItemID());
        } else if (newValue instanceof SensorAction) {
          moduleID = ControllerBuilder.NAMESPACE.getQName("sensor_details");
          SensorAction sensorAction = (SensorAction) newValue;
          Cfg cfg = (Cfg) sensorAction.getParent(false);
          selItemConn = cfg.getItemConn(sensorAction.getItemID());
        } else if (newValue instanceof MotorAction) {
          moduleID = ControllerBuilder.NAMESPACE.getQName("motor_details");
          MotorAction motorAction = (MotorAction) newValue;
          Cfg cfg = (Cfg) motorAction.getParent(false);
          selItemConn = cfg.getItemConn(motorAction.getItemID());
        } else if (newValue instanceof RangeAction) {
          moduleID = ControllerBuilder.NAMESPACE.getQName("range_details");
          RangeAction rangeAction = (RangeAction) newValue;
          Cfg cfg = (Cfg) rangeAction.getParent(false);
          selItemConn = cfg.getItemConn(rangeAction.getItemID());
        } else  if (newValue instanceof Action) {
          Action action = (Action) newValue;
          Cfg cfg = (Cfg) action.getParent(false);
          selItemConn = cfg.getItemConn(action.getItemID());
        } else if (newValue instanceof ItemConn) {
          selItemConn = (ItemConn) newValue;
        }
        if (moduleID == null) {
          // With no module id, as for a plain Action, an ItemConn or any other value, the details
          // area is emptied.
          detailsCtrl.setCurrentModule(null);
        } else {
          try {
            // The details module is loaded with the tree as its data source, using "." as the
            // path.
            this.getDialogController().getControllerBuilder().loadModule(detailsCtrl, moduleID, actionTree, ".");
          } catch (Exception e) {
            // A failed module load is only logged, and the pin table below is still updated.
            Logger.error("Error updating details module", e);
          }
        }
        // selItemConn stays null for unmatched values, so such a selection clears the pin table.
        pinParamTable.getSelection().getListBinding().setModel(selItemConn);
      }
    }
  }

}
