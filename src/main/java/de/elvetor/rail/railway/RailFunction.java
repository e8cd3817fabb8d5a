/*
 * Models a railway function such as a switch, signal, balise, path or job, whose possible states
 * come from the on-state scripts of its EnumAction. State reports arrive through processState,
 * which stores the current value, updates a balise's shared MsgState, refreshes icons and notifies
 * the model railway. Outgoing changes go through setValue, invokeAction and the DCC methods to
 * PiRail.sendSetCommand. The expectedTarget field links setValue and processState: while this
 * client holds the lock, a requested target is resent until a report confirms it. execute runs a
 * state's script through a ScriptRunner and marks the function busy while it runs.
 */
package de.elvetor.rail.railway;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelIteratorChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.comm.ScriptRunner;
import de.elvetor.rail.model.Action;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.FunctionType;
import de.elvetor.rail.model.MsgState;
import de.elvetor.rail.model.StateScript;
import de.elvetor.rail.model.TrackPos;
import de.elvetor.string.Helper;

import java.util.Hashtable;

public class RailFunction extends RailAction {

  /**
   * The attribute keys below are built in this namespace, and getCurrentImageID also uses it for
   * balise icon names.
   */
  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");

  public static final QName ID_STATE = NAMESPACE.getQName("state");
  public static final QName ID_TARGET = NAMESPACE.getQName("target");
  public static final QName ID_TYPE = NAMESPACE.getQName("type");

  /**
   * Target char last sent by setValue, or 0 when none is pending; processState compares it with
   * the reported target and clears it once that report is accepted.
   */
  private char expectedTarget = 0;

  /**
   * Fetched from the model railway on the first getMsgState call and cached after that.
   */
  private MsgState msgState = null;

  public FunctionType getType() {
    return (FunctionType) get(ID_TYPE);
  }

  public void setType(FunctionType type) {
    set(ID_TYPE, type);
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

  public RailFunction(Key id) {
    super(id, RailwayFactory.RAILFUNCTION_TYPE, null, null, null);
  }

  public RailFunction(Key id, Object[] parentKey, Hashtable<QName, Object> columns, ChildList children) {
    super(id, RailwayFactory.RAILFUNCTION_TYPE, parentKey, columns, children);
  }

  /**
   * Used by dervived klasses (special MCType for derived classes)
   */
  protected RailFunction(Key id, ComplexType funcType, Object[] parentKey, Hashtable<QName, Object> columns, ChildList children) {
    super(id, funcType, parentKey, columns, children);
  }

  /**
   * The id and function type are taken from the action before init binds the action and device.
   */
  public RailFunction(EnumAction action, RailDevice railDevice) {
    this(action.getId());
    setType(action.getType());
    init((Action) action, railDevice);
  }

  protected void init(Action action, RailDevice railDevice) {
    super.init(action, railDevice);
  }

  /**
   * Returns null when the function has no track position.
   */
  public QName getPosID() {
    TrackPos posItem = getTrackPos();
    if (posItem == null) {
      return null;
    } else {
      return posItem.getPosID();
    }
  }

  @Override
  protected String getLabel() {
    // A balise is labelled with the name of its track position when it has one; every other case
    // uses the inherited label.
    if (getType() == FunctionType.Balise) {
      QName posID = getPosID();
      if (posID != null) {
        return posID.getName();
      }
    }
    return super.getLabel();
  }

  /**
   * Returns 0 for a missing or empty state, otherwise the first character, e.g. a state of "L2"
   * gives 'L'.
   */
  public char getStateChar() {
    String state = getState();
    if (Helper.isNullOrEmpty(state)) {
      return 0;
    } else {
      return state.charAt(0);
    }
  }

  /**
   * Returns "?" when no target has been reported yet.
   */
  public String getValue() {
    String target = getTarget();
    if (Helper.isNullOrEmpty(target)) {
      return "?";
    } else {
      return target;
    }
  }

  /**
   * The value is stored before sending so that a later processState can detect a report whose
   * target differs and send it again.
   */
  public void setValue(char newValue, int pulseMs, QName lockID) {
    expectedTarget = newValue;
    PiRail.getInstance().sendSetCommand(this, newValue, pulseMs, lockID);
  }

  @Override
  protected void fireEvent(int modifiers, Object source, QName key, Object oldValue, Object newValue) {
    super.fireEvent(modifiers, source, key, oldValue, newValue);
    // Only a change of the state attribute rebuilds the icon list; other keys just go through the
    // inherited event handling.
    if (key == ID_STATE) {
      initIconList();
    }
  }

  @Override
  public String getCurrentValue() {
    // With no reported state, the action's default value is used; "?" is returned when there is no
    // action or no default.
    String curValue = getState();
    EnumAction enumAction = null;
    if (Helper.isNullOrEmpty(curValue)) {
      enumAction = (EnumAction) getAction();
      if (enumAction == null) {
        return "?";
      }
      curValue = enumAction.getDefault();
      if (Helper.isNullOrEmpty(curValue)) {
        return "?";
      }
    }
    return curValue;
  }

  /**
   * Matches on each script's pos attribute, not on iteration order; returns "-" when there is no
   * action, when the index is negative or when no script matches.
   */
  public String getStateValue(int stateIdx) {
    if ((action == null) || (stateIdx < 0)) {
      return "-";
    } else {
      for (StateScript scriptItem : stateIter()) {
        if (scriptItem.getPosInt() == stateIdx) {
          return scriptItem.getValue();
        }
      }
      return "-";
    }
  }

  public MsgState getMsgState() {
    if (msgState == null) {
      msgState = PiRail.getInstance().getModelRailway().getOrCreateMsgState(this);
    }
    return msgState;
  }

  public QName getTrackPartName() {
    // The four signal types all share the LIGHT part, balises use IR_STRAIGHT, and any type not
    // listed falls back to SENSOR_STRAIGHT.
    FunctionType funcType = getType();
    switch (funcType) {
      case Right:
        return TrackPart.RIGHT;
      case Left:
        return TrackPart.LEFT;
      case Three:
        return TrackPart.THREE;
      case Cross:
        return TrackPart.CROSS;
      case Light:
        return TrackPart.LIGHT;
      case Sign:
        return TrackPart.LIGHT;
      case Warn:
        return TrackPart.LIGHT;
      case Stop:
        return TrackPart.LIGHT;
      case Balise:
        return TrackPart.IR_STRAIGHT;
      default:
        return TrackPart.SENSOR_STRAIGHT;
    }
  }

  /**
   * Builds "icons/actions/<name>.png" from the script's icon name, with "_diag" added for the
   * unlock view, e.g. name "x" with doUnlock gives "icons/actions/x_diag.png"; the result of
   * getBitmapOrMissing is not used.
   */
  public QName getImageID(StateScript stateScript, String iconName, boolean doUnlock) {
    FunctionType functionType = (FunctionType) ((EnumAction) action).getType();
    iconName = stateScript.getIconName(functionType, iconName);
    if (doUnlock) {
      iconName = iconName + "_diag";
    }
    QName imageID = GuiBuilder.NAMESPACE.getQName("icons/actions/" + iconName + ".png");

    ModelRailway.getBitmapOrMissing(imageID, GuiBuilder.NAMESPACE.getQName("icons/missing.png"));

    return imageID;
  }

  private String getActiveString(char curValue) {
    if (isActiveValue(curValue)) {
      // An active value counts as "locked" only when a lock is held and the function belongs to a
      // device that is not a Locomotive.
      if ((getLockID() == null) || (railDevice == null) || (railDevice instanceof Locomotive)) {
        return "active";
      } else {
        return "locked";
      }
    } else {
      return "inactive";
    }
  }

  @Override
  public int stateCount() {
    // Without an action the function has no states.
    if (action == null) {
      return 0;
    } else {
      return ((EnumAction) action).onStateCount();
    }
  }

  @Override
  public QName getIconState(int stateIdx, boolean doUnlock) {
    StateScript stateScript = getStateScript(stateIdx);
    if (stateScript == null) {
      return null;
    } else {
      char val = stateScript.getValueChar();
      String iconState = getActiveString(val);
      return getImageID(stateScript, iconState, doUnlock);
    }
  }

  @Override
  public QName getCurrentImageID(boolean doUnlock) {
    // The balise icon name encodes the message command: the colour comes from the upper-cased
    // char, and the char's case picks "_R" or "_L". For example 'w' gives
    // "Balise_straight_active_yellow_L0" and 'F' gives "Balise_straight_active_green_R0"; an
    // unlisted char keeps the base name.
    if (getTrackPartName() == TrackPart.IR_STRAIGHT) {
      StringBuilder fileName = new StringBuilder("Balise_straight_active");
      MsgState msgState = getMsgState();
      if (msgState != null) {
        char cmdChar = msgState.getCmdChar();
        char cmdUpper = Character.toUpperCase(cmdChar);
        String cmdColor;
        switch (cmdUpper) {
          case 'H':
          case 'E':
            cmdColor = "red";
            break;
          case 'W':
          case 'L':
            cmdColor = "yellow";
            break;
          case 'F':
            cmdColor = "green";
            break;
          case 'M':
            cmdColor = "orange";
            break;
          case 'R':
            cmdColor = "purple";
            break;
          case 'S':
          case 'T':
            cmdColor = "red";
            break;
          default:
            cmdColor = null;
        }
        if (cmdColor != null) {
          fileName.append("_");
          fileName.append(cmdColor);
          if (Character.isUpperCase(cmdChar)) {
            fileName.append("_R");
          } else {
            fileName.append("_L");
          }
          fileName.append("0");
        }
      }
      if (doUnlock) {
        fileName.append("_diag");
      }
      QName imageID = NAMESPACE.getQName("icons/actions/Balise/" + fileName + ".png");
      ModelRailway.getBitmapOrMissing(imageID, GuiBuilder.NAMESPACE.getQName("icons/missing.png"));
      return imageID;
    } else {
      // For other types, the first script whose value equals the current value picks the icon, and
      // the script value's first char decides whether it is active; when no script matches, the
      // missing icon is returned.
      String curValue = getCurrentValue();
      for (StateScript scriptItem : stateIter()) {
        String val = scriptItem.getValue();
        if (!Helper.isNullOrEmpty(val) && val.equals(curValue)) {
          String iconState = getActiveString(val.charAt(0));
          return getImageID(scriptItem, iconState, doUnlock);
        }
      }
      return GuiBuilder.NAMESPACE.getQName("icons/missing.png");
    }
  }

  /**
   * Cycles through the states: the next on-state sibling, or the first on-state of the parent
   * after the last one. When the current value has no script, the default state is used, and "-"
   * is returned when there is none either.
   */
  public String getNextValue() {
    String nextValue;
    StateScript curState = getCurrentState();
    StateScript nextState = null;
    if (curState != null) {
      // try to get next state
      nextState = (StateScript) curState.nextSibling(EnumAction.ID_ONSTATE);
      if (nextState == null) {
        // try to get first state
        nextState = (StateScript) curState.getParent(false).firstChild(EnumAction.ID_ONSTATE);
      }
    }
    if (nextState == null) {
      // try to get default state
      nextState = getStateScript((QName) null);
      if (nextState == null) {
        return "-";
      }
    }
    nextValue = nextState.getValue();
    return nextValue;
  }

  public StateScript getCurrentState() {
    String curValue = getCurrentValue();
    for (StateScript scriptItem : stateIter()) {
      // A state script with a null value never matches.
      if ((scriptItem.getValue() != null) && scriptItem.getValue().equals(curValue)) {
        return scriptItem;
      }
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  public ModelIterator<StateScript> stateIter() {
    if (action == null) {
      // empty function without states
      return ModelIteratorChildList.EMPTY_ITER;
    } else {
      return (ModelIterator<StateScript>) ((EnumAction) action).onStateIter();
    }
  }

  @Override
  public void processState(ActionState actionState, long now) {
    // The old lock is read before anything changes so that a lock change can be detected further
    // down.
    QName oldLockID = getLockID();

    this.actionState = actionState; // set before positioning trains, so State is already set

    // A balise's message state is only written when the command char or distance differs from the
    // report, so unchanged reports cause no MsgState updates.
    if (((EnumAction) getAction()).getType() == FunctionType.Balise) {
      MsgState msgState = getMsgState();
      if ((msgState.getCmdChar() != actionState.getCurChar()) || (msgState.getCmdDistInt() != actionState.getCurInt())) {
        // we have a new cmd
        msgState.setCmd(actionState.getCur());
        msgState.setCmdDist(actionState.getCurI());
      }
    }

    // get new value
    String newValue = actionState.getCur();
    // A null current value is treated as empty, so it compares and stores like an empty state.
    if (newValue == null) {
      newValue = "";
    }
    // set to get previous value & trigger UI code to display new value
    if (!newValue.equals(getState())) {
      setState(newValue);
      initIconList();
      PiRail.getInstance().getModelRailway().stateChanged(this, actionState);
    }

    QName newLockID = actionState.getLck();
    // Lock ids are compared by reference; any change rebuilds the icons.
    if (oldLockID != newLockID) {
      initIconList();
    }
    checkPendingUnlock(newLockID);

    // Only while this client's own lock holds the function: if a target was requested and the
    // reported target char differs, it is sent again and the method returns before storing the
    // target, so expectedTarget stays pending until a report matches it.
    if (newLockID == PiRail.getInstance().getMyLockID()) {
      if ((expectedTarget != 0) && (expectedTarget != actionState.getTgtChar())) {
        setValue(expectedTarget, 0, null);
        return; // Wait for next state before further processing
      }
    }

    // The reported target is accepted and no further resend is pending.
    setTarget(actionState.getTgt());
    expectedTarget = 0;
  }

  @Override
  public void invokeAction(int stateIdx) {
    // Commands are sent only when the function is not locked. An empty state value sends char 0.
    // When the current state differs from the chosen one, that slot's icon is replaced by the
    // update icon until the icon list is rebuilt again.
    QName lockID = getLockID();
    if (lockID == null) {
      String value = getStateValue(stateIdx);
      char valueChar = 0;
      if (!Helper.isNullOrEmpty(value)) {
        valueChar = value.charAt(0);
      }
      if ((actionState != null) && !value.equals(actionState.getCur())) {
        // Switch is busy, show animation
        getIconList().remove(stateIdx);
        getIconList().add(stateIdx, GuiBuilder.NAMESPACE.getQName("icons/update.png"));
        fireIconsChanged();
      }
      PiRail.getInstance().sendSetCommand(this, valueChar, 0, null);
    }
  }

  @Override
  public void doUnlock(PiRail piRail, String controlID) throws InterruptedException {
    // Ask action if doUnlock was requested
    QName lockID = getLockID();
    // Only a Stop signal whose lock name ends with controlID is handled here: if it shows a free
    // state, it is switched to 'H' or 'h', keeping the case of the current char and the same lock,
    // before the inherited unlock runs.
    if ((lockID != null) && lockID.getName().endsWith(controlID) && (getType() == FunctionType.Stop)) {
      char stateChar = getCurrentChar();
      if (isSignalFreeState(stateChar)) {
        // Switch to unbusy red
        if (Character.isUpperCase(stateChar)) {
          setValue('H', 0, lockID);
        } else {
          setValue('h', 0, lockID);
        }
      }
    }
    super.doUnlock(piRail, controlID);
  }

  @Override
  public boolean execute(ScriptRunner runner, char targetState, int lockTime, int lockDir) throws InterruptedException {
    boolean ready;

    ready = false;
    EnumAction enumAction = (EnumAction) action;
    if (actionState == null) {
      Logger.warn("enum not init");
      return false;
    } else {
      // '?' means keep the current state as the target.
      if (targetState == '?') {
        targetState = actionState.getCurChar();
      }
      StateScript scriptState = enumAction.getStateScript(targetState);
      // With no script for the target, the on-states are searched for one whose busy char equals
      // the target; a match is applied locally and returns true, while no match falls through and
      // returns false.
      if (scriptState == null) {
        // State to switch to not defined, check busyState
        StateScript tmpState = enumAction.getOnState((QName) null);
        while (tmpState != null) {
          if (tmpState.getBusyChar() == targetState) {
            // we found busyState
            actionState.setCur("" + targetState);
            actionState.setUpd(System.currentTimeMillis());
            processState(actionState, System.currentTimeMillis());
            return true;
          }
          tmpState = (StateScript) tmpState.nextSibling(EnumAction.ID_ONSTATE);
        }
      } else {
        // With an item connection, the target and busy state (or the target itself when the busy
        // char is 0) are processed first so the UI shows the busy state, then the script runs;
        // without one, only the state is processed again.
        if (action.getItemConn() != null) {
          actionState.setTgt("" + targetState);
          actionState.setUpd(System.currentTimeMillis());
          char busyState = scriptState.getBusyChar();
          if (busyState == 0) {
            busyState = targetState;
          }
          actionState.setCur("" + busyState);
          processState(actionState, System.currentTimeMillis());
          ready = runner.execScript(this, scriptState, lockTime);
        }
        processState(actionState, System.currentTimeMillis());
      }
    }
    // Job returns 0 then
    if (getType() == FunctionType.Job) {
      setState("0");
    }
    return ready;
  }

  /**
   * The free states are F, L, M and W in either case, e.g. 'l' gives true and 'H' gives false.
   */
  public static boolean isSignalFreeState(char stateChar) {
    stateChar = Character.toUpperCase(stateChar);
    if ((stateChar == 'F') || (stateChar == 'L') || (stateChar == 'M') || (stateChar == 'W')) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void setLockID(QName lockID) {
    super.setLockID(lockID);
    // When the lock is released from a Path function, '0' is sent with pulse -1.
    if (lockID == null) {
      if (getType() == FunctionType.Path) {
        setValue('0', -1, null);
      }
    }
  }

  /**
   * Both lookups delegate to the action, which has to be an EnumAction.
   */
  public StateScript getStateScript(QName value) {
    return ((EnumAction) action).getStateScript(value);
  }

  public StateScript getStateScript(char state) {
    return ((EnumAction) action).getStateScript(state);
  }

  /**
   * Matches the pos attribute; getStateScriptAt uses the iteration index instead.
   */
  public StateScript getStateScript(int pos) {
    for (StateScript stateScript : stateIter()) {
      if (pos == stateScript.getPosInt()) {
        return stateScript;
      }
    }
    return null; // no state with given pos found
  }

  public QName getStartBlock() {
    // Returns null when the action has no start position.
    TrackPos startPos = ((EnumAction) action).getStartPos();
    if (startPos == null) {
      return null;
    } else {
      return startPos.getPosID();
    }
  }

  /**
   * Returns null when no script exists for the target char.
   */
  public QName getEndBlock(char target) {
    StateScript stateScript = getStateScript(target);
    if (stateScript == null) {
      return null;
    } else {
      return stateScript.getEndPos();
    }
  }

  /**
   * Maps a DCC address and on/off bit to a state index relative to this function's base address.
   * With base 100: 100/false gives 0, 100/true gives 1, 102/true gives 3, and 102/false gives -1,
   * which getStateScriptAt never matches.
   */
  private int dccAddr2Index(int dccAddr, boolean value) {
    int deltaAddr = dccAddr - getDCCAddr();
    if (deltaAddr == 0) {
      if (value) {
        return 1;  // addresses state 1
      } else {
        return 0; // addresses state 0
      }
    } else { // deltaAddr != 0
      if (value) {
        return deltaAddr + 1; // addresses state 2,3,4...
      } else {
        return -1; // invalid address
      }
    }
  }

  @Override
  public void setValueDCC(int dccAddr, boolean value) {
    // Addresses that map to no script are ignored; otherwise that script's value char is sent with
    // pulse -1.
    StateScript scriptState = getStateScriptAt(dccAddr2Index(dccAddr, value));
    if (scriptState != null) {
      setValue(scriptState.getValueChar(), -1, null);
    }
  }

  @Override
  public boolean getValueDCC(int dccAddr) {
    // True only when the current state char equals the value char of the state mapped from the
    // address with the on bit.
    StateScript scriptState = getStateScriptAt(dccAddr2Index(dccAddr, true));
    if (scriptState == null) {
      return false;
    } else {
      return getStateChar() == scriptState.getValueChar();
    }
  }

  /**
   * Uses the zero-based position in iteration order; a negative or too large index returns null.
   */
  public StateScript getStateScriptAt(int idx) {
    int count = 0;
    for (StateScript stateScript : stateIter()) {
      if (idx == count) {
        return stateScript;
      }
      count++;
    }
    return null;  // no element at idx
  }

}
