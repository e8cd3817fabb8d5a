/*
 * RailTrigger models a trigger action with String attributes state and target. It reads onDevice,
 * onAction and onSrcID from the bound TriggerAction. processState follows the usual pattern: store
 * the ActionState, then notify only on a changed value. setValue fires only when the command
 * differs from the current target or sender. It then records the char as target and either runs a
 * ScriptRunner locally (no device) or sends a set command. execute updates the ActionState's
 * target and current fields and runs the StateScript for the command char through the given
 * ScriptRunner.
 */
package de.elvetor.rail.railway;

import de.elvetor.log.Logger;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.comm.ScriptRunner;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.StateScript;
import de.elvetor.rail.model.TriggerAction;
import de.elvetor.rail.model.ValueType;

import java.util.Hashtable;

public class RailTrigger extends RailAction {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");
  public static final QName ID_STATE = NAMESPACE.getQName("state");
  public static final QName ID_TARGET = NAMESPACE.getQName("target");

  public RailTrigger(Key id) {
    super(id, RailwayFactory.RAILTRIGGER_TYPE, null, null, null);
  }

  /**
   * Creates a new instance with the given key, attribute values, attributes and children.
   *
   * @param id              the key
   * @param attributeValues the attribute values
   * @param attributes      the attributes
   * @param children        the children
   */
  public RailTrigger(Key id, Object[] attributeValues, Hashtable<QName, Object> attributes, ChildList children) {
    super(id, RailwayFactory.RAILTRIGGER_TYPE, attributeValues, attributes, children);
  }

  protected RailTrigger(Key id, ComplexType type, Object[] attributeValues, Hashtable<QName, Object> attributes, ChildList children) {
    super(id, type, attributeValues, attributes, children);
  }

  public String getState() {
    return (String) get(ID_STATE);
  }

  public void setState(String state) {
    set(ID_STATE, state);
  }

  public String getTarget() {
    return (String) get(ID_TARGET);
  }

  public void setTarget(String target) {
    set(ID_TARGET, target);
  }

  //--- Transient methods ---------------------------------------

  public RailTrigger(TriggerAction triggerAction, RailDevice railDevice) {
    // The trigger action's id becomes the key and the RAILTRIGGER type is set; init is called
    // afterwards with the action and device.
    this(triggerAction.getId());
    init(triggerAction, railDevice);
  }

  public QName getOnDevice() {
    // Each of these lookups returns null until an action has been bound.
    if (action == null) return null;
    return ((TriggerAction) action).getOnDevice();
  }

  public QName getOnAction() {
    if (action == null) return null;
    return ((TriggerAction) action).getOnAction();
  }

  public QName getOnSrcID() {
    if (action == null) return null;
    return ((TriggerAction) action).getOnSrcID();
  }

  @Override
  public void processState(ActionState actionStateCmd, long timestamp) {
    this.actionState = actionStateCmd;
    checkPendingUnlock(getLockID());

    String newState = actionStateCmd.getCur();
    // A null current value becomes "", so state is non-null after the first message.
    if (newState == null) newState = "";
    if (!newState.equals(this.getState())) {
      this.setState(newState);
      PiRail.getInstance().getModelRailway().stateChanged(this, actionStateCmd);
    }
  }

  @Override
  public String getCurrentValue() {
    // Returns null until the first state message. For intVal triggers the integer value is
    // converted to text; for other types the raw current string is returned.
    if (actionState == null) return null;
    if (((TriggerAction) action).getType() == ValueType.intVal) {
      return "" + actionState.getCurI();
    }
    else {
      return actionState.getCur();
    }
  }

  @Override
  public void setValue(char cmdID, int cmdInt, QName cmdSrcID) {
    TriggerAction triggerAction = (TriggerAction) this.getAction();
    ActionState curAction = this.getActionState();

    // Nothing is sent unless both the action and a current ActionState exist.
    if ((triggerAction != null) && (curAction != null)) {
      ValueType type = triggerAction.getType();
      // A null type checks both char and int. Example: type charVal, target char 'a', command 'a',
      // same sender: nothing differs, so nothing is sent.
      boolean trigReady = false;
      if (
          (type == null) || (type == ValueType.charVal)
      ) { // check value
        if (curAction.getTgtChar() != cmdID) {
          trigReady = true;
        }
      }
      if (
          (type == null) || (type == ValueType.intVal)
      ) { // check value
        if (curAction.getTgtInt() != cmdInt) {
          trigReady = true;
        }
      }
      // The sender is compared by reference, so a different QName instance counts as a new sender.
      if ((cmdSrcID != curAction.getSrcID())) { // check sender
        trigReady = true;
      }
      if (trigReady) {
        // Only the command char is kept as target; cmdInt is not stored here.
        this.setTarget(""+cmdID);
        RailDevice sendDevice = this.getRailDevice();
        // Without a device the trigger runs locally by constructing a ScriptRunner; otherwise the
        // command goes to the device.
        if (sendDevice == null) {
          new ScriptRunner(this, cmdID, cmdInt, cmdSrcID);
        } else {
          PiRail.getInstance().sendSetCommand(this, cmdID, cmdInt, cmdSrcID);
        }
      }
    }
  }

  @Override
  public QName getTrackPartName() {
    return TrackPart.SENSOR_STRAIGHT;
  }

  @Override
  public boolean execute(ScriptRunner scriptRunner, char cmdID, int cmdInt, int triggerTime) throws InterruptedException {
    boolean processed = false;
    TriggerAction triggerAction = (TriggerAction) action;
    // A trigger without any received state cannot run; this is logged and reported as not
    // processed.
    if(actionState == null){
      Logger.warn("trigger not init");
      return false;
    }
    else if ((actionState.getTgtChar() != cmdID) || (actionState.getTgtInt() != cmdInt)) {
      if (cmdID == '?') {
        // '?' stands for the current char, so the recorded target and the script lookup use the
        // present state.
        cmdID = actionState.getCurChar();
      }

      // Target and current are both set to the command, and the update time is stamped with the
      // local clock.
      this.actionState.setTgt("" + cmdID);
      this.actionState.setTgtI(cmdInt);
      this.actionState.setUpd(System.currentTimeMillis());
      this.actionState.setCur("" + cmdID);
      this.actionState.setCurI(cmdInt);
      StateScript script = triggerAction.getStateScript(cmdID);
      if (script != null) {
        // The script runs only when the action has an item connection, and its result is returned.
        // Otherwise, or when the char has no script, the result is false.
        if (this.action.getItemConn() != null) {
          return scriptRunner.execScript(this, script, triggerTime);
        }
      }
    }
    return processed;
  }

  @Override
  public QName getIconState(int state, boolean mouseInside) {
    return null;
  }

  @Override
  public void invokeAction(int state) {
  }

  @Override
  public int stateCount() {
    return 0;
  }

}
