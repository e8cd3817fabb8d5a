/*
 * Keeps the live railway as one model tree: locos, switch boxes and unknown devices, action groups
 * filled with RailActions, track configurations, timetables and depots, plus in-memory maps of
 * wagons and message states. Devices are found or created by getOrCreateDevice; their configured
 * actions go through addOrGetAction, which picks a RailAction class for each action kind, stores
 * the result with the loco or in the group chosen by getGroupID and registers it with its block,
 * while updateActions prunes stale ones. processTrackCfg and processDepot replace older configs
 * with the same id or device address and register their contents. Lookups compare QNames by
 * identity, and the synchronized methods serialize the create-or-get paths on this instance.
 */
package de.elvetor.rail.railway;

import de.elvetor.gui.component.base.ComponentBitmap;
import de.elvetor.gui.component.base.Platform;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.EventListener;
import de.elvetor.models.tree.Filter;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelIteratorCollection;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.Action;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.DeviceType;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.FunctionType;
import de.elvetor.rail.model.ItemConn;
import de.elvetor.rail.model.MotorAction;
import de.elvetor.rail.model.MsgState;
import de.elvetor.rail.model.Param;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.model.RangeAction;
import de.elvetor.rail.model.SensorAction;
import de.elvetor.rail.model.State;
import de.elvetor.rail.model.StateScript;
import de.elvetor.rail.model.TimerAction;
import de.elvetor.rail.model.TrackMsg;
import de.elvetor.rail.model.TrackPos;
import de.elvetor.rail.model.TriggerAction;
import de.elvetor.rail.track.Depot;
import de.elvetor.rail.track.PanelCfg;
import de.elvetor.rail.track.PiRailTrackFactory;
import de.elvetor.rail.track.RailroadCfg;
import de.elvetor.rail.track.SectionCfg;
import de.elvetor.rail.track.Timetable;
import de.elvetor.rail.track.TrackCfg;
import de.elvetor.rail.track.WagonCfg;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live railway: all devices, their runtime actions sorted into action groups, the loaded
 * track configurations, timetables and depots.
 */
public class ModelRailway extends SequenceModel implements RailModel {

  /**
   * Relation and attribute IDs below live in this namespace, while the group IDs use the
   * PiRailFactory namespace.
   */
  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");

  /**
   * Persistent attribute and child-relation IDs used by the typed accessors below.
   */
  public static final QName ID_MODELTIME = NAMESPACE.getQName("modelTime");
  public static final QName ID_MODELDAY = NAMESPACE.getQName("modelDay");
  public static final QName ID_ACTIONGROUP = NAMESPACE.getQName("actionGroup");
  public static final QName ID_LOCO = NAMESPACE.getQName("loco");
  public static final QName ID_SWITCHBOX = NAMESPACE.getQName("switchBox");
  public static final QName ID_UNKNOWNDEVICE = NAMESPACE.getQName("unknownDevice");
  public static final QName ID_TRACKCFG = NAMESPACE.getQName("trackCfg");
  public static final QName ID_TIMETABLE = NAMESPACE.getQName("timetable");
  public static final QName ID_DEPOT = NAMESPACE.getQName("depot");

  /** Transient relation of the SectionCfgs of all loaded track configurations */
  public static final QName ID_ALL_SECTIONS = NAMESPACE.getQName("allSections");

  // Groups are the group attribute values of the configured actions, so they are in the pi-rail
  // namespace.
  public static final QName GROUP_HIDDEN = PiRailFactory.NAMESPACE.getQName("Hidden");
  /**
   * Together with GROUP_HIDDEN above, these are the groups getGroupID falls back to when an action
   * names no group; GROUP_BLOCK holds every RailBlock created by getOrCreateBlock.
   */
  public static final QName GROUP_SENSORS = PiRailFactory.NAMESPACE.getQName("Sensors");
  public static final QName GROUP_SIGNAL_TOWER = PiRailFactory.NAMESPACE.getQName("SignalTower");
  public static final QName GROUP_BALISE = PiRailFactory.NAMESPACE.getQName("Balise");
  public static final QName GROUP_BLOCK = PiRailFactory.NAMESPACE.getQName("Block");
  public static final QName GROUP_FAHRAUFTRAG = PiRailFactory.NAMESPACE.getQName("Fahrauftrag");
  public static final QName GROUP_FAHRSTRASSE = PiRailFactory.NAMESPACE.getQName("Fahrstrasse");
  public static final QName GROUP_TRIGGER = PiRailFactory.NAMESPACE.getQName("Trigger");

  /**
   * Built by transientType on its first call and then shared by all instances.
   */
  public static DefaultComplexType TRANSIENT_TYPE;

  /**
   * A copy-on-write list, so stateChanged can iterate while listeners are added or removed from
   * other threads without locking.
   */
  private final List<ModelRailwayListener> railwayListeners = new CopyOnWriteArrayList<ModelRailwayListener>();
  /**
   * Wagons by id, kept outside the model tree; a wagon coupled to a loco stays in this map while
   * also being a child of that loco.
   */
  private final Map<QName, Wagon> wagons = new HashMap<QName, Wagon>();
  /**
   * Message states keyed by TrackMsg or balise id, created on demand by getOrCreateMsgState.
   */
  private final Map<QName, MsgState> msgStates = new HashMap<QName, MsgState>();

  /**
   * Root railway without key or content.
   */
  public ModelRailway() {
    super(null, RailwayFactory.MODELRAILWAY_TYPE, null, null, null);
  }

  public ModelRailway(Key key, Object[] attributeValues, Hashtable<QName, Object> attributes, ChildList children) {
    super(key, RailwayFactory.MODELRAILWAY_TYPE, attributeValues, attributes, children);
  }

  protected ModelRailway(Key key, ComplexType type, Object[] attributeValues, Hashtable<QName, Object> attributes, ChildList children) {
    super(key, type, attributeValues, attributes, children);
  }

  public String getModelTime() {
    return (String) get(ID_MODELTIME);
  }

  public void setModelTime(String modelTime) {
    set(ID_MODELTIME, modelTime);
  }

  public String getModelDay() {
    return (String) get(ID_MODELDAY);
  }

  public void setModelDay(String modelDay) {
    set(ID_MODELDAY, modelDay);
  }

  public void addActionGroup(ActionGroup actionGroup) {
    add(ID_ACTIONGROUP, actionGroup);
  }

  public void removeActionGroup(ActionGroup actionGroup) {
    remove(ID_ACTIONGROUP, actionGroup);
  }

  public ModelIterator<ActionGroup> actionGroupIter() {
    return iterator(ID_ACTIONGROUP, null);
  }

  public int actionGroupCount() {
    return childCount(ID_ACTIONGROUP);
  }

  public void addLoco(Locomotive loco) {
    add(ID_LOCO, loco);
  }

  public void removeLoco(Locomotive loco) {
    remove(ID_LOCO, loco);
  }

  public ModelIterator<Locomotive> locoIter() {
    return iterator(ID_LOCO, null);
  }

  public int locoCount() {
    return childCount(ID_LOCO);
  }

  public void addSwitchBox(SwitchBox switchBox) {
    add(ID_SWITCHBOX, switchBox);
  }

  public void removeSwitchBox(SwitchBox switchBox) {
    remove(ID_SWITCHBOX, switchBox);
  }

  public ModelIterator<SwitchBox> switchBoxIter() {
    return iterator(ID_SWITCHBOX, null);
  }

  public int switchBoxCount() {
    return childCount(ID_SWITCHBOX);
  }

  public void addUnknownDevice(UnknownDevice unknownDevice) {
    add(ID_UNKNOWNDEVICE, unknownDevice);
  }

  public void removeUnknownDevice(UnknownDevice unknownDevice) {
    remove(ID_UNKNOWNDEVICE, unknownDevice);
  }

  public ModelIterator<UnknownDevice> unknownDeviceIter() {
    return iterator(ID_UNKNOWNDEVICE, null);
  }

  public int unknownDeviceCount() {
    return childCount(ID_UNKNOWNDEVICE);
  }

  public TrackCfg getTrackCfg(Key key) {
    return (TrackCfg) get(ID_TRACKCFG, key);
  }

  public void addTrackCfg(TrackCfg trackCfg) {
    add(ID_TRACKCFG, trackCfg);
  }

  public void removeTrackCfg(TrackCfg trackCfg) {
    remove(ID_TRACKCFG, trackCfg);
  }

  public ModelIterator<TrackCfg> trackCfgIter() {
    return iterator(ID_TRACKCFG, null);
  }

  public int trackCfgCount() {
    return childCount(ID_TRACKCFG);
  }

  public Timetable getTimetable(Key key) {
    return (Timetable) get(ID_TIMETABLE, key);
  }

  public void addTimetable(Timetable timetable) {
    add(ID_TIMETABLE, timetable);
  }

  public void removeTimetable(Timetable timetable) {
    remove(ID_TIMETABLE, timetable);
  }

  public ModelIterator<Timetable> timetableIter() {
    return iterator(ID_TIMETABLE, null);
  }

  public int timetableCount() {
    return childCount(ID_TIMETABLE);
  }

  public Depot getDepot(Key key) {
    return (Depot) get(ID_DEPOT, key);
  }

  public void addDepot(Depot depot) {
    add(ID_DEPOT, depot);
  }

  public void removeDepot(Depot depot) {
    remove(ID_DEPOT, depot);
  }

  public ModelIterator<Depot> depotIter() {
    return iterator(ID_DEPOT, null);
  }

  public int depotCount() {
    return childCount(ID_DEPOT);
  }

  //--- Transient methods ---------------------------------------

  @Override
  public ComplexType transientType() {
    // Adds the virtual relation ID_ALL_SECTIONS, allowing any number of SectionCfg children, to
    // the superclass's transient type.
    if (TRANSIENT_TYPE == null) {
      DefaultComplexType type = new DefaultComplexType(NAMESPACE.getQName("ModelRailway_Transient"), ModelRailway.class.getName(), 0, super.transientType());
      type.addRelation(ID_ALL_SECTIONS, PiRailTrackFactory.SECTIONCFG_TYPE, 0, Integer.MAX_VALUE);
      TRANSIENT_TYPE = type;
    }
    return TRANSIENT_TYPE;
  }

  @Override
  public ModelIterator transientChildIter(QName relationID, Filter filter) {
    // Rebuilt on every call from the loaded track configs, so it reflects the configs present at
    // that moment, in track-config order and then section order; the filter is applied by
    // ModelIteratorCollection.
    if (relationID == ID_ALL_SECTIONS) {
      List<SectionCfg> sections = new ArrayList<SectionCfg>();
      for (TrackCfg trackCfg : trackCfgIter()) {
        RailroadCfg railroadCfg = trackCfg.getRailroadCfg();
        if (railroadCfg != null) {
          for (SectionCfg sectionCfg : railroadCfg.sectionCfgIter()) {
            sections.add(sectionCfg);
          }
        }
      }
      return new ModelIteratorCollection<SectionCfg>(sections, filter);
    }
    return super.transientChildIter(relationID, filter);
  }

  //--- devices

  public Locomotive getLoco(QName id) {
    // Linear search comparing ids by identity; the first match wins.
    if (id == null) {
      return null;
    }
    for (Locomotive loco : locoIter()) {
      if (loco.getId() == id) {
        return loco;
      }
    }
    return null;
  }

  /**
   * @return the loco with the given DCC address (Z21), null if none
   */
  public Locomotive getLoco(int dccAddr) {
    // 0 and negative addresses never match, so a loco whose getDCCAddr() is -1 cannot be found
    // this way; with duplicate addresses the first loco wins.
    if (dccAddr <= 0) {
      return null;
    }
    for (Locomotive loco : locoIter()) {
      if (loco.getDCCAddr() == dccAddr) {
        return loco;
      }
    }
    return null;
  }

  public SwitchBox getSwitchBox(QName id) {
    if (id == null) {
      return null;
    }
    for (SwitchBox switchBox : switchBoxIter()) {
      if (switchBox.getId() == id) {
        return switchBox;
      }
    }
    return null;
  }

  public UnknownDevice getUnknownDevice(QName id) {
    if (id == null) {
      return null;
    }
    for (UnknownDevice unknownDevice : unknownDeviceIter()) {
      if (unknownDevice.getId() == id) {
        return unknownDevice;
      }
    }
    return null;
  }

  /**
   * The caller must pass a non-null address; each caller in this class checks it first.
   */
  private static boolean hasAddress(RailDevice device, InetAddress address) {
    RailDeviceAddress deviceAddress = device.getAddress();
    return (deviceAddress != null) && address.equals(deviceAddress.getInetAddress());
  }

  /**
   * @return the device (of any kind) with the given network address, null if none
   */
  public RailDevice getRailDevice(InetAddress address) {
    // Locos are searched first, then switch boxes, then unknown devices; the first match wins.
    if (address == null) {
      return null;
    }
    for (Locomotive loco : locoIter()) {
      if (hasAddress(loco, address)) {
        return loco;
      }
    }
    SwitchBox switchBox = getSignalTower(address);
    if (switchBox != null) {
      return switchBox;
    }
    return getUnknownDevice(address);
  }

  public SwitchBox getSignalTower(InetAddress address) {
    if (address == null) {
      return null;
    }
    for (SwitchBox switchBox : switchBoxIter()) {
      if (hasAddress(switchBox, address)) {
        return switchBox;
      }
    }
    return null;
  }

  public UnknownDevice getUnknownDevice(InetAddress address) {
    if (address == null) {
      return null;
    }
    for (UnknownDevice unknownDevice : unknownDeviceIter()) {
      if (hasAddress(unknownDevice, address)) {
        return unknownDevice;
      }
    }
    return null;
  }

  /**
   * Finds the device with the given id or creates it: a Locomotive for the loco types, a SwitchBox
   * for the switchbox types, else an UnknownDevice. A device that reported another kind before (or
   * was unknown at that address) is replaced.
   */
  public synchronized RailDevice getOrCreateDevice(QName id, DeviceType type, InetAddress address) {
    // The device class the reported type asks for; any type that is neither a loco nor a switch
    // box maps to UnknownDevice.
    Class<? extends RailDevice> deviceClass;
    if (DeviceType.isLocomotive(type)) {
      deviceClass = Locomotive.class;
    } else if (DeviceType.isSwitchBox(type)) {
      deviceClass = SwitchBox.class;
    } else {
      deviceClass = UnknownDevice.class;
    }
    // Searched by id across all three lists, locos first.
    RailDevice device = getLoco(id);
    if (device == null) {
      device = getSwitchBox(id);
    }
    if (device == null) {
      device = getUnknownDevice(id);
    }
    // Example: an id known as an UnknownDevice that now reports a loco type is removed here and
    // recreated below as a Locomotive.
    if ((device != null) && (device.getClass() != deviceClass)) {
      removeDevice(device);
      device = null;
    }
    // A new loco or switch box also evicts an unknown device registered at the same address, so
    // one address is not listed twice under different ids.
    if ((device == null) && (deviceClass != UnknownDevice.class)) {
      UnknownDevice unknownDevice = getUnknownDevice(address);
      if (unknownDevice != null) {
        removeDevice(unknownDevice);
      }
    }
    if (device == null) {
      // A null type becomes an empty type string.
      String typeName = (type == null) ? "" : type.getValue();
      if (deviceClass == Locomotive.class) {
        Locomotive loco = new Locomotive(id, address, typeName);
        addLoco(loco);
        device = loco;
      } else if (deviceClass == SwitchBox.class) {
        SwitchBox switchBox = new SwitchBox(id, address, typeName);
        addSwitchBox(switchBox);
        device = switchBox;
      } else {
        UnknownDevice unknownDevice = new UnknownDevice(id, address, typeName);
        addUnknownDevice(unknownDevice);
        device = unknownDevice;
      }
      Logger.info("New device " + device + " at " + address);
    }
    return device;
  }

  public void removeDevice(RailDevice device) {
    if (device instanceof Locomotive) {
      removeLoco((Locomotive) device);
    } else if (device instanceof SwitchBox) {
      removeSwitchBox((SwitchBox) device);
    } else if (device instanceof UnknownDevice) {
      removeUnknownDevice((UnknownDevice) device);
    }
  }

  /**
   * Pushes the icon to each RailAction owned by device, as collected by getRailActions.
   */
  void setWlanIcon(RailDevice device, QName wlanIcon) {
    for (RailAction railAction : getRailActions(device)) {
      railAction.setWlanIcon(wlanIcon);
    }
  }

  //--- actions

  public ActionGroup getActionGroup(QName groupID) {
    if (groupID == null) {
      return null;
    }
    for (ActionGroup actionGroup : actionGroupIter()) {
      if (actionGroup.getId() == groupID) {
        return actionGroup;
      }
    }
    return null;
  }

  /**
   * Synchronized so that two callers cannot create the same group twice.
   */
  public synchronized ActionGroup getOrCreateActionGroup(QName groupID) {
    ActionGroup actionGroup = getActionGroup(groupID);
    if (actionGroup == null) {
      actionGroup = new ActionGroup(groupID);
      addActionGroup(actionGroup);
    }
    return actionGroup;
  }

  /**
   * @return all RailActions of device: a loco's own actions, else those in the action groups
   */
  private List<RailAction> getRailActions(RailDevice device) {
    // A new list is returned, so callers such as updateActions may remove actions while iterating
    // it.
    List<RailAction> result = new ArrayList<RailAction>();
    if (device instanceof Locomotive) {
      for (RailAction railAction : ((Locomotive) device).actionIter()) {
        result.add(railAction);
      }
    } else {
      for (ActionGroup actionGroup : actionGroupIter()) {
        for (RailAction railAction : actionGroup.railActionIter()) {
          if (railAction.getRailDevice() == device) {
            result.add(railAction);
          }
        }
      }
    }
    return result;
  }

  /**
   * @param deviceID the device, null for any device (and device-less actions)
   * @return the RailAction with actionID, null if none
   */
  public RailAction getRailAction(QName deviceID, QName actionID) {
    // Lookup order: a known loco answers alone from its own actions; otherwise the groups are
    // scanned, and when deviceID is null the locos are tried last.
    if (actionID == null) {
      return null;
    }
    if (deviceID != null) {
      Locomotive loco = getLoco(deviceID);
      if (loco != null) {
        // The loco's answer is returned even when it is null; group actions carrying that device
        // ID are then not searched.
        return loco.getAction(actionID);
      }
    }
    for (ActionGroup actionGroup : actionGroupIter()) {
      for (RailAction railAction : actionGroup.railActionIter()) {
        if ((railAction.getId() == actionID) && ((deviceID == null) || (railAction.getDeviceID() == deviceID))) {
          return railAction;
        }
      }
    }
    if (deviceID == null) {
      for (Locomotive loco : locoIter()) {
        RailAction railAction = loco.getAction(actionID);
        if (railAction != null) {
          return railAction;
        }
      }
    }
    return null;
  }

  /**
   * @return the accessory (or sensor) with the given DCC address; a function with n states covers
   * the addresses dccAddr .. dccAddr+n-2
   */
  public RailAction getRailAction(int dccAddr) {
    // Only actions in groups are searched, so loco actions never match. Example: a function with 3
    // states at base address 10 covers 10 and 11 (3 - 1 = 2), while a two-state function or any
    // other action covers only 10; max(1, ...) keeps one address for functions with fewer than two
    // states.
    if (dccAddr <= 0) {
      return null;
    }
    for (ActionGroup actionGroup : actionGroupIter()) {
      for (RailAction railAction : actionGroup.railActionIter()) {
        int baseAddr = railAction.getDCCAddr();
        if (baseAddr > 0) {
          int addrCount = 1;
          if (railAction instanceof RailFunction) {
            addrCount = Math.max(1, railAction.stateCount() - 1);
          }
          if ((dccAddr >= baseAddr) && (dccAddr < baseAddr + addrCount)) {
            return railAction;
          }
        }
      }
    }
    return null;
  }

  /**
   * A RailMessage's own posID wins; other actions, and messages without a posID, use the posID of
   * their TrackPos, or null without one.
   */
  private static QName getPosID(RailAction railAction) {
    if (railAction instanceof RailMessage) {
      QName posID = ((RailMessage) railAction).getPosID();
      if (posID != null) {
        return posID;
      }
    }
    TrackPos trackPos = railAction.getTrackPos();
    if (trackPos == null) {
      return null;
    }
    return trackPos.getPosID();
  }

  private static boolean isBalise(RailAction railAction) {
    return (railAction instanceof RailMessage) || (railAction instanceof RailTimer)
        || ((railAction instanceof RailFunction) && (((RailFunction) railAction).getType() == FunctionType.Balise));
  }

  /**
   * @return the balise (RailMessage, balise function or timer) at posID, else the one with id posID
   */
  public RailAction getRailMessage(QName posID) {
    // A position match returns at once; an id match is only remembered and returned when no balise
    // sits at that position, so posID beats id.
    if (posID == null) {
      return null;
    }
    RailAction byID = null;
    for (ActionGroup actionGroup : actionGroupIter()) {
      for (RailAction railAction : actionGroup.railActionIter()) {
        if (isBalise(railAction)) {
          if (getPosID(railAction) == posID) {
            return railAction;
          }
          if ((byID == null) && (railAction.getId() == posID)) {
            byID = railAction;
          }
        }
      }
    }
    return byID;
  }

  /**
   * @return the balise for srcID, a new RailMessage if it is not known yet
   */
  public synchronized RailAction addOrGetMessage(QName srcID) {
    // Synchronized so that concurrent reports for the same unknown source create only one
    // RailMessage, which is filed in GROUP_BALISE and announced through addToGroup.
    RailAction railAction = getRailMessage(srcID);
    if (railAction == null) {
      railAction = new RailMessage(srcID, srcID);
      addToGroup(getOrCreateActionGroup(GROUP_BALISE), railAction);
    }
    return railAction;
  }

  /**
   * @return the block ID of a position ID: "A1+" and "A1-" are positions in block "A1"
   */
  public static QName getBlockID(QName posID) {
    // Only names of exactly three chars ending in '+' or '-' are shortened: "A1+" becomes "A1",
    // while "B12+" and "A1" stay as they are; the result stays in posID's namespace, and posID
    // must not be null.
    String name = posID.getName();
    if ((name.length() == 3) && ((name.charAt(2) == '+') || (name.charAt(2) == '-'))) {
      return posID.getNamespace().getQName(name.substring(0, 2));
    }
    return posID;
  }

  /**
   * Blocks are looked up only in GROUP_BLOCK and matched by id; a missing one is created from the
   * id alone and announced through addToGroup.
   */
  public synchronized RailBlock getOrCreateBlock(QName blockID) {
    ActionGroup blockGroup = getOrCreateActionGroup(GROUP_BLOCK);
    for (RailAction railAction : blockGroup.railActionIter()) {
      if ((railAction instanceof RailBlock) && (railAction.getId() == blockID)) {
        return (RailBlock) railAction;
      }
    }
    RailBlock railBlock = new RailBlock(blockID);
    addToGroup(blockGroup, railBlock);
    return railBlock;
  }

  /**
   * A sensor whose item connection names the block product becomes a RailBlock instead of a
   * RailSensor.
   */
  private static boolean isBlockSensor(SensorAction sensorAction) {
    ItemConn itemConn = sensorAction.getItemConn();
    return (itemConn != null) && (itemConn.getProduct() == Product.PRODUCT_BLOCK);
  }

  /**
   * Must pick the same class as getRailActionClass, because addOrGetAction compares that class
   * with the class of an existing action to decide whether to replace it.
   */
  private static RailAction createRailAction(Action action, RailDevice device) {
    if (action instanceof RangeAction) {
      return new RailRange((RangeAction) action, device);
    } else if (action instanceof EnumAction) {
      return new RailFunction((EnumAction) action, device);
    } else if (action instanceof SensorAction) {
      SensorAction sensorAction = (SensorAction) action;
      if (isBlockSensor(sensorAction)) {
        return new RailBlock(sensorAction, device);
      }
      return new RailSensor(sensorAction, device);
    } else if (action instanceof TimerAction) {
      return new RailTimer((TimerAction) action, device);
    } else if (action instanceof TriggerAction) {
      return new RailTrigger((TriggerAction) action, device);
    } else if (action instanceof TrackMsg) {
      return new RailMessage((TrackMsg) action, device);
    }
    return null;
  }

  private static Class<? extends RailAction> getRailActionClass(Action action) {
    if (action instanceof RangeAction) {
      return RailRange.class;
    } else if (action instanceof EnumAction) {
      return RailFunction.class;
    } else if (action instanceof SensorAction) {
      return isBlockSensor((SensorAction) action) ? RailBlock.class : RailSensor.class;
    } else if (action instanceof TimerAction) {
      return RailTimer.class;
    } else if (action instanceof TriggerAction) {
      return RailTrigger.class;
    } else if (action instanceof TrackMsg) {
      return RailMessage.class;
    }
    return null;
  }

  /**
   * @return the action's own group, else a default group for its kind
   */
  private static QName getGroupID(Action action, Class<? extends RailAction> railClass) {
    // Block sensors always go to GROUP_BLOCK, even when their action names another group.
    if (railClass == RailBlock.class) {
      return GROUP_BLOCK;
    }
    // For all other kinds the configured group wins, and the defaults below apply only when it is
    // null.
    QName groupID = action.getGroup();
    if (groupID != null) {
      return groupID;
    }
    if (railClass == RailSensor.class) {
      return GROUP_SENSORS;
    } else if ((railClass == RailMessage.class) || (railClass == RailTimer.class)) {
      return GROUP_BALISE;
    } else if (railClass == RailTrigger.class) {
      return GROUP_TRIGGER;
    } else if (railClass == RailRange.class) {
      return (action instanceof MotorAction) ? GROUP_HIDDEN : GROUP_SIGNAL_TOWER;
    } else if (action instanceof EnumAction) {
      // Example: an ungrouped function of type Path goes to Fahrstrasse and one of type Job to
      // Fahrauftrag; any other function type, like an ungrouped non-motor range, ends in
      // SignalTower.
      FunctionType type = ((EnumAction) action).getType();
      if (type == FunctionType.Balise) {
        return GROUP_BALISE;
      } else if (type == FunctionType.Path) {
        return GROUP_FAHRSTRASSE;
      } else if (type == FunctionType.Job) {
        return GROUP_FAHRAUFTRAG;
      }
    }
    return GROUP_SIGNAL_TOWER;
  }

  /**
   * Creates the RailAction for a configured action of device (null for device-less actions of a
   * track configuration) or binds the existing one to the new configuration. A loco keeps its
   * actions itself, all other actions are filed in action groups.
   */
  public synchronized RailAction addOrGetAction(Action action, RailDevice device) {
    QName actionID = action.getId();
    Class<? extends RailAction> railClass = getRailActionClass(action);
    // Unsupported action kinds are logged and yield null; Locomotive.updateConfig still records
    // their id.
    if (railClass == null) {
      Logger.warn("Unsupported action type " + action.getClass().getName() + ", id=" + actionID);
      return null;
    }
    RailAction railAction;
    if (device instanceof Locomotive) {
      Locomotive loco = (Locomotive) device;
      railAction = loco.getAction(actionID);
      // An existing action of a different class, for example after a config change of its kind, is
      // dropped and recreated, because a RailAction object keeps its class.
      if ((railAction != null) && (railAction.getClass() != railClass)) {
        loco.removeAction(railAction);
        railAction = null;
      }
      if (railAction == null) {
        railAction = createRailAction(action, device);
        loco.addAction(railAction);
      } else {
        // An existing action of the same class is reused, so the same object stays in place and
        // only its action and device are renewed.
        reinit(railAction, action, device);
      }
    } else {
      // The target group is resolved first, so getOrCreateActionGroup creates it even when the
      // action is then found in another group.
      ActionGroup group = getOrCreateActionGroup(getGroupID(action, railClass));
      if (railClass == RailBlock.class) {
        // Blocks are matched by id alone, whatever the device, so block sensors with the same id
        // share one RailBlock.
        railAction = getOrCreateBlock(actionID);
      } else {
        // Other actions must match both the id and the same device (null for device-less actions).
        railAction = findGroupAction(device, actionID);
      }
      if ((railAction != null) && (railAction.getClass() != railClass)) {
        removeFromGroup(railAction);
        railAction = null;
      }
      if (railAction == null) {
        railAction = createRailAction(action, device);
        addToGroup(group, railAction);
      } else {
        reinit(railAction, action, device);
        // A reused action whose configured group changed is moved into the new group, and the move
        // is announced through addToGroup.
        if (railAction.getParent(false) != group) {
          removeFromGroup(railAction);
          addToGroup(group, railAction);
        }
      }
    }
    // Runs for new and reused actions alike.
    registerBlockPart(railAction);
    return railAction;
  }

  /**
   * Refreshes the kind-specific type before init rebinds the action and device.
   */
  private static void reinit(RailAction railAction, Action action, RailDevice device) {
    // The EnumAction cast holds because a RailFunction is reused only when getRailActionClass
    // returned RailFunction, which it does only for EnumAction.
    if (railAction instanceof RailFunction) {
      ((RailFunction) railAction).setType(((EnumAction) action).getType());
    } else if ((railAction instanceof RailSensor) && (action instanceof SensorAction)) {
      ((RailSensor) railAction).setType("" + ((SensorAction) action).getType());
    }
    // Applies to every RailAction kind after the type update above.
    railAction.init(action, device);
  }

  /**
   * First match across all groups, in group order.
   */
  private RailAction findGroupAction(RailDevice device, QName actionID) {
    for (ActionGroup actionGroup : actionGroupIter()) {
      for (RailAction railAction : actionGroup.railActionIter()) {
        if ((railAction.getId() == actionID) && (railAction.getRailDevice() == device)) {
          return railAction;
        }
      }
    }
    return null;
  }

  /**
   * Events do not bubble up the model tree, so railway listeners (the track diagram) are told
   * about new actions here.
   */
  private void addToGroup(ActionGroup group, RailAction railAction) {
    // The event's source is the group and its id ActionGroup.ID_RAILACTION.
    group.addRailAction(railAction);
    forwardEvent(EventListener.CHILD_ADDED, group, ActionGroup.ID_RAILACTION, null, railAction);
  }

  /**
   * Passes an event of a contained action or loco to the railway's listeners.
   */
  void forwardEvent(int eventType, Object source, QName id, Object oldValue, Object newValue) {
    // Fired as this railway's own event, so its listeners receive the original source and id.
    fireEvent(eventType, source, id, oldValue, newValue);
  }

  /**
   * Actions whose parent is not an ActionGroup, such as a loco's actions, are left where they are.
   */
  private static void removeFromGroup(RailAction railAction) {
    Model parent = railAction.getParent(false);
    if (parent instanceof ActionGroup) {
      ((ActionGroup) parent).removeRailAction(railAction);
    }
  }

  /**
   * Tells the block at the action's track position about the action (exit signals).
   */
  private void registerBlockPart(RailAction railAction) {
    // Blocks are never parts of a block.
    if (railAction instanceof RailBlock) {
      return;
    }
    TrackPos trackPos = railAction.getTrackPos();
    // Example: a signal at position "A1-" becomes a part of block "A1", which is created if
    // needed; balises, sensors and actions without a position ID are not added.
    if ((trackPos != null) && (trackPos.getPosID() != null) && !isBalise(railAction) && !(railAction instanceof RailSensor)) {
      getOrCreateBlock(getBlockID(trackPos.getPosID())).addPart(railAction);
    }
  }

  /**
   * Removes the RailActions of device whose id is not in actionIDs.
   */
  public synchronized void updateActions(RailDevice device, List<QName> actionIDs) {
    // getRailActions returns a separate list, so removals here do not disturb the iteration; an
    // empty actionIDs removes every action of the device.
    for (RailAction railAction : getRailActions(device)) {
      if (!actionIDs.contains(railAction.getId())) {
        Logger.debug("Removing action " + railAction.getId() + " of " + device);
        if (device instanceof Locomotive) {
          ((Locomotive) device).removeAction(railAction);
        } else {
          removeFromGroup(railAction);
        }
      }
    }
  }

  //--- track configuration

  /**
   * Adds (or replaces) a device's track configuration, registers its device-less actions and
   * creates the DCC locos defined in it.
   */
  public synchronized void processTrackCfg(TrackCfg trackCfg, RailDevice device) {
    // An older config matches by identical id or by the same device address.
    InetAddress address = trackCfg.getDeviceAddress();
    List<TrackCfg> oldCfgs = new ArrayList<TrackCfg>();
    for (TrackCfg oldCfg : trackCfgIter()) {
      if ((oldCfg.getId() == trackCfg.getId()) || ((address != null) && address.equals(oldCfg.getDeviceAddress()))) {
        oldCfgs.add(oldCfg);
      }
    }
    // Matches are collected first and removed afterwards, so the relation is not changed while it
    // is iterated.
    for (TrackCfg oldCfg : oldCfgs) {
      removeTrackCfg(oldCfg);
    }
    addTrackCfg(trackCfg);

    // The config's actions are registered without a device, so addOrGetAction files them in action
    // groups.
    Cfg actionCfg = trackCfg.getActionCfg();
    if (actionCfg != null) {
      for (EnumAction enumAction : actionCfg.funcIter()) {
        addOrGetAction(enumAction, null);
      }
      for (RangeAction rangeAction : actionCfg.rangeIter()) {
        addOrGetAction(rangeAction, null);
      }
      for (SensorAction sensorAction : actionCfg.sensorIter()) {
        addOrGetAction(sensorAction, null);
      }
      for (TimerAction timerAction : actionCfg.timerIter()) {
        addOrGetAction(timerAction, null);
      }
      for (TriggerAction triggerAction : actionCfg.triggerIter()) {
        addOrGetAction(triggerAction, null);
      }
      for (TrackMsg trackMsg : actionCfg.trackMsgIter()) {
        addOrGetAction(trackMsg, null);
      }
    }
    // Track messages attached directly to the track config, in addition to those of its action
    // config.
    for (TrackMsg trackMsg : trackCfg.trackMsgIter()) {
      addOrGetAction(trackMsg, null);
    }
    RailroadCfg railroadCfg = trackCfg.getRailroadCfg();
    if (railroadCfg != null) {
      // Each block config is an EnumAction and goes through addOrGetAction like any other
      // function.
      for (EnumAction blockCfg : railroadCfg.blockCfgIter()) {
        addOrGetAction(blockCfg, null);
      }
    }

    for (Timetable timetable : trackCfg.timetableIter()) {
      // A timetable with the same key is replaced, and a clone rather than the config's own object
      // is added to the railway.
      Timetable oldTimetable = getTimetable(timetable.key());
      if (oldTimetable != null) {
        removeTimetable(oldTimetable);
      }
      addTimetable((Timetable) timetable.clone(null, true, false));
    }

    // Each digital config in the track config becomes a loco driven through the digital comm
    // channel.
    for (Cfg digital : trackCfg.digitalIter()) {
      addDigitalLoco(digital, device);
    }

    // Positions are recomputed for every loco, because the new config may give their current
    // position ID a TrackPos.
    for (Locomotive loco : locoIter()) {
      loco.updateLastEventPos(this);
    }
    if (railroadCfg != null) {
      for (SectionCfg sectionCfg : railroadCfg.sectionCfgIter()) {
        // ID_ALL_SECTIONS is transient, so its children are announced by hand: one CHILD_ADDED per
        // section of the new railroad config.
        fireEvent(EventListener.CHILD_ADDED, this, ID_ALL_SECTIONS, null, sectionCfg);
      }
    }
  }

  /**
   * A DCC loco driven through the Z21 central, defined by a digital config in device's trackCfg.
   */
  private void addDigitalLoco(Cfg digital, RailDevice configDevice) {
    // Digital configs without an id are skipped.
    if (digital.getId() == null) {
      return;
    }
    // Device IDs are in the pi-rail namespace (state@id); a digital config's id is read in the
    // namespace of the trackCfg.
    QName locoID = PiRailFactory.NAMESPACE.getQName(digital.getId().getName());
    Locomotive loco = getLoco(locoID);
    // A loco with the same id but another comm type wins, and the digital config is then ignored
    // with a warning.
    if ((loco != null) && (loco.getCommType() != CommType.Z21)) {
      Logger.warn("Digital loco " + locoID.getName() + " ignored, a PI-Rail device has the same ID");
      return;
    }
    // A new loco gets the digital device type and comm type before it is added to the railway.
    if (loco == null) {
      loco = new Locomotive(locoID);
      loco.setDeviceType(DeviceType.z21_loco.getValue());
      loco.setCommType(CommType.Z21);
      addLoco(loco);
    }
    loco.setConfigDevice(configDevice);
    // A loco without state gets a State holding only its id and type, processed once, so that code
    // needing getState() != null, such as isLocker and the speed lookups, has a state to read.
    if (loco.getState() == null) {
      State state = new State();
      state.setId(locoID);
      state.setType(DeviceType.z21_loco);
      loco.setStateMsg(state);
      loco.processStateMsg();
    }
    // The config is cloned before updateConfig, which then registers the loco's actions on the
    // loco itself.
    loco.updateConfig((Cfg) digital.clone(null, true, false));
    // Registered with the digital comm channel last, once the config and state are in place.
    PiRail.getInstance().getPiRailCommZ21().addOrReplaceDevice(loco);
  }

  /**
   * Adds (or replaces) the depot of a device.
   */
  public synchronized void processDepot(Depot depot, RailDevice device) {
    // A depot without an address takes the address of the device it came from, so later depots
    // from that device replace it.
    if ((depot.getDeviceAddress() == null) && (device != null) && (device.getAddress() != null)) {
      depot.setDeviceAddress(device.getAddress().getInetAddress());
    }
    InetAddress address = depot.getDeviceAddress();
    List<Depot> oldDepots = new ArrayList<Depot>();
    for (Depot oldDepot : depotIter()) {
      // An older depot is replaced when its name equals this one by == or when it comes from the
      // same address.
      if ((oldDepot.getName() == depot.getName()) || ((address != null) && address.equals(oldDepot.getDeviceAddress()))) {
        oldDepots.add(oldDepot);
      }
    }
    for (Depot oldDepot : oldDepots) {
      removeDepot(oldDepot);
    }
    addDepot(depot);
    // Every wagon configured in the depot is created if new and re-initialized from its config.
    for (WagonCfg wagonCfg : depot.wagonCfgIter()) {
      Wagon wagon = getOrCreateWagon(wagonCfg.getId(), wagonCfg.getIcon());
      wagon.init(wagonCfg);
    }
  }

  public PanelCfg getPanelCfg(QName panelID) {
    return getPanelCfg(panelID, false);
  }

  /**
   * @param create if true, an empty PanelCfg is returned for an unknown panelID instead of null
   */
  public PanelCfg getPanelCfg(QName panelID, boolean create) {
    // The first track config whose panel id matches by identity wins.
    for (TrackCfg trackCfg : trackCfgIter()) {
      PanelCfg panelCfg = trackCfg.getPanelCfg();
      if ((panelCfg != null) && (panelCfg.getId() == panelID)) {
        return panelCfg;
      }
    }
    // The PanelCfg created here is returned only and is not stored in any track config.
    if (create && (panelID != null)) {
      return new PanelCfg(panelID);
    }
    return null;
  }

  /**
   * @return the first railroad configuration of the loaded track configurations
   */
  public RailroadCfg getRailroadCfg() {
    for (TrackCfg trackCfg : trackCfgIter()) {
      RailroadCfg railroadCfg = trackCfg.getRailroadCfg();
      if (railroadCfg != null) {
        return railroadCfg;
      }
    }
    return null;
  }

  //--- messages and wagons

  public synchronized MsgState getOrCreateMsgState(TrackMsg trackMsg) {
    // An existing state is kept and only pointed at the new TrackMsg, so reloading a config does
    // not reset it.
    MsgState msgState = msgStates.get(trackMsg.getId());
    if (msgState == null) {
      msgState = new MsgState(trackMsg);
      msgStates.put(trackMsg.getId(), msgState);
    } else {
      msgState.setTrackMsg(trackMsg);
    }
    return msgState;
  }

  public synchronized MsgState getOrCreateMsgState(RailFunction balise) {
    // Unlike the TrackMsg variant, an existing state is returned as it is, so the balise's config
    // is read only when the state is created.
    MsgState msgState = msgStates.get(balise.getId());
    if (msgState == null) {
      String cmd = null;
      int cmdDist = 0;
      Integer dist = null;
      Action action = balise.getAction();
      // The function's default value becomes the command and its default integer the command
      // distance (0 when it is null); dist comes from the balise's TrackPos and stays null without
      // one.
      if (action instanceof EnumAction) {
        cmd = ((EnumAction) action).getDefault();
        Integer defInt = ((EnumAction) action).getDefInt();
        if (defInt != null) {
          cmdDist = defInt;
        }
      }
      TrackPos trackPos = balise.getTrackPos();
      if (trackPos != null) {
        dist = trackPos.getDist();
      }
      msgState = new MsgState(balise.getId(), balise.getPosID(), dist, cmd, cmdDist);
      msgStates.put(balise.getId(), msgState);
    }
    return msgState;
  }

  /**
   * @param imageID the wagon's image, if null the icon of its configuration in a depot
   */
  public synchronized Wagon getOrCreateWagon(QName wagonID, QName imageID) {
    // imageID matters only when the wagon is created; an existing wagon keeps its image. For a new
    // wagon, a depot config supplies the icon when imageID is null and also initializes the wagon.
    Wagon wagon = wagons.get(wagonID);
    if (wagon == null) {
      WagonCfg wagonCfg = findWagonCfg(wagonID);
      if ((imageID == null) && (wagonCfg != null)) {
        imageID = wagonCfg.getIcon();
      }
      wagon = new Wagon(wagonID, imageID);
      if (wagonCfg != null) {
        wagon.init(wagonCfg);
      }
      wagons.put(wagonID, wagon);
    }
    return wagon;
  }

  /**
   * First match across all depots, comparing ids by identity.
   */
  private WagonCfg findWagonCfg(QName wagonID) {
    for (Depot depot : depotIter()) {
      for (WagonCfg wagonCfg : depot.wagonCfgIter()) {
        if (wagonCfg.getId() == wagonID) {
          return wagonCfg;
        }
      }
    }
    return null;
  }

  /**
   * @return copies of the known wagons (read by a sensor) that no depot holds a configuration of
   * and that are not coupled to a loco
   */
  public synchronized WagonList getUnassignedWagons() {
    // The list holds clones, so changing it does not touch the live wagons in the map.
    WagonList wagonList = new WagonList();
    for (Wagon wagon : wagons.values()) {
      if (!(wagon.getParent(false) instanceof Locomotive) && (findWagonCfg(wagon.getId()) == null)) {
        wagonList.addWagon((Wagon) wagon.clone(null, true, false));
      }
    }
    return wagonList;
  }

  //--- RailModel and listeners

  public void addRailwayListener(ModelRailwayListener listener) {
    railwayListeners.add(listener);
  }

  public void removeRailwayListener(ModelRailwayListener listener) {
    railwayListeners.remove(listener);
  }

  @Override
  public void stateChanged(RailAction action, ActionState state) {
    // The action's change time is stamped before any listener runs.
    action.setLastChange(System.currentTimeMillis());
    // A listener that throws is logged, and the remaining listeners still get the event.
    for (ModelRailwayListener listener : railwayListeners) {
      try {
        listener.stateChanged(action, state);
      } catch (Exception ex) {
        Logger.error("Error in railway listener", ex);
      }
    }
  }

  @Override
  public void locoArrived(Locomotive loco, QName blockID) {
    Logger.debug(loco + " arrived at block " + blockID.getName());
    // Wakes every thread waiting on this railway's monitor; since any arrival wakes them, waiters
    // must recheck their own condition.
    synchronized (this) {
      notifyAll();
    }
  }

  /**
   * Releases every action lock named lockName; the reserved block is released by the caller
   * (UnlockBlock).
   */
  public void unlock(String lockName) {
    // Only actions in groups are unlocked; a loco's own actions are not collected here.
    PiRail piRail = PiRail.getInstance();
    boolean interrupted = false;
    List<RailAction> railActions = new ArrayList<RailAction>();
    for (ActionGroup actionGroup : actionGroupIter()) {
      for (RailAction railAction : actionGroup.railActionIter()) {
        railActions.add(railAction);
      }
    }
    // Works on the collected list, so the group tree is not walked while doUnlock runs.
    for (RailAction railAction : railActions) {
      try {
        railAction.doUnlock(piRail, lockName);
      } catch (InterruptedException ex) {
        Logger.warn("Unlock interrupted");
        interrupted = true;
      } catch (Exception ex) {
        Logger.error("Error unlocking " + railAction, ex);
      }
    }
    // An interrupt is remembered, the remaining actions are still unlocked, and the thread's
    // interrupt flag is restored at the end.
    if (interrupted) {
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Runs a path's script: the function owning stateScript is set to the script's value.
   */
  public void executeScript(StateScript stateScript) {
    if (stateScript == null) {
      return;
    }
    // The script's parent must be an Action; otherwise a warning is logged and nothing runs.
    Model parent = stateScript.getParent(false);
    if (!(parent instanceof Action)) {
      Logger.warn("executeScript: script without action");
      return;
    }
    // Looked up with deviceID null, so the first RailAction with that id in any group, or else on
    // any loco, is used.
    RailAction railAction = getRailAction(null, ((Action) parent).getId());
    if (railAction == null) {
      Logger.warn("executeScript: no RailAction for " + ((Action) parent).getId());
    } else {
      railAction.setValue(stateScript.getValueChar(), 0, null);
    }
  }

  //--- static helpers

  /**
   * Loads a bitmap, falling back to missingImage when it does not exist.
   */
  public static ComponentBitmap getBitmapOrMissing(QName imageID, QName missingImage) {
    // Returns null when there is no Platform instance or when both loads fail; a failing imageID
    // load is silent, while a failing fallback is logged.
    Platform platform = Platform.getInstance();
    if (platform == null) {
      return null;
    }
    ComponentBitmap bitmap = null;
    if (imageID != null) {
      try {
        bitmap = platform.getBitmap(imageID);
      } catch (Exception ex) {
        bitmap = null;
      }
    }
    if ((bitmap == null) && (missingImage != null)) {
      try {
        bitmap = platform.getBitmap(missingImage);
      } catch (Exception ex) {
        Logger.warn("Missing image " + missingImage);
      }
    }
    return bitmap;
  }

  /**
   * Connects an editor-created balise to deviceCfg: an IR-Balise item holding its command and
   * command distance, and, if createTriggers, a trigger fired when any device reads the balise.
   */
  public static void createBaliseItemConn(Cfg deviceCfg, EnumAction balise, boolean createTriggers) {
    // Each step adds only what is missing, so a repeated call for the same balise changes nothing
    // beyond setting the balise's item id again.
    QName baliseID = balise.getId();
    ItemConn itemConn = deviceCfg.getItemConn(baliseID);
    if (itemConn == null) {
      itemConn = new ItemConn(baliseID);
      itemConn.setProduct(ProductCfg.ID_IR_BALISE);
      deviceCfg.addItemConn(itemConn);
    }
    if (itemConn.getParam(Param.PARAM_CMD) == null) {
      // Defaults: command '-' and command distance 0.
      itemConn.addParam(new Param(Param.PARAM_CMD, '-'));
    }
    if (itemConn.getParam(Param.PARAM_CMD_DIST) == null) {
      itemConn.addParam(new Param(Param.PARAM_CMD_DIST, 0));
    }
    balise.setItemID(itemConn.getId());
    if (deviceCfg.getFunc(baliseID) == null) {
      deviceCfg.addFunc(balise);
    }
    if (createTriggers) {
      // The trigger id is the balise name plus "-trg" in the balise's namespace, for example B7
      // gives B7-trg.
      QName triggerID = baliseID.getNamespace().getQName(baliseID.getName() + "-trg");
      if (deviceCfg.getTrigger(triggerID) == null) {
        TriggerAction trigger = new TriggerAction(triggerID);
        trigger.setItemID(itemConn.getId());
        trigger.setGroup(GROUP_TRIGGER);
        trigger.setOnDevice(TriggerAction.ON_DEVICE_ANY);
        trigger.setOnAction(TriggerAction.ON_ACTION_UNDEFINED);
        trigger.setOnSrcID(baliseID);
        deviceCfg.addTrigger(trigger);
      }
    }
  }

  /**
   * Connects an editor-created block to the action configuration of trackCfg: a Block item with
   * the block's sensor.
   */
  public static void createBlockItemConn(TrackCfg trackCfg, RailBlock block, SensorAction sensor) {
    // A track config without an action config gets a new one carrying the track config's id.
    Cfg actionCfg = trackCfg.getActionCfg();
    if (actionCfg == null) {
      actionCfg = new Cfg();
      actionCfg.setId(trackCfg.getId());
      trackCfg.setActionCfg(actionCfg);
    }
    QName blockID = block.getId();
    ItemConn itemConn = actionCfg.getItemConn(blockID);
    if (itemConn == null) {
      itemConn = new ItemConn(blockID);
      itemConn.setProduct(Product.PRODUCT_BLOCK);
      actionCfg.addItemConn(itemConn);
    }
    sensor.setItemID(itemConn.getId());
    if (actionCfg.getSensor(sensor.getId()) == null) {
      actionCfg.addSensor(sensor);
    }
    // The block is re-initialized from the sensor while keeping its current device.
    block.init(sensor, block.getRailDevice());
  }

  @Override
  public String toString() {
    return "ModelRailway";
  }
}
