/*
 * Completes the add-action popup. It reads which action kind the user picked in the popup's list
 * and finds the ItemConn behind the node selected in the dialog's action tree. It then creates a
 * new action of that kind attached to the item. Each ID is made unique by EditCfgDelegate from the
 * item's base name plus a suffix for the kind. The new action goes to the delegate's matching add
 * method and is selected in the tree, and then the popup is closed. AddActionModule lists the same
 * kind constants as the popup's choices.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.PopupController;
import de.elvetor.gui.controller.base.SelectionController;
import de.elvetor.gui.controller.base.TreeController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.gui.guidef.KeyAndValue;
import de.elvetor.gui.view.base.TreeNodePI;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.Action;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.ItemConn;
import de.elvetor.rail.model.OutPin;
import de.elvetor.rail.model.Param;
import de.elvetor.rail.model.RangeAction;
import de.elvetor.rail.model.SensorAction;
import de.elvetor.rail.model.TimerAction;
import de.elvetor.rail.model.TriggerAction;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.service.base.ServiceException;

public class AddAction extends GuiOperation {

  /**
   * execute compares the selected entry's ID with these constants by identity (==), not with
   * equals.
   */
  public static final QName ADD_TRIGGER = NAMESPACE.getQName("addTrigger");
  public static final QName ADD_ENUM = NAMESPACE.getQName("addEnum");
  public static final QName ADD_RANGE = NAMESPACE.getQName("addRange");
  public static final QName ADD_TIMER = NAMESPACE.getQName("addTimer");
  public static final QName ADD_SENSOR = NAMESPACE.getQName("addSensor");

  public AddAction() {
  }

  @Override
  public void execute(QName eventTargetId, Controller sender, Model contextModel) throws ServiceException {
    EditCfgDelegate cfgDelegate = (EditCfgDelegate) sender.getDialogController().getDelegate();
    SelectionController actionSelection = (SelectionController) sender.getControllerGroup().getController(ControllerBuilder.NAMESPACE.getQName("action_selection"));
    // There are two checks here, an empty selection and a null selected row. Both show the same
    // message and return without closing the popup.
    if (actionSelection.getSelection().selectedValueCount() == 0) {
      showMessage(sender, "Fehlende Auswahl", "Bitte wählen Sie eine Aktion in der Liste aus.");
      return;
    }

    KeyAndValue selectedAddActionOption = (KeyAndValue) actionSelection.getSelectedRow(0);
    if (selectedAddActionOption == null) {
      showMessage(sender, "Fehlende Auswahl", "Bitte wählen Sie eine Aktion in der Liste aus.");
      return;
    }
    QName selectedAddActionQName = selectedAddActionOption.getID();
    TreeController actionTree = (TreeController) sender.getDialogController().getController(EditCfgDelegate.ID_ACTION_TREE);
    TreeNodePI selectedNode = actionTree.getSelectedNode();
    // With no tree node selected the method returns silently and the popup stays open.
    if (selectedNode == null) {
      return;
    }
    Object selectedModel = selectedNode.getNodeModel();
    ItemConn itemConn = null;
    // For an Action its item is used, and an ItemConn is used directly. Any other node leaves
    // itemConn null, so nothing is created and the popup stays open.
    if (selectedModel instanceof Action) {
      itemConn = ((Action) selectedModel).getItemConn();
    } else if (selectedModel instanceof ItemConn) {
      itemConn = (ItemConn) selectedModel;
    }
    if (itemConn != null) {
      String itemName;

      itemName = itemConn.getId().getName();
      // The base name is whatever comes before the last '-': an item ID "signal-3" gives "signal",
      // and a trigger then requests "signal-trg" from getUniqueActionID. A name with no '-' is
      // kept whole.
      int pos = itemName.lastIndexOf('-');
      if (pos >= 0) {
        itemName = itemName.substring(0, pos);
      }
      if (selectedAddActionQName == ADD_TRIGGER) {
        QName uniqueActionID = cfgDelegate.getUniqueActionID(itemName + "-trg");
        TriggerAction trigger = new TriggerAction(uniqueActionID);
        trigger.setItemID(itemConn.getId());
        // Only triggers get a group set here; the other kinds are created without one.
        trigger.setGroup( ModelRailway.GROUP_TRIGGER );
        cfgDelegate.addTrigger(trigger);
        actionTree.setSelectedModel(trigger);
      } else if (selectedAddActionQName == ADD_ENUM) {
        QName uniqueActionID = cfgDelegate.getUniqueActionID(itemName + "-fkt");
        EnumAction enumAction = new EnumAction(uniqueActionID);
        enumAction.setItemID(itemConn.getId());
        cfgDelegate.addFunction(enumAction);
        actionTree.setSelectedModel(enumAction);
      } else if (selectedAddActionQName == ADD_RANGE) {
        QName uniqueActionID = cfgDelegate.getUniqueActionID(itemName + "-rng");
        RangeAction rangeAction = new RangeAction(uniqueActionID);
        rangeAction.setItemID(itemConn.getId());
        // The range is bound to the pin from getOutPin(null). Only when there is no such pin does
        // it fall back to the param from getParam(null), and with neither it is left unbound.
        OutPin outPin = itemConn.getOutPin(null);
        if (outPin == null) {
          Param param = itemConn.getParam(null);
          if (param != null) {
            rangeAction.setParamID(param.getId());
          }
        } else {
          rangeAction.setPinID(outPin.getId());
        }
        cfgDelegate.addRange(rangeAction);
        actionTree.setSelectedModel(rangeAction);
      } else if (selectedAddActionQName == ADD_TIMER) {
        QName uniqueActionID = cfgDelegate.getUniqueActionID(itemName + "-tim");
        TimerAction timerAction = new TimerAction(uniqueActionID);
        timerAction.setItemID(itemConn.getId());
        cfgDelegate.addTimer(timerAction);
        actionTree.setSelectedModel(timerAction);
      } else if (selectedAddActionQName == ADD_SENSOR) {
        QName uniqueActionID = cfgDelegate.getUniqueActionID(itemName + "-sen");
        SensorAction sensorAction = new SensorAction(uniqueActionID);
        sensorAction.setItemID(itemConn.getId());
        cfgDelegate.addSensor(sensorAction);
        actionTree.setSelectedModel(sensorAction);
      }
      // The popup closes whenever an ItemConn was found, even if the kind matched no branch. The
      // cast assumes this operation's controller group sits directly inside the popup.
      PopupController selectActionPopup = (PopupController) sender.getControllerGroup().getParentGroup();
      selectActionPopup.closePopup();
    }
  }

}
