/*
 * Holds a locomotive's configured attributes, wagons and runtime actions, plus transient driving
 * state (target speed, direction, stop flag, clock direction) and its current track position. A
 * device configuration arrives through updateConfig, which registers every configured action with
 * the ModelRailway and then prunes the rest. State messages arrive through applyStateMsg, which
 * moves the loco between RailBlocks and recomputes lastEventPos. The driving setters fire a change
 * event and, while this app holds the loco's lock, send the new motor target at once through
 * sendTarget. The DCC helpers map a numeric address and function numbers onto the loco's config,
 * and transientGet/transientSet expose the driving state as model attributes keyed by the QNames
 * below.
 */
package de.elvetor.rail.railway;

import de.elvetor.log.Logger;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.BooleanType;
import de.elvetor.models.types.simple.DecimalObject;
import de.elvetor.models.types.simple.DecimalType;
import de.elvetor.models.types.simple.IntegerType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.ExtCfg;
import de.elvetor.rail.model.FunctionType;
import de.elvetor.rail.model.Ln;
import de.elvetor.rail.model.MotorAction;
import de.elvetor.rail.model.MotorState;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.model.RangeAction;
import de.elvetor.rail.model.SensorAction;
import de.elvetor.rail.model.State;
import de.elvetor.rail.model.StateScript;
import de.elvetor.rail.model.TimerAction;
import de.elvetor.rail.model.TrackPos;
import de.elvetor.rail.model.TriggerAction;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A locomotive: its driving targets (speed, direction, pause), the lock, its functions and its
 * position on the track as reported by the device.
 */
public class Locomotive extends RailDevice {

  /**
   * The attribute and relation IDs below are created in this namespace; ModelRailway builds its
   * own namespace from the same URI string.
   */
  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");

  /**
   * Persistent attribute and child-relation IDs read and written by the typed getters and setters
   * below.
   */
  public static final QName ID_DIGITALID = NAMESPACE.getQName("digitalId");
  public static final QName ID_MANUFACTURER = NAMESPACE.getQName("manufacturer");
  public static final QName ID_PARTNUMBER = NAMESPACE.getQName("partNumber");
  public static final QName ID_ACTION = NAMESPACE.getQName("action");
  public static final QName ID_LASTRFIDEVENT = NAMESPACE.getQName("lastRfidEvent");
  public static final QName ID_REGISTEREDPOSITION = NAMESPACE.getQName("registeredPosition");
  public static final QName ID_WAGON = NAMESPACE.getQName("wagon");

  /** Id of the loco's Auto function ('A' = auto-drive on, 'a' = off); sent as set command id */
  public static final QName ACTION_ID_AUTODRIVE = PiRailFactory.NAMESPACE.getQName("autoDrive");

  //--- transient attributes
  public static final QName ID_LAST_EVENT = NAMESPACE.getQName("lastEvent");
  /**
   * Together with ID_LAST_EVENT above, these are the transient attributes declared in
   * transientType; transientGet and transientSet dispatch on them by identity.
   */
  public static final QName ID_TARGET_SPEED_PERCENT = NAMESPACE.getQName("targetSpeedPercent");
  public static final QName ID_TARGET_DIR = NAMESPACE.getQName("targetDir");
  public static final QName ID_STOPPED = NAMESPACE.getQName("stopped");
  public static final QName ID_AUTO_DRIVE = NAMESPACE.getQName("autoDrive");
  public static final QName ID_CLOCK_DIR = NAMESPACE.getQName("clockDir");
  public static final QName ID_CURRENT_SPEED = NAMESPACE.getQName("currentSpeed");
  public static final QName ID_LOCKED = NAMESPACE.getQName("locked");

  /**
   * Built by transientType on its first call and then shared by all instances.
   */
  public static DefaultComplexType TRANSIENT_TYPE;

  /**
   * A ModelList bound to this loco's ID_WAGON relation; getWagonList hands out this same instance,
   * and wagonRead uses it to test whether a wagon is already coupled.
   */
  private final List<Wagon> wagonList = new ModelList<Wagon>(ID_WAGON, this);

  /**
   * Never null, because setTargetSpeedPercent stores null as ZERO; calcTargetSpeed scales it to
   * permille.
   */
  private DecimalObject targetSpeedPercent = DecimalObject.ZERO;
  /**
   * Only ever CHAR_FORWARD or CHAR_BACK, since setTargetDir maps every other input to forward.
   */
  private char targetDir = MotorState.CHAR_FORWARD;
  /**
   * While true, calcTargetSpeed yields 0 whatever targetSpeedPercent holds, and sendTarget passes
   * the flag on with the motor command.
   */
  private boolean stopped = false;
  /**
   * Starts as unknown; applyStateMsg fills it from the first state message carrying a clock value,
   * and after that only setClockDir changes it.
   */
  private char clockDir = MotorState.CHAR_UNKNOWN;
  /**
   * Last position ID reported in a state message; compared by identity to detect a move.
   */
  private QName currentPosID = null;
  /**
   * Block derived from currentPosID through ModelRailway.getBlockID, kept so the previous block
   * can be told when the loco leaves it.
   */
  private RailBlock currentBlock = null;
  /**
   * Track position shown for the loco, recomputed by updateLastEventPos; null while no position is
   * known.
   */
  private TrackPos lastEventPos = null;

  /**
   * A bare loco without attribute values, children or address, as ModelRailway.addDigitalLoco
   * creates it.
   */
  public Locomotive(Key id) {
    super(id, RailwayFactory.LOCOMOTIVE_TYPE, null, null, null);
  }

  /**
   * Used when a loco is rebuilt from stored attribute values and children; the type is fixed to
   * LOCOMOTIVE_TYPE.
   */
  public Locomotive(Key id, Object[] attributeValues, Hashtable<QName, Object> attributes, ChildList children) {
    super(id, RailwayFactory.LOCOMOTIVE_TYPE, attributeValues, attributes, children);
  }

  /**
   * Lets subclasses supply their own ComplexType.
   */
  protected Locomotive(Key id, ComplexType type, Object[] attributeValues, Hashtable<QName, Object> attributes, ChildList children) {
    super(id, type, attributeValues, attributes, children);
  }

  /**
   * A loco found on the network: the address is wrapped in a RailDeviceAddress and deviceType is
   * the reported type string, which ModelRailway.getOrCreateDevice passes as "" when the type is
   * null.
   */
  public Locomotive(QName id, InetAddress deviceAddress, String deviceType) {
    this(id);
    this.setAddress(new RailDeviceAddress(deviceAddress));
    this.setDeviceType(deviceType);
  }

  public Integer getDigitalId() {
    return (Integer) get(ID_DIGITALID);
  }

  public void setDigitalId(Integer digitalId) {
    set(ID_DIGITALID, digitalId);
  }

  public QName getManufacturer() {
    return (QName) get(ID_MANUFACTURER);
  }

  public void setManufacturer(QName manufacturer) {
    set(ID_MANUFACTURER, manufacturer);
  }

  public String getPartNumber() {
    return (String) get(ID_PARTNUMBER);
  }

  public void setPartNumber(String partNumber) {
    set(ID_PARTNUMBER, partNumber);
  }

  public void addAction(RailAction action) {
    add(ID_ACTION, action);
  }

  public void removeAction(RailAction action) {
    remove(ID_ACTION, action);
  }

  public ModelIterator<RailAction> actionIter() {
    return iterator(ID_ACTION, null);
  }

  public int actionCount() {
    return childCount(ID_ACTION);
  }

  public RfidEvent getLastRfidEvent() {
    return (RfidEvent) get(ID_LASTRFIDEVENT, null);
  }

  public void setLastRfidEvent(RfidEvent lastRfidEvent) {
    setChild(ID_LASTRFIDEVENT, lastRfidEvent);
  }

  public PositionTime getRegisteredPosition(Key key) {
    return (PositionTime) get(ID_REGISTEREDPOSITION, key);
  }

  public void addRegisteredPosition(PositionTime registeredPosition) {
    add(ID_REGISTEREDPOSITION, registeredPosition);
  }

  public void removeRegisteredPosition(PositionTime registeredPosition) {
    remove(ID_REGISTEREDPOSITION, registeredPosition);
  }

  public ModelIterator<PositionTime> registeredPositionIter() {
    return iterator(ID_REGISTEREDPOSITION, null);
  }

  public int registeredPositionCount() {
    return childCount(ID_REGISTEREDPOSITION);
  }

  public Wagon getWagon(Key key) {
    return (Wagon) get(ID_WAGON, key);
  }

  public void addWagon(Wagon wagon) {
    add(ID_WAGON, wagon);
  }

  public void removeWagon(Wagon wagon) {
    remove(ID_WAGON, wagon);
  }

  public ModelIterator<Wagon> wagonIter() {
    return iterator(ID_WAGON, null);
  }

  public int wagonCount() {
    return childCount(ID_WAGON);
  }

  public List<Wagon> getWagonList() {
    return wagonList;
  }

  //--- Transient methods ---------------------------------------

  @Override
  public void updateConfig(Cfg cfg) {
    // The config is stored before any action is touched, because getDCCAddr, getDCCFunction and
    // sendTarget read it back through getConfig.
    configValid = true;
    this.setConfig(cfg);
    Logger.debug("Update Config for Locomotive name=" + this.getDisplayName() + ", version=" + cfg.getVersion());

    // Collects the id of every configured action of all six kinds; updateActions afterwards drops
    // each of this loco's RailActions whose id is missing, so an action removed from the config
    // disappears from the loco.
    List<QName> actionIDs = new ArrayList<QName>();
    ModelRailway modelRailway = PiRail.getInstance().getModelRailway();
    // For a Locomotive, addOrGetAction keeps the RailAction in this loco's own action list rather
    // than in an action group, reusing an existing one of the same class.
    for (MotorAction motorAction : cfg.motorIter()) {
      modelRailway.addOrGetAction(motorAction, this);
      actionIDs.add(motorAction.getId());
    }
    for (EnumAction enumAction : cfg.funcIter()) {
      modelRailway.addOrGetAction(enumAction, this);
      actionIDs.add(enumAction.getId());
    }
    for (RangeAction rangeAction : cfg.rangeIter()) {
      modelRailway.addOrGetAction(rangeAction, this);
      actionIDs.add(rangeAction.getId());
    }
    for (SensorAction sensorAction : cfg.sensorIter()) {
      modelRailway.addOrGetAction(sensorAction, this);
      actionIDs.add(sensorAction.getId());
    }
    for (TimerAction timerAction : cfg.timerIter()) {
      modelRailway.addOrGetAction(timerAction, this);
      actionIDs.add(timerAction.getId());
    }
    for (TriggerAction triggerAction : cfg.triggerIter()) {
      modelRailway.addOrGetAction(triggerAction, this);
      actionIDs.add(triggerAction.getId());
    }
    modelRailway.updateActions(this, actionIDs);
  }

  @Override
  protected int getLastMsgIndex() {
    // Sequence number of the last state message; -1 while no state has arrived yet.
    State state = this.getState();
    if (state == null) {
      return -1;
    }
    return state.getNumInt();
  }

  /**
   * Besides the actions' states the loco reports its last track event (ln): a new position moves
   * the loco from block to block.
   */
  @Override
  protected void applyStateMsg(State state, long now) {
    // The superclass handles the message first; only the position part is processed here.
    super.applyStateMsg(state, now);
    Ln ln = state.getLn();
    if (ln != null) {
      // The clock direction is taken from a message only while it is still unknown, so later
      // messages never overwrite it here.
      if ((clockDir == MotorState.CHAR_UNKNOWN) && (ln.getClk() != null)) {
        setClockDir(ln.getClkChar());
      }
      QName posID = ln.getPosID();
      // A missing or repeated position ID changes nothing; only a new ID moves the loco.
      if ((posID != null) && (posID != currentPosID)) {
        currentPosID = posID;
        ModelRailway modelRailway = PiRail.getInstance().getModelRailway();
        // For example posID "A1+" gives block "A1" through getBlockID; getOrCreateBlock creates
        // that RailBlock if it does not exist yet.
        RailBlock newBlock = modelRailway.getOrCreateBlock(ModelRailway.getBlockID(posID));
        RailBlock oldBlock = currentBlock;
        // Moving between "A1+" and "A1-" keeps newBlock == oldBlock, so neither left nor entered
        // is called and only lastEventPos is recomputed.
        if (newBlock != oldBlock) {
          currentBlock = newBlock;
          // The old block is told first; then the new block gets the loco together with the ms
          // value from the message.
          if (oldBlock != null) {
            oldBlock.left(this);
          }
          newBlock.entered(this, ln.getMsLong());
        }
        // Runs for every new position ID, including moves within the same block.
        updateLastEventPos(modelRailway);
      }
    }
  }

  /**
   * Also called when a track configuration arrives, which may place the current position.
   */
  void updateLastEventPos(ModelRailway modelRailway) {
    // Starts from null so that a loco without a position clears lastEventPos.
    TrackPos newPos = null;
    if (currentPosID != null) {
      // The balise at this position, matched by its posID first and its id second (see
      // ModelRailway.getRailMessage).
      RailAction message = modelRailway.getRailMessage(currentPosID);
      if (message != null) {
        newPos = message.getTrackPos();
      }
      // A message without a place on a panel gives way to its block's place.
      if (((newPos == null) || (newPos.getPanelID() == null)) && (currentBlock != null) && (currentBlock.getTrackPos() != null)) {
        // Example: a balise whose TrackPos has no panel ID, while the loco is in block A1 and A1
        // has a TrackPos, yields A1's TrackPos.
        newPos = currentBlock.getTrackPos();
      }
    }
    TrackPos oldPos = lastEventPos;
    lastEventPos = newPos;
    // Fired on every call, whether or not the position changed; fireEvent below passes
    // ID_LAST_EVENT events on to the ModelRailway.
    fireDataChanged(ID_LAST_EVENT, oldPos, newPos);
  }

  /**
   * Position changes also go to the railway's listeners (the track diagram).
   */
  @Override
  protected void fireEvent(int eventType, Object source, QName id, Object oldValue, Object newValue) {
    // Every event still goes through the normal model dispatch first.
    super.fireEvent(eventType, source, id, oldValue, newValue);
    // Only lastEvent changes are handed to the railway, and only while the loco's parent is a
    // ModelRailway; a loco without that parent fires them locally only.
    if (id == ID_LAST_EVENT) {
      Model parent = getParent(false);
      if (parent instanceof ModelRailway) {
        ((ModelRailway) parent).forwardEvent(eventType, source, id, oldValue, newValue);
      }
    }
  }

  public QName getCurrentPosID() {
    return currentPosID;
  }

  public RailBlock getCurrentBlock() {
    return currentBlock;
  }

  public TrackPos getLastEventPos() {
    return lastEventPos;
  }

  /**
   * @return the command char the loco reported for its current position (the act entry whose id
   * is the position ID), 0 if none
   */
  public char getLastCmd() {
    // Copied into a local first so that the null test and the lookup use the same position.
    QName posID = currentPosID;
    State state = getState();
    if ((posID == null) || (state == null)) {
      return 0;
    }
    // The act entry whose id equals the position ID; without one the result is the char value 0,
    // not '0'.
    ActionState posState = state.getAct(posID);
    if (posState == null) {
      return 0;
    }
    return posState.getCurChar();
  }

  public char getClockDir() {
    return clockDir;
  }

  public void setClockDir(char clockDir) {
    // The event fires only on a real change, with one-char strings as values to match the String
    // type of ID_CLOCK_DIR in transientType.
    char oldDir = this.clockDir;
    if (oldDir != clockDir) {
      this.clockDir = clockDir;
      fireDataChanged(ID_CLOCK_DIR, String.valueOf(oldDir), String.valueOf(clockDir));
    }
  }

  //--- driving

  public DecimalObject getTargetSpeedPercent() {
    return targetSpeedPercent;
  }

  public void setTargetSpeedPercent(DecimalObject targetSpeedPercent) {
    // Null is treated as zero speed and stored as ZERO.
    if (targetSpeedPercent == null) {
      targetSpeedPercent = DecimalObject.ZERO;
    }
    DecimalObject oldSpeed = this.targetSpeedPercent;
    this.targetSpeedPercent = targetSpeedPercent;
    // The field is always assigned, but with equals-based comparison an equal value neither fires
    // an event nor sends a command.
    if (!targetSpeedPercent.equals(oldSpeed)) {
      fireDataChanged(ID_TARGET_SPEED_PERCENT, oldSpeed, targetSpeedPercent);
      sendTarget();
    }
  }

  public void setTargetDir(String targetDir) {
    // Any string starting with MotorState.DIR_BACK means back; null, empty or anything else means
    // forward.
    char newDir = ((targetDir != null) && targetDir.startsWith(MotorState.DIR_BACK)) ? MotorState.CHAR_BACK : MotorState.CHAR_FORWARD;
    char oldDir = this.targetDir;
    if (newDir != oldDir) {
      this.targetDir = newDir;
      fireDataChanged(ID_TARGET_DIR, String.valueOf(oldDir), String.valueOf(newDir));
      sendTarget();
    }
  }

  public char getTargetDirChar() {
    return targetDir;
  }

  public boolean getStopped() {
    return stopped;
  }

  public void setStopped(boolean stopped) {
    boolean oldStopped = this.stopped;
    if (oldStopped != stopped) {
      this.stopped = stopped;
      fireDataChanged(ID_STOPPED, oldStopped, stopped);
      sendTarget();
    }
  }

  /**
   * @return the target speed in permille (0..1000), 0 while stopped
   */
  public short calcTargetSpeed() {
    // Percent times 10, rounded and clamped: 45.67 % gives round(456.7) = 457, -5 % gives 0 and
    // 120 % gives 1000.
    if (stopped) {
      return 0;
    }
    long speed = Math.round(targetSpeedPercent.doubleValue() * 10);
    if (speed < 0) {
      speed = 0;
    } else if (speed > 1000) {
      speed = 1000;
    }
    return (short) speed;
  }

  /**
   * Sends a changed target at once while this app holds the lock (ControlFragment's loop only
   * runs for the loco shown; this serves e.g. the Z21 central).
   */
  private void sendTarget() {
    PiRail piRail = PiRail.getInstance();
    // Nothing is sent before a config has arrived or while the latest state names a different
    // locker; the change then lives only in the fields and the fired events.
    if ((getConfig() != null) && isLocker(piRail.getMyLockID())) {
      RailRange motor = getMainMotor();
      // Without a main motor (see getMainMotor) the target is kept but not sent.
      if (motor != null) {
        piRail.sendMotorSpeed(motor, targetDir, calcTargetSpeed(), stopped);
      }
    }
  }

  /**
   * Sets the target speed to 0 and stops the motor immediately.
   */
  public void emergencyStop() {
    // Unlike setTargetSpeedPercent, this fires and sends even when the speed is already 0, and
    // checks neither the config nor the lock; the stopped field stays unchanged, only the sent
    // command carries true.
    DecimalObject oldSpeed = this.targetSpeedPercent;
    this.targetSpeedPercent = DecimalObject.ZERO;
    fireDataChanged(ID_TARGET_SPEED_PERCENT, oldSpeed, DecimalObject.ZERO);
    RailRange motor = getMainMotor();
    if (motor == null) {
      Logger.warn("emergencyStop: no main motor at " + getDisplayName());
    } else {
      PiRail.getInstance().sendMotorSpeed(motor, targetDir, (short) 0, true);
    }
  }

  //--- lock

  public void setLock(boolean doLock) {
    // Only sends the request; isLocker reflects the result once a state message names the locker.
    PiRail.getInstance().sendLockCommand(this, doLock);
  }

  /**
   * @return true if the loco reports lockID as its locker (QNames are compared by identity)
   */
  public boolean isLocker(QName lockID) {
    State state = getState();
    if ((state == null) || (lockID == null)) {
      return false;
    }
    // Reference comparison: lockID must be the very QName instance the state carries.
    return (state.getLocker() == lockID);
  }

  //--- actions

  /**
   * @return the RailRange of the main motor: the first motor without group or in the hidden group
   */
  public RailRange getMainMotor() {
    // Returns the first match in action order, so with several ungrouped or hidden motors the
    // earliest added wins; the group is read from the configured action itself.
    for (RailAction railAction : actionIter()) {
      if ((railAction instanceof RailRange) && (railAction.getAction() instanceof MotorAction)) {
        QName group = railAction.getAction().getGroup();
        if ((group == null) || (group == ModelRailway.GROUP_HIDDEN)) {
          return (RailRange) railAction;
        }
      }
    }
    return null;
  }

  public RailAction getAction(QName id) {
    if (id == null) {
      return null;
    }
    for (RailAction railAction : actionIter()) {
      // QNames are compared by identity.
      if (railAction.getId() == id) {
        return railAction;
      }
    }
    return null;
  }

  public RailFunction getFunction(QName id) {
    RailAction railAction = getAction(id);
    if (railAction instanceof RailFunction) {
      return (RailFunction) railAction;
    }
    return null;
  }

  /**
   * First function of the given type in action order; null if there is none.
   */
  public RailFunction getFunction(FunctionType type) {
    for (RailAction railAction : actionIter()) {
      if ((railAction instanceof RailFunction) && (((RailFunction) railAction).getType() == type)) {
        return (RailFunction) railAction;
      }
    }
    return null;
  }

  public RailFunction getModeFunction() {
    return getFunction(FunctionType.Mode);
  }

  /**
   * The function with id autoDrive wins; otherwise the first function of type Auto is used.
   */
  private RailAction getAutoDriveAction() {
    RailAction autoDrive = getAction(ACTION_ID_AUTODRIVE);
    if (autoDrive == null) {
      autoDrive = getFunction(FunctionType.Auto);
    }
    return autoDrive;
  }

  public boolean isAutoDrive() {
    RailAction autoDrive = getAutoDriveAction();
    // 'A' means on; any other char, and a loco without such a function, means off.
    return (autoDrive != null) && (autoDrive.getCurrentChar() == 'A');
  }

  public void setAutoDrive(boolean autoDrive) {
    RailAction autoDriveAction = getAutoDriveAction();
    if (autoDriveAction == null) {
      Logger.warn("setAutoDrive: no auto drive function at " + getDisplayName());
    } else {
      // Sends 'A' to switch on and 'a' to switch off; without an auto-drive action only a warning
      // is logged.
      PiRail.getInstance().sendSetCommand(autoDriveAction, autoDrive ? 'A' : 'a', -1, null);
    }
  }

  //--- speed info

  private MotorState getMainMotorState() {
    // The main motor's speed state is looked up in the state message by the motor's id.
    State state = getState();
    RailRange motor = getMainMotor();
    if ((state == null) || (motor == null)) {
      return null;
    }
    return state.getSp(motor.getId());
  }

  /**
   * @return the reported current speed of the main motor (0..1000), 0 if unknown
   */
  public int getCurrentSpeed() {
    MotorState motorState = getMainMotorState();
    if (motorState == null) {
      return 0;
    }
    // The value is returned as reported, without scaling or clamping.
    return motorState.getCurIInt();
  }

  public int getSpeedLimitInt() {
    MotorState motorState = getMainMotorState();
    // A null limit yields 0, the same as a missing state.
    if ((motorState == null) || (motorState.getLimit() == null)) {
      return 0;
    }
    return motorState.getLimit();
  }

  //--- wagons

  /**
   * A wagon was read in block while this loco stands there: it is coupled to the loco.
   */
  public void wagonRead(RailBlock block, Wagon wagon) {
    // A wagon already coupled here is ignored, so repeated reads neither re-parent nor log.
    if (!getWagonList().contains(wagon)) {
      Model parent = wagon.getParent(false);
      // The wagon is detached from its current parent, for example another loco, before it is
      // added here.
      if (parent != null) {
        parent.remove(wagon.getParentRelationID(), wagon);
      }
      addWagon(wagon);
      Logger.info("Wagon " + wagon.getId() + " coupled to " + getDisplayName() + " in " + block);
    }
  }

  //--- Z21 / DCC

  /**
   * @return the DCC address: digitalId, else the bus address of the first ExtCfg, else -1
   */
  public int getDCCAddr() {
    // digitalId wins; otherwise the bus address of the first ExtCfg is used, since the loop
    // returns on its first pass; with neither the result is -1, which ModelRailway.getLoco(int)
    // never matches because it rejects addresses <= 0.
    Integer digitalId = getDigitalId();
    if (digitalId != null) {
      return digitalId;
    }
    Cfg cfg = getConfig();
    if (cfg != null) {
      for (ExtCfg extCfg : cfg.extCfgIter()) {
        return extCfg.getBusAddrInt();
      }
    }
    return -1;
  }

  /**
   * DCC function 0 is the Light function, the functions 1, 2, ... are the loco's other functions in
   * the order of its config.
   */
  private RailFunction getDCCFunction(int fn) {
    // Example: config functions Light, Horn and Sound map to 0 = Light, 1 = Horn and 2 = Sound,
    // because Light is skipped while counting; without a Light function fn 0 returns null while
    // the others still count from 1.
    Cfg cfg = getConfig();
    if ((cfg == null) || (fn < 0)) {
      return null;
    }
    RailFunction light = getFunction(FunctionType.Light);
    if (fn == 0) {
      return light;
    }
    int index = 0;
    for (EnumAction enumAction : cfg.funcIter()) {
      RailFunction function = getFunction(enumAction.getId());
      if ((function != null) && (function != light)) {
        index++;
        if (index == fn) {
          return function;
        }
      }
    }
    return null;
  }

  /**
   * A function is on when it is in its second state (e.g. '1' of "0"/"1").
   */
  private static char getDCCValue(RailFunction function, boolean on) {
    // State index 1 is on and index 0 is off; without a script at that index the chars '1' and '0'
    // are used.
    StateScript stateScript = function.getStateScriptAt(on ? 1 : 0);
    if (stateScript == null) {
      return on ? '1' : '0';
    }
    return stateScript.getValueChar();
  }

  public boolean getDCCFunctionState(int fn) {
    RailFunction function = getDCCFunction(fn);
    if (function == null) {
      return false;
    }
    // On only when the current char equals the on value; any other char, such as a third state,
    // counts as off.
    return function.getCurrentChar() == getDCCValue(function, true);
  }

  public void setDCCFunctionState(int fn, boolean on) {
    RailFunction function = getDCCFunction(fn);
    if (function != null) {
      char value = getDCCValue(function, on);
      // A command is sent only when the value would change, so repeating the same DCC request
      // causes no traffic.
      if (function.getCurrentChar() != value) {
        PiRail.getInstance().sendSetCommand(function, value, -1, null);
      }
    }
  }

  //--- transient attributes ------------------------------------

  @Override
  public ComplexType transientType() {
    // Built once and cached in the static field; it extends the superclass's transient type, so
    // the indexes used in transientGet and transientSet cover both.
    if (TRANSIENT_TYPE == null) {
      DefaultComplexType type = new DefaultComplexType(NAMESPACE.getQName("Locomotive_Transient"), Locomotive.class.getName(), 0, super.transientType());
      type.addAttributeType(ID_TARGET_SPEED_PERCENT, DecimalType.getDefault());
      type.addAttributeType(ID_TARGET_DIR, StringType.getDefString());
      type.addAttributeType(ID_STOPPED, BooleanType.getDefault());
      type.addAttributeType(ID_AUTO_DRIVE, BooleanType.getDefault());
      type.addAttributeType(ID_CLOCK_DIR, StringType.getDefString());
      type.addAttributeType(ID_LAST_EVENT, QNameType.getInstance());
      type.addAttributeType(ID_CURRENT_SPEED, IntegerType.getDefInt());
      type.addAttributeType(ID_LOCKED, BooleanType.getDefault());
      TRANSIENT_TYPE = type;
    }
    return TRANSIENT_TYPE;
  }

  @Override
  public Object transientGet(int index) {
    // The index is mapped back to an attribute QName and matched by identity; IDs not listed here
    // go to the superclass.
    QName attrID = transientType().getAttributeName(index);
    if (attrID == ID_TARGET_SPEED_PERCENT) {
      return targetSpeedPercent;
    } else if (attrID == ID_TARGET_DIR) {
      return String.valueOf(targetDir);
    } else if (attrID == ID_STOPPED) {
      return stopped;
    } else if (attrID == ID_AUTO_DRIVE) {
      return isAutoDrive();
    } else if (attrID == ID_CLOCK_DIR) {
      return String.valueOf(clockDir);
    } else if (attrID == ID_LAST_EVENT) {
      // lastEvent is read as the current position ID, not as lastEventPos.
      return currentPosID;
    } else if (attrID == ID_CURRENT_SPEED) {
      return getCurrentSpeed();
    } else if (attrID == ID_LOCKED) {
      // True only when this app's lock ID is the locker the loco reported.
      return isLocker(PiRail.getInstance().getMyLockID());
    }
    return super.transientGet(index);
  }

  @Override
  public void transientSet(int index, Object value) {
    QName attrID = transientType().getAttributeName(index);
    if (attrID == ID_TARGET_SPEED_PERCENT) {
      if (value instanceof DecimalObject) {
        setTargetSpeedPercent((DecimalObject) value);
      } else if (value instanceof Number) {
        // Other Numbers are converted through doubleValue; values of any other type, and null,
        // leave the speed unchanged.
        setTargetSpeedPercent(new DecimalObject(((Number) value).doubleValue(), 0));
      }
    } else if (attrID == ID_TARGET_DIR) {
      // The value must be a String or null; null means forward.
      setTargetDir((String) value);
    } else if (attrID == ID_STOPPED) {
      // Only Boolean.TRUE sets the flag; null or any other value clears it.
      setStopped(Boolean.TRUE.equals(value));
    } else if (attrID == ID_AUTO_DRIVE) {
      setAutoDrive(Boolean.TRUE.equals(value));
    } else if (attrID == ID_CLOCK_DIR) {
      String dir = (String) value;
      // Only the first char is taken; null or an empty string resets the direction to unknown.
      setClockDir(((dir == null) || (dir.length() == 0)) ? MotorState.CHAR_UNKNOWN : dir.charAt(0));
    } else {
      // lastEvent, currentSpeed and locked have no case here and go to the superclass like any
      // other ID.
      super.transientSet(index, value);
    }
  }

  @Override
  public String toString() {
    return "Loco " + getDisplayName();
  }
}
