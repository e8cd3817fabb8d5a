package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Filter;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.IntegerType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.track.TrackCfg;
import de.elvetor.string.Helper;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;

/**
 * Base of all configured actions of a device. An action belongs to the item (ItemConn) named by
 * itemID, may be filed in a group and may have a position on the track panel. Label, value type,
 * values, type image, poll interval and fire mode are offered as transient attributes for the
 * editor tables.
 */
public abstract class Action extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_GROUP = NAMESPACE.getQName("group");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_ITEMID = NAMESPACE.getQName("itemID");
  public static final QName ID_TRACKPOS = NAMESPACE.getQName("trackPos");

  public static final QName ID_LABEL = NAMESPACE.getQName("label");
  public static final QName ID_VALUETYPE = NAMESPACE.getQName("valueType");
  public static final QName ID_VALUES = NAMESPACE.getQName("values");
  public static final QName ID_TYPEIMAGE = NAMESPACE.getQName("typeImage");
  public static final QName ID_POLLINTERVAL = NAMESPACE.getQName("pollInterval");
  public static final QName ID_FIREON = NAMESPACE.getQName("fireOn");

  /**
   * Namespace of the icon ids (e.g. "icons/track/..."), the GUI namespace.
   */
  public static final Namespace NAMESPACE_GUI = Namespace.getInstance("de.elvetor.gui");

  public static ComplexType TRANSIENT_TYPE;

  private static final Filter ITEMCONN_FILTER = new Filter() {
    @Override
    public boolean matches(Model model) {
      return (model instanceof ItemConn);
    }
  };

  protected Action(Key id, ComplexType type, Object[] attrValues, Hashtable<QName,Object> anyAttribs, ChildList children) {
    super(id, type, attrValues, anyAttribs, children);
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public QName getItemID() {
    return (QName) get(ID_ITEMID);
  }

  public void setItemID(QName value) {
    set(ID_ITEMID, value);
  }

  public QName getGroup() {
    return (QName) get(ID_GROUP);
  }

  public void setGroup(QName value) {
    set(ID_GROUP, value);
  }

  public TrackPos getTrackPos() {
    return (TrackPos) get(ID_TRACKPOS, null);
  }

  public void setTrackPos(TrackPos child) {
    setChild(ID_TRACKPOS, child);
  }

  /**
   * The item this action belongs to: the parent Cfg's ItemConn with id itemID; for an action
   * directly in a TrackCfg (trackMsg) the one in its actionCfg. In a product configuration
   * (parent ProductCfg, child of a Product) it is the product's single ItemConn. Null if there is
   * none.
   */
  public ItemConn getItemConn() {
    Model parent = getParent(false);
    if (parent instanceof TrackCfg) {
      parent = ((TrackCfg) parent).getActionCfg();
    }
    if (parent instanceof Cfg) {
      QName itemID = getItemID();
      if (itemID == null) {
        return null;
      }
      return ((Cfg) parent).getItemConn(itemID);
    }
    while (parent != null) {
      ModelIterator iter = parent.iterator(null, ITEMCONN_FILTER);
      if (iter.hasNext()) {
        return (ItemConn) iter.next();
      }
      parent = parent.getParent(false);
    }
    return null;
  }

  protected abstract String getLabel();

  public abstract ValueType getValueType();

  protected abstract String getValuesString();

  protected abstract QName getTypeImage();

  /**
   * Poll interval and fire mode exist only for sensors; the defaults have none and ignore
   * changes.
   */
  public Integer getPollInterval() {
    return null;
  }

  protected void setPollInterval(Integer pollInterval) {
    // Nothing to do
  }

  public FireType getFireOn() {
    return null;
  }

  protected void setFireOn(FireType fireOn) {
    // Nothing to do
  }

  @Override
  public ComplexType transientType() {
    // Built once and shared by all actions; the attribute indices follow the order added here.
    if (TRANSIENT_TYPE == null) {
      DefaultComplexType type = new DefaultComplexType(NAMESPACE.getQName("Action_Transient"), Action.class.getName(), 0);
      type.addAttributeType(ID_LABEL, StringType.getDefString());
      type.addAttributeType(ID_VALUETYPE, PiRailFactory.VALUETYPE);
      type.addAttributeType(ID_VALUES, StringType.getDefString());
      type.addAttributeType(ID_TYPEIMAGE, QNameType.getQName());
      type.addAttributeType(ID_POLLINTERVAL, IntegerType.getDefInt());
      type.addAttributeType(ID_FIREON, PiRailFactory.FIRETYPE);
      TRANSIENT_TYPE = type;
    }
    return TRANSIENT_TYPE;
  }

  @Override
  public Object transientGet(int index) {
    QName attrName = transientType().getAttributeName(index);
    if (attrName == ID_LABEL) {
      return getLabel();
    }
    else if (attrName == ID_VALUETYPE) {
      return getValueType();
    }
    else if (attrName == ID_VALUES) {
      return getValuesString();
    }
    else if (attrName == ID_TYPEIMAGE) {
      return getTypeImage();
    }
    else if (attrName == ID_POLLINTERVAL) {
      return getPollInterval();
    }
    else if (attrName == ID_FIREON) {
      return getFireOn();
    }
    else {
      return super.transientGet(index);
    }
  }

  @Override
  public void transientSet(int index, Object value) {
    QName attrName = transientType().getAttributeName(index);
    if (attrName == ID_POLLINTERVAL) {
      Integer oldValue = getPollInterval();
      setPollInterval((Integer) value);
      fireDataChanged(ID_POLLINTERVAL, oldValue, getPollInterval());
    }
    else if (attrName == ID_FIREON) {
      FireType oldValue = getFireOn();
      setFireOn((FireType) value);
      fireDataChanged(ID_FIREON, oldValue, getFireOn());
    }
    else {
      super.transientSet(index, value);
    }
  }

  /**
   * Returns null when the id is valid, otherwise a message to show. A valid id has 1 to 25
   * characters, each an ASCII digit, ASCII letter, '_' or '-'.
   */
  public static String checkID(String id) {
    if (Helper.isNullOrEmpty(id)) {
      return "Ein Aktions-Name muss mindestens 1 Zeichen lang sein!";
    }
    else if (id.length() > PiRailFactory.ID_MAX_LEN) {
      return "Ein Aktions-Name darf maximal " + PiRailFactory.ID_MAX_LEN + " Zeichen lang sein";
    }
    else {
      for (int i = 0; i < id.length(); i++) {
        char ch = id.charAt(i);
        if (((ch < '0') || (ch > '9')) && ((ch < 'A') || (ch > 'Z')) && ((ch < 'a') || (ch > 'z')) && (ch != '_') && (ch != '-')) {
          return SystemManager.getInstance().getLocalizedMessage("invalidCharName", null, null);
        }
      }
    }
    return null;
  }
}
