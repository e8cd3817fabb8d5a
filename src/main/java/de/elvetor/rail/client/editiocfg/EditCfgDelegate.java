/*
 * Shared base for dialog delegates that edit one device's configuration held in an EditCfgUI
 * model. A subclass loads the configuration and sets dlgCtrl, uiModel and ipAddress, which every
 * other method here reads. The editing helpers add, rename and delete entries directly in the Cfg.
 * Adding a product clones the product's ItemConn and its actions under IDs derived from a chosen
 * item name, rewrites script calls to point at the cloned IDs, and initItemConn then links the
 * clone's pins to the matching I/O slots. Deleting reverses this: it removes every action and
 * track message tied to the item and unlinks its pins.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.GuiOperation;
import de.elvetor.gui.controller.base.ModuleController;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.gui.controller.base.TreeController;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.client.uiModels.EditCfgUI;
import de.elvetor.rail.comm.ConfigLoaderListener;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.Action;
import de.elvetor.rail.model.CallCmd;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.ExtCfg;
import de.elvetor.rail.model.FunctionType;
import de.elvetor.rail.model.IfCmd;
import de.elvetor.rail.model.InCfg;
import de.elvetor.rail.model.InPin;
import de.elvetor.rail.model.IoCfg;
import de.elvetor.rail.model.ItemConn;
import de.elvetor.rail.model.MotorAction;
import de.elvetor.rail.model.OutCfg;
import de.elvetor.rail.model.OutPin;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.model.Port;
import de.elvetor.rail.model.PortCfg;
import de.elvetor.rail.model.RangeAction;
import de.elvetor.rail.model.SensorAction;
import de.elvetor.rail.model.StateScript;
import de.elvetor.rail.model.TimerAction;
import de.elvetor.rail.model.TimerType;
import de.elvetor.rail.model.TrackMsg;
import de.elvetor.rail.model.TriggerAction;
import de.elvetor.rail.model.ValueType;
import de.elvetor.rail.railway.Extension;
import de.elvetor.rail.railway.Product;
import de.elvetor.rail.railway.ProductCfg;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.rail.railway.SwitchBox;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;

import java.net.InetAddress;

public abstract class EditCfgDelegate implements DialogControllerDelegate<EditCfgParamList, ParameterList>, ConfigLoaderListener {

  /**
   * Dialog titles; subclasses compare against them in dialogClosed to tell which message or
   * question box has closed.
   */
  public static final String CONFIG_DEFEKT = "Config defekt";
  public static final String CONFIG_ERROR = "Config Fehler";

  /**
   * Set by the subclass when the dialog is initialized; every controller lookup below goes through
   * it, so it must be set first.
   */
  protected DialogController dlgCtrl;
  /**
   * Holds the Cfg and IoCfg being edited; the add, delete and rename helpers change its Cfg in
   * place.
   */
  protected EditCfgUI uiModel;
  /**
   * Identifies the device; getRailDevice uses it to find the device in the model railway.
   */
  protected InetAddress ipAddress;
  protected ModuleController actionCfgCtrl;

  public static final QName ID_ACTION_TREE = GuiOperation.NAMESPACE.getQName("actionTree");

  public InetAddress getIpAddress() {
    return ipAddress;
  }

  public EditCfgUI getUiModel() {
    return uiModel;
  }

  @Override
  public void dialogCreated(DialogController dialogController) {

  }

  @Override
  public void backPressed(DialogController dialogController) {
    // Back always discards: close(false) reports a cancelled dialog.
    dialogController.close(false);
  }

  @Override
  public void dialogBindingsInitialized(DialogController dialogController) {

  }

  @Override
  public void popupClosed(ModuleGroup moduleGroup) {

  }

  @Override
  public ParameterList dialogClosing(DialogController sender, boolean ok) {
    // Returns an empty result list whether or not the dialog was confirmed.
    return AbstractParameterList.EMPTY;
  }

  /**
   * Links a connected item's pins to the I/O slots that carry the same IO ID. Each OutPin, InPin
   * and Port is looked up in uiModel and set as the connected pin of the matching OutCfg, InCfg or
   * PortCfg. Pins whose IO ID has no slot are skipped silently, so an item may stay partly
   * unconnected.
   */
  protected void initItemConn(ItemConn itemConn) {
    OutCfg outCfg;
    OutPin outPin;
    InCfg inCfg;
    InPin inPin;
    PortCfg portCfg;
    Port port;

    for (OutPin outPin1 : itemConn.outPinIter()) {
      outPin = outPin1;
      outCfg = uiModel.findOutCfg(outPin.getIoID());
      if (outCfg != null) {
        outCfg.setConnectedPin(outPin);
      }
    }

    for (InPin inPin1 : itemConn.inPinIter()) {
      inPin = inPin1;
      inCfg = uiModel.findInCfg(inPin.getIoID());
      if (inCfg != null) {
        inCfg.setConnectedPin(inPin);
      }
    }

    for (Port port1 : itemConn.portIter()) {
      port = port1;
      portCfg = uiModel.findPortCfg(port.getIoID());
      if (portCfg != null) {
        portCfg.setConnectedPort(port);
      }
    }
  }

  /**
   * Finds this dialog's device by ipAddress in the shared model railway; the add helpers use it to
   * give switch boxes special treatment.
   */
  public RailDevice getRailDevice() {
    return PiRail.getInstance().getModelRailway().getRailDevice(getIpAddress());
  }

  protected TableController getItemPinTable() {
    TableController ctrl;
    ctrl = (TableController) dlgCtrl.getController(GuiBuilder.NAMESPACE.getQName("itemPinTable"));
    return ctrl;
  }

  public TreeController getActionTree() {
    TreeController ctrl;
    ctrl = (TreeController) dlgCtrl.getController(GuiBuilder.NAMESPACE.getQName("actionTree"));
    return ctrl;
  }

  public TableController getParamPinTable() {
    TableController ctrl;
    ctrl = (TableController) dlgCtrl.getController(GuiBuilder.NAMESPACE.getQName("itemPinTableActions"));
    return ctrl;
  }

  /**
   * Only the first selected row of the item pin table counts; returns null when that row is not an
   * OutPin. The two methods below work the same way for InPin and Port.
   */
  public OutPin getSelectedOutPin() {
    Model selPinRow;
    selPinRow = getItemPinTable().getSelectedRow(0);
    if (selPinRow instanceof OutPin) {
      return (OutPin) selPinRow;
    } else {
      return null;
    }
  }

  public InPin getSelectedInPin() {
    Model selPinRow;
    selPinRow = getItemPinTable().getSelectedRow(0);
    if (selPinRow instanceof InPin) {
      return (InPin) selPinRow;
    } else {
      return null;
    }
  }

  public Port getSelectedPort() {
    Model selPinRow;
    selPinRow = getItemPinTable().getSelectedRow(0);
    if (selPinRow instanceof Port) {
      return (Port) selPinRow;
    } else {
      return null;
    }
  }

  /**
   * Substitutes '{NAME}' in the name of 'referenceID' by the name of 'relationID', using the namespace of 'relationID'.
   */
  private QName createID(QName referenceID, QName relationID) {
    // Example: a reference name "{NAME}-conn" with relation name "sig1" gives "sig1-conn". A name
    // without the placeholder keeps its text but still moves to the relation's namespace.
    String namePattern = referenceID.getName();
    String subStr = namePattern.replace("{NAME}", relationID.getName());
    Namespace namespace = relationID.getNamespace();
    return namespace.getQName(subStr);
  }

  /**
   * Recursively rewrites, through nested IfCmds, every CallCmd action ID in an if-block so that it
   * names the copy created for itemID; other children are left unchanged.
   */
  private void processNewIfCmd(IfCmd ifCmd, final QName itemID) {
    Model child;
    ModelIterator<Model> iterator = ifCmd.iterator(null, null);
    while (iterator.hasNext()) {
      child = iterator.next();
      if (child instanceof CallCmd) {
        CallCmd callCmd = (CallCmd) child;
        callCmd.setActionID(createID(callCmd.getActionID(), itemID));
      } else if (child instanceof IfCmd) {
        processNewIfCmd((IfCmd) child, itemID);
      }
    }
  }

  /**
   * Applies the same rewrite as processNewIfCmd to the top level of a state script; a null script
   * is ignored.
   */
  private void processNewStateScript(StateScript script, final QName itemID) {
    Model child;
    if (script != null) {
      ModelIterator<Model> iterator = script.iterator(null, null);
      while (iterator.hasNext()) {
        child = iterator.next();
        if (child instanceof CallCmd) {
          CallCmd callCmd = (CallCmd) child;
          callCmd.setActionID(createID(callCmd.getActionID(), itemID));
        } else if (child instanceof IfCmd) {
          processNewIfCmd((IfCmd) child, itemID);
        }
      }
    }
  }

  /**
   * Creates an empty ItemConn under a free ID built from name (see getUniqueActionID) and adds it
   * to the Cfg.
   */
  public ItemConn addItemConn(String name) {
    Cfg cfg = uiModel.getCfg();

    QName uniqueID = getUniqueActionID(name);
    ItemConn newConn = new ItemConn(uniqueID);

    cfg.addItemConn(newConn);

    return newConn;
  }

  /**
   * Add new 'item' based on the ItemConn of the given 'srcProduct'. The 'srcProductCfg' defines additional actions. The product's ItemConn defines in- and outpins.
   * @param itemID item + action ID 'namePattern' containing '{NAME}' for substitution with the provided 'itemID'.
   * @param srcProduct the source product, whose ItemConn contains in- and outpins
   * @param srcProductCfg the source item configuration
   * @return the newly created ItemConn
   */
  public ItemConn addProduct(QName itemID, Product srcProduct, ProductCfg srcProductCfg) {
    Cfg newCfg = uiModel.getCfg();

    ItemConn newItemConn;
    ItemConn targetItemConn;
    EnumAction targetEnumAction;
    TimerAction targetTimerAction;
    SensorAction targetSensorAction;
    TriggerAction targetTriggerAction;
    RangeAction targetRangeAction;
    MotorAction targetMotorAction;

    targetItemConn = srcProduct.getItemConn();
    // The new item ID comes from the product's ItemConn ID pattern. Every cloned action below
    // points back to this ID, which is how deleteProduct finds them later.
    QName newConnName = createID(targetItemConn.getId(), itemID);
    newItemConn = (ItemConn) targetItemConn.clone(newConnName, true, false);
    // Records which product the item was created from.
    newItemConn.setProduct(srcProduct.getId());
    newCfg.addItemConn(newItemConn);

    // Each action group is cloned the same way: the ID is taken from the action's pattern, the
    // item link goes to the new ItemConn, and the clone is added to the Cfg. Motor and range
    // actions get no script rewriting here; the other groups get their CallCmds rewritten.
    for (MotorAction action : srcProductCfg.motorIter()) {
      targetMotorAction = (MotorAction) action.clone(createID(action.getId(), itemID), true, false);
      targetMotorAction.setItemID(newConnName);
      newCfg.addMotor(targetMotorAction);
    }

    for (EnumAction action : srcProductCfg.funcIter()) {
      targetEnumAction = (EnumAction) action.clone(createID(action.getId(), itemID), true, false);
      targetEnumAction.setItemID(newConnName);
      // Calls inside the cloned scripts are rewritten with the same pattern, so a call to
      // "{NAME}-led" becomes a call to "sig1-led", the sibling action cloned in this run.
      for (StateScript stateScript : targetEnumAction.onStateIter()) {
        processNewStateScript(stateScript, itemID);
      }
      newCfg.addFunc(targetEnumAction);
    }

    for (TimerAction action : srcProductCfg.timerIter()) {
      targetTimerAction = (TimerAction) action.clone(createID(action.getId(), itemID), true, false);
      targetTimerAction.setItemID(newConnName);
      // A timer has a single on-state script rather than a list.
      this.processNewStateScript(targetTimerAction.getOnState(), itemID);
      newCfg.addTimer(targetTimerAction);
    }

    for (SensorAction action : srcProductCfg.sensorIter()) {
      targetSensorAction = (SensorAction) action.clone(createID(action.getId(), itemID), true, false);
      targetSensorAction.setItemID(newConnName);
      for (StateScript stateScript : targetSensorAction.onStateIter()) {
        processNewStateScript(stateScript, itemID);
      }
      newCfg.addSensor(targetSensorAction);
    }

    for (TriggerAction action : srcProductCfg.triggerIter()) {
      targetTriggerAction = (TriggerAction) action.clone(createID(action.getId(), itemID), true, false);
      targetTriggerAction.setItemID(newConnName);
      for (StateScript stateScript : targetTriggerAction.onStateIter()) {
        processNewStateScript(stateScript, itemID);
      }
      newCfg.addTrigger(targetTriggerAction);
    }

    for (RangeAction action : srcProductCfg.rangeIter()) {
      targetRangeAction = (RangeAction) action.clone(createID(action.getId(), itemID), true, false);
      targetRangeAction.setItemID(newConnName);
      newCfg.addRange(targetRangeAction);
    }

    TableController connCtrl;
    // Selects the new row when the dialog has an item connection table; dialogs without one skip
    // this step.
    connCtrl = (TableController) dlgCtrl.getController(GuiBuilder.NAMESPACE.getQName("itemConnTable"));
    if (connCtrl != null) {
      connCtrl.selectRow(newItemConn);
    }

    return newItemConn;
  }

  /**
   * Removes everything tied to itemConn: actions and track messages whose item ID equals its ID,
   * links from I/O slots to its pins, and finally the ItemConn itself. Item IDs are compared by
   * reference.
   */
  public void deleteProduct(ItemConn itemConn) {
    QName itemID;
    Cfg intCfg = uiModel.getCfg();

    itemID = itemConn.getId();
    for (EnumAction action : intCfg.funcIter()) {
      if (action.getItemID() == itemID) {
        intCfg.removeFunc(action);
      }
    }

    for (TimerAction action : intCfg.timerIter()) {
      if (action.getItemID() == itemID) {
        intCfg.removeTimer(action);
      }
    }

    for (SensorAction action : intCfg.sensorIter()) {
      if (action.getItemID() == itemID) {
        intCfg.removeSensor(action);
      }
    }

    for (TriggerAction action : intCfg.triggerIter()) {
      if (action.getItemID() == itemID) {
        intCfg.removeTrigger(action);
      }
    }

    for (RangeAction action : intCfg.rangeIter()) {
      if (action.getItemID() == itemID) {
        intCfg.removeRange(action);
      }
    }

    for (MotorAction action : intCfg.motorIter()) {
      if (action.getItemID() == itemID) {
        intCfg.removeMotor(action);
      }
    }

    for (TrackMsg msg : intCfg.trackMsgIter()) {
      if (msg.getItemID() == itemID) {
        intCfg.removeTrackMsg(msg);
      }
    }

    // Pins are unlinked only when an IoCfg is loaded; without one there are no slots to clear.
    IoCfg ioCfg = uiModel.getIoCfg();
    if (ioCfg != null) {
      OutPin outPin;
      for (OutCfg outCfg : ioCfg.outCfgIter()) {
        outPin = outCfg.getConnectedPin();
        if ((outPin != null) && (outPin.getItemConn() == itemConn)) {
          outCfg.setConnectedPin(null);
        }
      }

      InPin inPin;
      for (InCfg inCfg : ioCfg.inCfgIter()) {
        inPin = inCfg.getConnectedPin();
        if ((inPin != null) && (inPin.getItemConn() == itemConn)) {
          inCfg.setConnectedPin(null);
        }
      }

      Port port;
      for (PortCfg portCfg : ioCfg.portCfgIter()) {
        port = portCfg.getConnectedPort();
        if ((port != null) && (port.getItemConn() == itemConn)) {
          portCfg.setConnectedPort(null);
        }
      }

    }

    // The ItemConn is removed last, after its actions and slot links are gone.
    intCfg.removeItemConn(itemConn);
  }

  /**
   * Returns name in the PiRailFactory namespace if no direct child of the Cfg has that ID;
   * otherwise returns the first free name with a numeric suffix. For example, with "led" and
   * "led-1" taken, the loop tries "led-1" and then returns "led-2". The lookup covers all child
   * relations of the Cfg, so items and actions share one pool of names.
   */
  public QName getUniqueActionID(String name) {
    Cfg cfg = uiModel.getCfg();

    QName actionID;
    actionID = PiRailFactory.NAMESPACE.getQName(name);
    Model child = cfg.get(null, actionID);
    int suffix = 0;
    while (child != null) {
      suffix++;
      actionID = PiRailFactory.NAMESPACE.getQName(name+"-"+suffix);
      child = cfg.get(null, actionID);
    }
    return actionID;
  }

  public void addTrigger(TriggerAction triggerAction) {
    Cfg cfg = uiModel.getCfg();

    // New triggers always start as character-valued.
    triggerAction.setType(ValueType.charVal);
    cfg.addTrigger(triggerAction);
  }

  public void addFunction(EnumAction enumAction) {
    Cfg cfg = uiModel.getCfg();

    // New functions default to the Switch type. On a SwitchBox they are also put in the
    // SignalTower group, as new ranges are below.
    enumAction.setType(FunctionType.Switch);
    RailDevice rd = getRailDevice();
    if (rd instanceof SwitchBox) {
      enumAction.setGroup(PiRailFactory.NAMESPACE.getQName("SignalTower"));
    }
    cfg.addFunc(enumAction);
  }

  public void addRange(RangeAction rangeAction) {
    Cfg cfg = uiModel.getCfg();

    RailDevice rd = getRailDevice();
    if (rd instanceof SwitchBox) {
      rangeAction.setGroup(PiRailFactory.NAMESPACE.getQName("SignalTower"));
    }
    cfg.addRange(rangeAction);
  }

  public void addTimer(TimerAction timerAction) {
    Cfg cfg = uiModel.getCfg();

    // New timers always run a script.
    timerAction.setType(TimerType.Script);
    cfg.addTimer(timerAction);
  }

  public void addSensor(SensorAction sensorAction) {
    Cfg cfg = uiModel.getCfg();
    cfg.addSensor(sensorAction);
  }

  /**
   * Copies an extension's ExtCfg under newName and binds it to the given port and bus address. It
   * then adds each product of the extension as an item named by newName and links that item's pins
   * to the matching I/O slots right away.
   */
  public void addExtension(PortCfg portCfg, QName newName, Extension srcExtension, int busAddr) {
    ExtCfg extCfg;
    ItemConn itemConn;

    extCfg = (ExtCfg) srcExtension.getExtCfg().clone(newName, true, false);
    extCfg.setPort(portCfg.getId());
    extCfg.setBusAddr(busAddr);
    getUiModel().getCfg().addExtCfg(extCfg);

    for (Product product : srcExtension.productIter()) {
      // Every product gets newName as its {NAME}, so the resulting IDs are distinct only if the
      // products' ID patterns differ.
      itemConn = addProduct(newName, product, product.getProductCfg(null));
      initItemConn(itemConn);
    }
  }

  /**
   * Renames by replacement: a clone with a free ID is put into the parent under the same relation,
   * and the old action is removed, so callers must use the returned action afterwards. If the free
   * ID equals the current ID, the action is returned unchanged.
   */
  public Action renameAction(Action action, String newName) {
    Model parent;
    Action newAction;
    QName newActionID;

    newActionID = getUniqueActionID(newName);
    if (newActionID != action.getId()) {
      newAction = (Action) action.clone(newActionID, true, false);
      QName relationID = action.getParentRelationID();
      parent = action.getParent(false);
      parent.remove(relationID, action);
      parent.add(relationID, newAction);
      return newAction;
    } else {
      return action;
    }
  }


}
