/*
 * RailRange models a range action of a rail device, keeping the last reported value as the Integer
 * attribute state and the requested value as the Integer attribute target. Incoming ActionState
 * messages update state and notify the model railway only when the value differs. Commands go out
 * through PiRail.sendRangeCommand from setValue or from invokeAction. invokeAction offers three
 * graphical states: step down by 5, jump to the middle of the action's range, and step up by 5,
 * each clamped to the action's min and max.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.RangeAction;

import java.util.Hashtable;

public class RailRange extends RailAction {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");
  public static final QName ID_STATE = NAMESPACE.getQName("state");
  public static final QName ID_TARGET = NAMESPACE.getQName("target");

  public RailRange(Key id) {
    super(id, RailwayFactory.RAILRANGE_TYPE, null, null, null);
  }

  /**
   * Creates a new instance with the given key, attribute values, attributes and children.
   *
   * @param id              the key
   * @param attributeValues the attribute values
   * @param attributes      the attributes
   * @param children        the children
   */
  public RailRange(Key id, Object[] attributeValues, Hashtable<QName, Object> attributes, ChildList children) {
    super(id, RailwayFactory.RAILRANGE_TYPE, attributeValues, attributes, children);
  }

  protected RailRange(Key id, ComplexType type, Object[] attributeValues, Hashtable<QName, Object> attributes, ChildList children) {
    super(id, type, attributeValues, attributes, children);
  }

  public Integer getState() {
    return (Integer) get(ID_STATE);
  }

  public void setState(Integer state) {
    set(ID_STATE, state);
  }

  public Integer getTarget() {
    return (Integer) get(ID_TARGET);
  }

  public void setTarget(Integer target) {
    set(ID_TARGET, target);
  }

  //--- Transient methods ---------------------------------------

  public RailRange(RangeAction rangeAction, RailDevice railDevice) {
    // The action's id becomes the key and the RAILRANGE type is set first; init then receives the
    // action and its device.
    this(rangeAction.getId());
    init(rangeAction, railDevice);
  }

  @Override
  public void processState(ActionState actionStateCmd, long timestamp) {
    // The ActionState is stored and the pending unlock is checked on every message, before the
    // value comparison, so both happen even when the value is unchanged.
    this.actionState = actionStateCmd;
    checkPendingUnlock(getLockID());

    Integer newState = actionStateCmd.getCurI();
    // A missing current value counts as 0, so after any message state is never null.
    if (newState == null) newState = 0;
    // Integer.equals compares values, and a null stored state always counts as a change, so the
    // first message always fires stateChanged.
    if (!newState.equals(this.getState())) {
      this.setState(newState);
      PiRail.getInstance().getModelRailway().stateChanged(this, actionStateCmd);
    }
  }

  public int getTargetInt() {
    // Falls back to the reported state and caches it as target, so later steps start from where
    // the device is. If both are null it returns 0 without storing anything.
    Integer target = getTarget();
    if (target == null) {
      target = getState();
      if (target == null) {
        target = 0;
      } else {
        setTarget(target);
      }
    }
    return target;
  }

  @Override
  public String getCurrentValue() {
    // Before the first state message this reports "0", matching processState's null handling.
    Integer value = this.getState();
    if (value == null) {
      return "0";
    }
    return value.toString();
  }

  @Override
  public void setValue(char cmdID, int cmdInt, QName cmdSrcID) {
    // Only cmdInt is used; cmdID and cmdSrcID play no part for a range action.
    Integer target = Integer.valueOf(cmdInt);
    setTarget(target);
    PiRail.getInstance().sendRangeCommand(this, target);
  }

  @Override
  public QName getIconState(int state, boolean mouseInside) {
    // The state index matches invokeAction: 0 is down, 1 is centre, 2 is up. Any other index has
    // no icon.
    switch (state) {
      case 0:
        return RailRange.NAMESPACE.getQName("icons/actions/arrow_left.png");
      case 1:
        return RailRange.NAMESPACE.getQName("icons/actions/icon_adjust.png");
      case 2:
        return RailRange.NAMESPACE.getQName("icons/actions/arrow_right.png");
    }
    return null;
  }

  @Override
  public int stateCount() {
    // Three graphical states, the same indices handled by getIconState and invokeAction.
    return 3;
  }

  @Override
  public QName getTrackPartName() {
    return TrackPart.SENSOR_STRAIGHT;
  }

  @Override
  public void invokeAction(int state) {
    if (state == 0) {
      int target = getTargetInt();
      RangeAction action = (RangeAction) getAction();
      int minVal = action.getMinValInt();
      // Example: target 12 and min 10 give 12 - 5 = 7, which is raised to 10 before being stored
      // and sent.
      target = target - 5;
      if (target < minVal) {
        target = minVal;
      }
      setTarget(target);
      PiRail.getInstance().sendRangeCommand(this, target);
    }
    else if (state == 1) {
      RangeAction action = (RangeAction) getAction();
      // Integer division truncates: min 0 and max 180 give 90, while min 0 and max 5 give 2.
      int target = (action.getMinValInt() + action.getMaxValInt())/2;
      setTarget(target);
      PiRail.getInstance().sendRangeCommand(this, target);
    }
    else if (state == 2) {
      int target = getTargetInt();
      int maxVal = ((RangeAction) getAction()).getMaxValInt();
      // Example: target 178 and max 180 give 183, which is clamped to 180.
      target = target + 5;
      if (target > maxVal) {
        target = maxVal;
      }
      setTarget(target);
      PiRail.getInstance().sendRangeCommand(this, target);
    }
  }

}
