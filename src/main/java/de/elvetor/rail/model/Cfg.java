package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Filter;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.device.DeviceConfig;
import de.elvetor.string.Helper;
import de.elvetor.system.base.SystemManager;

import java.net.InetAddress;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Model config information for a device
 */
public class Cfg extends SequenceModel implements DeviceConfig {

  public static final Namespace NAMESPACE =               Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_EXTCFG =                   NAMESPACE.getQName("extCfg");
  public static final QName ID_FUNC =                     NAMESPACE.getQName("func");
  public static final QName ID_ID =                       NAMESPACE.getQName("id");
  public static final QName ID_ITEMCONN =                 NAMESPACE.getQName("itemConn");
  public static final QName ID_KIND =                     NAMESPACE.getQName("kind");
  public static final QName ID_MOTOR =                    NAMESPACE.getQName("motor");
  public static final QName ID_RANGE =                    NAMESPACE.getQName("range");
  public static final QName ID_SENSOR =                   NAMESPACE.getQName("sensor");
  public static final QName ID_TIMER =                    NAMESPACE.getQName("timer");
  public static final QName ID_TRIGGER =                  NAMESPACE.getQName("trigger");
  public static final QName ID_VERSION =                  NAMESPACE.getQName("version");

  /**
   * This field is kept outside the model data: it is not written with set(), unlike id, version
   * and kind.
   */
  private InetAddress deviceAddress; // Ethernet address of the device
  /**
   * These collections are views on the child relation of the same name, so adding through them or
   * through addX changes the same children.
   */
  private final Collection<ExtCfg> extCfgs = new ModelCollection<>(ID_EXTCFG, this);
  private final Collection<ItemConn> itemConns = new ModelCollection<>(ID_ITEMCONN, this);
  private final List<TimerAction> timerList = new ModelList<TimerAction>(ID_TIMER, this);
  private final Collection<MotorAction> motors = new ModelCollection<>(ID_MOTOR, this);
  private final List<EnumAction> funcList = new ModelList<EnumAction>(ID_FUNC, this);
  private final List<RangeAction> rangeList = new ModelList<RangeAction>(ID_RANGE, this);
  private final List<SensorAction> sensorList = new ModelList<SensorAction>(ID_SENSOR, this);
  private final List<TriggerAction> triggerList = new ModelList<TriggerAction>(ID_TRIGGER, this);
  /** Cloned fn configs by key */
  private HashMap<Key, EnumAction> cloneFnCfgs = new HashMap<>();

  public Cfg() {
    // Builds an empty config of type CFG_TYPE with no key, data or children.
    super(null, PiRailFactory.CFG_TYPE, null, null, null);
  }

  protected Cfg(Key key, ComplexType type, Object[] data, Hashtable<QName, Object> qnames, ChildList children) {
    super(key, type, data, qnames, children);
  }

  public Cfg(Key key, Object[] data, Hashtable<QName, Object> compiledQNames, ChildList children) {
    super(key, PiRailFactory.CFG_TYPE, data, compiledQNames, children);
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public void setId(QName id) {
    set(ID_ID, id);
  }

  public Integer getVersion() {
    return (Integer) get(ID_VERSION);
  }

  public void setVersion(Integer version) {
    set(ID_VERSION, version);
  }

  public DeviceKind getKind() {
    return (DeviceKind) get(ID_KIND);
  }

  public void setKind(DeviceKind kind) {
    set(ID_KIND, kind);
  }

  public ExtCfg getExtCfg(Key id) {
    return (ExtCfg) get(ID_EXTCFG, id);
  }

  public void addExtCfg(ExtCfg item) {
    add(ID_EXTCFG, item);
  }

  public void removeExtCfg(ExtCfg item) {
    remove(ID_EXTCFG, item);
  }

  public ModelIterator<ExtCfg> extCfgIter() {
    return iterator(ID_EXTCFG, null);
  }

  public int extCfgCount() {
    return childCount(ID_EXTCFG);
  }

  public Collection<ExtCfg> getExtCfgs() {
    return extCfgs;
  }


  public ItemConn getItemConn(Key id) {
    return (ItemConn) get(ID_ITEMCONN, id);
  }

  public void addItemConn(ItemConn item) {
    add(ID_ITEMCONN, item);
  }

  public void removeItemConn(ItemConn item) {
    remove(ID_ITEMCONN, item);
  }

  public ModelIterator<ItemConn> itemConnIter() {
    return iterator(ID_ITEMCONN, null);
  }

  public int itemConnCount() {
    return childCount(ID_ITEMCONN);
  }

  public Collection<ItemConn> getItemConns() {
    return itemConns;
  }

  /**
   * Getter for child timer
   * @param id key identifying child timer
   * @return child timer instance
   */
  public TimerAction getTimer(Key id) {
    return (TimerAction) get(ID_TIMER, id);
  }

  /**
   * Add child timer
   * @param item child timer to add
   */
  public void addTimer(TimerAction item) {
    add(ID_TIMER, item);
  }

  /**
   * Remove child timer
   * @param item child timer to remove
   */
  public void removeTimer(TimerAction item) {
    remove(ID_TIMER, item);
  }

  /**
   * Get iterator for child timer
   * @return iterator for child timer
   */
  public ModelIterator<TimerAction> timerIter() {
    return iterator(ID_TIMER, null);
  }

  /**
   * Get number of child timer
   * @return number of child timer
   */
  public int timerCount() {
    return childCount(ID_TIMER);
  }

  public List<TimerAction> getTimerList() {
    return timerList;
  }

  /**
   * Getter for child motor
   * @param id key identifying child motor
   * @return child motor instance
   */
  public MotorAction getMotor(Key id) {
    return (MotorAction) get(ID_MOTOR, id);
  }

  /**
   * Add child motor
   * @param item child motor to add
   */
  public void addMotor(MotorAction item) {
    add(ID_MOTOR, item);
  }

  /**
   * Remove child motor
   * @param item child motor to remove
   */
  public void removeMotor(MotorAction item) {
    remove(ID_MOTOR, item);
  }

  /**
   * Get iterator for child motor
   * @return iterator for child motor
   */
  public ModelIterator<MotorAction> motorIter() {
    return iterator(ID_MOTOR, null);
  }

  /**
   * Get number of child motor
   * @return number of child motor
   */
  public int motorCount() {
    return childCount(ID_MOTOR);
  }

  public Collection<MotorAction> getMotors() {
    return motors;
  }

  /**
   * Getter for child func
   * @param id key identifying child func
   * @return child func instance
   */
  public EnumAction getFunc(Key id) {
    return (EnumAction) get(ID_FUNC, id);
  }

  /**
   * Add child func
   * @param item child func to add
   */
  public void addFunc(EnumAction item) {
    add(ID_FUNC, item);
  }

  /**
   * Remove child func
   * @param item child func to remove
   */
  public void removeFunc(EnumAction item) {
    remove(ID_FUNC, item);
  }

  /**
   * Get iterator for child func
   * @return iterator for child func
   */
  public ModelIterator<EnumAction> funcIter() {
    return iterator(ID_FUNC, null);
  }

  /**
   * Get number of child func
   * @return number of child func
   */
  public int funcCount() {
    return childCount(ID_FUNC);
  }

  public List<EnumAction> getFuncList() {
    return funcList;
  }

  /**
   * Getter for child range
   * @param id key identifying child range
   * @return child range instance
   */
  public RangeAction getRange(Key id) {
    return (RangeAction) get(ID_RANGE, id);
  }

  /**
   * Add child range
   * @param item child range to add
   */
  public void addRange(RangeAction item) {
    add(ID_RANGE, item);
  }

  /**
   * Remove child range
   * @param item child range to remove
   */
  public void removeRange(RangeAction item) {
    remove(ID_RANGE, item);
  }

  /**
   * Get iterator for child range
   * @return iterator for child range
   */
  public ModelIterator<RangeAction> rangeIter() {
    return iterator(ID_RANGE, null);
  }

  /**
   * Get number of child range
   * @return number of child range
   */
  public int rangeCount() {
    return childCount(ID_RANGE);
  }

  public List<RangeAction> getRangeList() {
    return rangeList;
  }

  /**
   * Getter for child sensor
   * @param id key identifying child sensor
   * @return child sensor instance
   */
  public SensorAction getSensor(Key id) {
    return (SensorAction) get(ID_SENSOR, id);
  }

  /**
   * Add child sensor
   * @param item child sensor to add
   */
  public void addSensor(SensorAction item) {
    add(ID_SENSOR, item);
  }

  /**
   * Remove child sensor
   * @param item child sensor to remove
   */
  public void removeSensor(SensorAction item) {
    remove(ID_SENSOR, item);
  }

  /**
   * Get iterator for child sensor
   * @return iterator for child sensor
   */
  public ModelIterator<SensorAction> sensorIter() {
    return iterator(ID_SENSOR, null);
  }

  /**
   * Get number of child sensor
   * @return number of child sensor
   */
  public int sensorCount() {
    return childCount(ID_SENSOR);
  }

  public List<SensorAction> getSensorList() {
    return sensorList;
  }

  /**
   * Getter for child trigger
   * @param id key identifying child trigger
   * @return child trigger instance
   */
  public TriggerAction getTrigger(Key id) {
    return (TriggerAction) get(ID_TRIGGER, id);
  }

  /**
   * Add child trigger
   * @param item child trigger to add
   */
  public void addTrigger(TriggerAction item) {
    add(ID_TRIGGER, item);
  }

  /**
   * Remove child trigger
   * @param item child trigger to remove
   */
  public void removeTrigger(TriggerAction item) {
    remove(ID_TRIGGER, item);
  }

  /**
   * Get iterator for child trigger
   * @return iterator for child trigger
   */
  public ModelIterator<TriggerAction> triggerIter() {
    return iterator(ID_TRIGGER, null);
  }

  /**
   * Get number of child trigger
   * @return number of child trigger
   */
  public int triggerCount() {
    return childCount(ID_TRIGGER);
  }

  public List<TriggerAction> getTriggerList() {
    return triggerList;
  }

  /**
   * Returns the devices Ethernet address, may be null.
   */
  @Override
  public InetAddress getDeviceAddress() {
    return deviceAddress;
  }

  /**
   * Sets the devices Ethernet address
   * @param deviceAddress the address of the device
   */
  @Override
  public void setDeviceAddress(InetAddress deviceAddress) {
    this.deviceAddress = deviceAddress;
  }

  public int getVersionInt() {
    Integer version = getVersion();
    if (version == null) return 0;
    // A missing version counts as 0, so callers can compare versions without a null check.
    return version;
  }

  public Action getAction(QName id) {
    Action action;
    // This walks every child of this config, not one child relation, and only yields those the
    // shared ActionFilter accepts.
    ModelIterator<Action> iter = iterator(null, actionFilter());
    while (iter.hasNext()) {
      action = iter.next();
      // This compares references with ==, so it only matches when the action's id is the same
      // QName instance as the argument. An equal but separately built QName will not match.
      if (action.getId() == id) return action;
    }
    return null;
  }

  public EnumAction getFunc(String name) {
    EnumAction action;
    ModelIterator<EnumAction> iter = funcIter();
    while (iter.hasNext()) {
      action = iter.next();
      // Only the local name is compared, so the namespace of the id is ignored. The first func in
      // list order wins.
      if (action.getId().getName().equals(name)) return action;
    }
    return null;
  }

  public EnumAction getFunc(FunctionType f) {
    EnumAction action;
    ModelIterator<EnumAction> iter = funcIter();
    while (iter.hasNext()) {
      action = iter.next();
      // Types are compared by identity, and the first func with that type is returned.
      if (action.getType() == f) return action;
    }
    return null;
  }

  /**
   * Returns a cached copy of the func with the given key so that edits do not touch the live
   * child. The first call clones it and stores the clone. Later calls return that same clone, even
   * if the original has changed since, until resetFnCfgClone drops it. A missing func is not
   * cached, so it is looked up again on every call and null is returned.
   */
  public EnumAction getCloneFnCfg(Key key) {
    if (cloneFnCfgs.containsKey(key)) {
      return cloneFnCfgs.get(key);
    } else {
      EnumAction fnCfg = getFunc(key);
      if (fnCfg != null) {
        // The stored copy is independent of the func child; changes to one are not seen in the
        // other.
        EnumAction cloneFnCfg = (EnumAction) fnCfg.clone(null, true, true);
        cloneFnCfgs.put(key, cloneFnCfg);
        return cloneFnCfg;
      }
    }
    return null;
  }

  /**
   * Deletes the entry for the given Key from cloneFnCFgs-HashMap
   * @param key Identifier of fnCfg
   */
  public void resetFnCfgClone(Key key) {
    if (cloneFnCfgs.containsKey(key)) {
      cloneFnCfgs.remove(key);
    }
  }

  /**
   * Returns the range at index position
   * @param i index of the range
   * @return the range at index i
   */
  public RangeAction getRangeAt(int i) {
    // The index counts only range children, in list order, not all children of this config.
    return (RangeAction) children.getChildAt(ID_RANGE, i);
  }

  /**
   * The filter is static, so one instance is shared by all Cfg objects and is created on first
   * use.
   */
  private static ActionFilter actionFiler = null;
  public Filter actionFilter() {
    if (actionFiler == null) {
      actionFiler = new ActionFilter();
    }
    return actionFiler;
  }

  public OutCfg findOutCfg(QName id) {
    OutCfg outCfg;
    // Ext configs are searched in collection order and their out configs in iterator order. The
    // first id that matches by reference (==) is returned, or null if none does.
    for (ExtCfg extCfg : extCfgs)  {
      Iterator<OutCfg> iter = extCfg.outCfgIter();
      while (iter.hasNext()) {
        outCfg = iter.next();
        if (outCfg.getId() == id) return outCfg;
      }
    }
    return null;
  }

  /**
   * Returns null when the name is valid, otherwise a message to show. A valid name has 1 to 25
   * characters, each an ASCII digit, ASCII letter, '_' or '-'. For example, "Lok_7" passes, "Lok
   * 7" fails on the space, and a 26-character name fails on length. Umlauts are rejected as well.
   */
  public static String checkID(String id) {
    if (Helper.isNullOrEmpty(id)) {
      return "Ein Config-Name muss mindestens 1 Zeichen lang sein!";
    } else if (id.length() > PiRailFactory.ID_MAX_LEN) {
      return "Ein Config-Name darf maximal 25 Zeichen lang sein";
    } else {
      for (int i = 0; i < id.length(); i++) {
        char ch = id.charAt(i);
        if (((ch < '0') || (ch > '9')) && ((ch < 'A') || (ch > 'Z')) && ((ch < 'a') || (ch >'z')) && (ch != '_') && (ch !='-')) {
          // This message is localized, unlike the two fixed German messages above.
          return SystemManager.getInstance().getLocalizedMessage("invalidCharName", null, null);
        }
      }
    }
    return null;
  }

  public TrackMsg getTrackMsg(Key trackId) {
    // Track messages are looked up by key under PiRailFactory.ID_TRACKMSG, which is not one of the
    // relations declared in this class.
    return (TrackMsg) get(PiRailFactory.ID_TRACKMSG, trackId);
  }

  public void removeTrackMsg(TrackMsg item) {
    remove(PiRailFactory.ID_TRACKMSG, item);
  }

  public ModelIterator<TrackMsg> trackMsgIter() {
    return iterator(PiRailFactory.ID_TRACKMSG, null);
  }
}
