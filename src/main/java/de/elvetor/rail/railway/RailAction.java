package de.elvetor.rail.railway;

import de.elvetor.log.Logger;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Filter;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelIteratorChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.comm.ScriptRunner;
import de.elvetor.rail.model.Action;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.ItemConn;
import de.elvetor.rail.model.Param;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.model.StateScript;
import de.elvetor.rail.model.TrackPos;
import de.elvetor.string.Helper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Runtime twin of one configured Action on one device (or of a device-less action from a track
 * configuration, which runs locally through a ScriptRunner).
 */
public abstract class RailAction extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");

  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_WLANICON = NAMESPACE.getQName("wlanIcon");
  public static final QName ID_LASTCHANGE = NAMESPACE.getQName("lastChange");

  //--- transient attributes
  public static final QName ID_CURRENT_ICON = NAMESPACE.getQName("currentIcon");
  public static final QName ID_CURRENT_VALUE = NAMESPACE.getQName("currentValue");
  public static final QName ID_LABEL = NAMESPACE.getQName("label");
  public static final QName ID_DEVICE_NAME = NAMESPACE.getQName("deviceName");
  /** The state scripts of the configured action (transient relation, e.g. for action_script_picker) */
  public static final QName ID_STATE_SCRIPT = NAMESPACE.getQName("stateScript");
  /** Icons of the clickable states 1..9, matching the operation IDs ending in '1'..'9' (SendTrackActionCommand). */
  public static final QName[] ID_ICONS = new QName[9];
  static {
    for (int i = 0; i < ID_ICONS.length; i++) {
      ID_ICONS[i] = NAMESPACE.getQName("icon" + (i + 1));
    }
  }

  private static DefaultComplexType BASE_TRANSIENT_TYPE;

  /** Resend an unconfirmed unlock after this time */
  private static final long UNLOCK_RETRY_MS = 1000;

  protected Action action;
  protected ActionState actionState;
  protected RailDevice railDevice;

  /** Lock of a device-less action; device actions report their lock in actionState.lck */
  private QName lockID = null;
  private QName pendingUnlockID = null;
  private long pendingUnlockTime = 0;

  private final List<QName> iconList = new ArrayList<QName>();
  private QName currentIcon = null;

  protected RailAction(Key id, ComplexType type, Object[] attributeValues, Hashtable<QName, Object> attributes, ChildList children) {
    super(id, type, attributeValues, attributes, children);
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public QName getWlanIcon() {
    return (QName) get(ID_WLANICON);
  }

  public void setWlanIcon(QName wlanIcon) {
    set(ID_WLANICON, wlanIcon);
  }

  public Long getLastChange() {
    return (Long) get(ID_LASTCHANGE);
  }

  public void setLastChange(Long lastChange) {
    set(ID_LASTCHANGE, lastChange);
  }

  //--- Transient methods ---------------------------------------

  /**
   * Binds this runtime action to its configuration. Called again with a new configuration when the
   * device reloaded its cfg.xml.
   */
  protected void init(Action action, RailDevice railDevice) {
    this.action = action;
    this.railDevice = railDevice;
    if ((railDevice == null) && (actionState == null) && (action != null)) {
      // Device-less actions are run by ScriptRunner, which needs a state to work on.
      actionState = new ActionState(action.getId());
    }
    initIconList();
  }

  public Action getAction() {
    return action;
  }

  public ActionState getActionState() {
    return actionState;
  }

  /**
   * @return the device this action belongs to, null for app-local (virtual) actions
   */
  public RailDevice getRailDevice() {
    return railDevice;
  }

  public QName getDeviceID() {
    if (railDevice == null) {
      return null;
    }
    return railDevice.getId();
  }

  public ItemConn getItemConn() {
    if (action == null) {
      return null;
    }
    return action.getItemConn();
  }

  public QName getItemConnID() {
    if (action == null) {
      return null;
    }
    return action.getItemID();
  }

  public TrackPos getTrackPos() {
    if (action == null) {
      return null;
    }
    return action.getTrackPos();
  }

  public QName getLockID() {
    if (railDevice == null) {
      return lockID;
    }
    if (actionState == null) {
      return null;
    }
    return actionState.getLck();
  }

  public void setLockID(QName lockID) {
    this.lockID = lockID;
    // A device reports its own lock; only device-less actions keep it in their local state.
    if ((railDevice == null) && (actionState != null)) {
      actionState.setLck(lockID);
    }
    checkPendingUnlock(getLockID());
    initIconList();
  }

  /**
   * Finishes a pending doUnlock once the lock is gone, otherwise repeats the unlock request from
   * time to time.
   */
  protected void checkPendingUnlock(QName newLockID) {
    QName pending = pendingUnlockID;
    if (pending != null) {
      if (newLockID != pending) {
        pendingUnlockID = null;
        Logger.debug("Unlocked " + getId().getName() + " from " + pending.getName());
        initIconList();
      } else if ((railDevice != null) && (System.currentTimeMillis() - pendingUnlockTime > UNLOCK_RETRY_MS)) {
        pendingUnlockTime = System.currentTimeMillis();
        PiRail.getInstance().sendLockCommand(this, pending, false);
      }
    }
  }

  /**
   * Releases this action's lock if the lock's name ends with controlID. Device-less actions are
   * released at once, device actions get an unlock command and checkPendingUnlock watches it.
   */
  public void doUnlock(PiRail piRail, String controlID) throws InterruptedException {
    QName lock = getLockID();
    if ((lock != null) && (controlID != null) && lock.getName().endsWith(controlID)) {
      if (railDevice == null) {
        setLockID(null);
      } else {
        pendingUnlockID = lock;
        pendingUnlockTime = System.currentTimeMillis();
        piRail.sendLockCommand(this, lock, false);
      }
    }
  }

  public boolean isUnlockPending() {
    return (pendingUnlockID != null);
  }

  /**
   * Runs this action as a step of a script: the default just sets the value.
   */
  public boolean execute(ScriptRunner runner, char value, int intValue, int level) throws InterruptedException {
    setValue(value, intValue, null);
    return true;
  }

  /**
   * @return true if value is the action's current value, i.e. the state the action is in
   */
  public boolean isActiveValue(char value) {
    return (value != 0) && (value == getCurrentChar());
  }

  public abstract void setValue(char value, int intValue, QName lockOrSrcID);

  public abstract void processState(ActionState state, long now);

  public abstract void invokeAction(int stateIdx);

  public abstract int stateCount();

  public abstract QName getIconState(int stateIdx, boolean diagonal);

  public abstract QName getTrackPartName();

  /**
   * Default: the icon of the middle state, e.g. the adjust icon of a range.
   */
  public QName getCurrentImageID(boolean diagonal) {
    int count = stateCount();
    if (count <= 0) {
      return null;
    }
    return getIconState(count / 2, diagonal);
  }

  public String getCurrentValue() {
    return "?";
  }

  public char getCurrentChar() {
    String value = getCurrentValue();
    if (Helper.isNullOrEmpty(value)) {
      return 0;
    }
    return value.charAt(0);
  }

  protected String getLabel() {
    QName id = getId();
    if (id == null) {
      return null;
    }
    return id.getName();
  }

  /**
   * Rebuilds the icons of all states and the current icon and notifies listeners.
   */
  protected void initIconList() {
    QName newIcon;
    synchronized (iconList) {
      iconList.clear();
      int count = stateCount();
      for (int i = 0; i < count; i++) {
        iconList.add(getIconState(i, false));
      }
      newIcon = getCurrentImageID(false);
    }
    currentIcon = newIcon;
    fireIconsChanged();
  }

  public List<QName> getIconList() {
    return iconList;
  }

  protected void fireIconsChanged() {
    // The old value is passed as null so that listeners always see a change, also when only the
    // icon list changed.
    fireDataChanged(ID_CURRENT_ICON, null, currentIcon);
  }

  /**
   * Icon changes also go to the railway's listeners (the track diagram).
   */
  @Override
  protected void fireEvent(int eventType, Object source, QName id, Object oldValue, Object newValue) {
    super.fireEvent(eventType, source, id, oldValue, newValue);
    if (id == ID_CURRENT_ICON) {
      Model parent = getParent(false);
      while ((parent != null) && !(parent instanceof ModelRailway)) {
        parent = parent.getParent(false);
      }
      if (parent != null) {
        ((ModelRailway) parent).forwardEvent(eventType, source, id, oldValue, newValue);
      }
    }
  }

  //--- DCC (Z21) -----------------------------------------------

  /**
   * @return the DCC address of this action: the dccAddr param of its item, else the dcc attribute
   * of its first state; a value &lt;= 0 means none
   */
  public int getDCCAddr() {
    if (action == null) {
      return -1;
    }
    ItemConn itemConn = action.getItemConn();
    if (itemConn != null) {
      for (Param param : itemConn.paramIter()) {
        if (param.getId() == Param.PARAM_DCC_ADDR) {
          Integer addr = param.getIntVal();
          if (addr != null) {
            return addr;
          }
        }
      }
    }
    if (action instanceof EnumAction) {
      for (StateScript stateScript : ((EnumAction) action).onStateIter()) {
        Integer dcc = stateScript.getDcc();
        if (dcc != null) {
          return dcc;
        }
      }
    }
    return -1;
  }

  public void setValueDCC(int dccAddr, boolean value) {
    // no DCC accessory
  }

  public boolean getValueDCC(int dccAddr) {
    return false;
  }

  //--- transient attributes ------------------------------------

  @Override
  public ComplexType transientType() {
    // A new type on each call: RailBlock adds its own attributes to the type it gets from here.
    return new DefaultComplexType(NAMESPACE.getQName("RailAction_Transient"), getClass().getName(), 0, baseTransientType());
  }

  private ComplexType baseTransientType() {
    synchronized (RailAction.class) {
    if (BASE_TRANSIENT_TYPE == null) {
      DefaultComplexType type = new DefaultComplexType(NAMESPACE.getQName("RailAction_BaseTransient"), RailAction.class.getName(), 0, super.transientType());
      type.addAttributeType(ID_CURRENT_ICON, QNameType.getInstance());
      type.addAttributeType(ID_CURRENT_VALUE, StringType.getDefString());
      type.addAttributeType(ID_LABEL, StringType.getDefString());
      type.addAttributeType(ID_DEVICE_NAME, StringType.getDefString());
      type.addRelation(ID_STATE_SCRIPT, PiRailFactory.STATESCRIPT_TYPE, 0, Integer.MAX_VALUE);
      for (QName iconID : ID_ICONS) {
        type.addAttributeType(iconID, QNameType.getInstance());
      }
      BASE_TRANSIENT_TYPE = type;
    }
    return BASE_TRANSIENT_TYPE;
    }
  }

  @Override
  public Object transientGet(int index) {
    QName attrID = transientType().getAttributeName(index);
    if (attrID == ID_CURRENT_ICON) {
      return currentIcon;
    } else if (attrID == ID_CURRENT_VALUE) {
      return getCurrentValue();
    } else if (attrID == ID_LABEL) {
      return getLabel();
    } else if (attrID == ID_DEVICE_NAME) {
      return (railDevice == null) ? null : railDevice.getDisplayName();
    }
    for (int i = 0; i < ID_ICONS.length; i++) {
      if (attrID == ID_ICONS[i]) {
        synchronized (iconList) {
          return (i < iconList.size()) ? iconList.get(i) : null;
        }
      }
    }
    return super.transientGet(index);
  }

  @Override
  public ModelIterator transientChildIter(QName relationID, Filter filter) {
    if (relationID == ID_STATE_SCRIPT) {
      if (action instanceof EnumAction) {
        return action.iterator(EnumAction.ID_ONSTATE, filter);
      }
      return ModelIteratorChildList.EMPTY_ITER;
    }
    return super.transientChildIter(relationID, filter);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + " " + getLabel();
  }
}
