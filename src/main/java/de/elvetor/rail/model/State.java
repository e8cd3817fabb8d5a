/*
 * Models a device status message as a tree node. It holds scalar attributes stored under the QName
 * keys below, repeated sp and act children, and a single ln child. The Int and Long helpers unwrap
 * numeric attributes with 0 for unset. receiveTime is a plain field kept outside the attribute
 * map: the receiver stamps it with setReceiveTime and reads it back with getReceiveTime, so it
 * never travels with the message.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Collection;
import java.util.Hashtable;

/**
 * Periodic status message of a device: identity, config version, counters and wifi data, plus
 * the state of each motor (sp), of each action (act) and the last track event (ln).
 */
public class State extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_ACT = NAMESPACE.getQName("act");
  public static final QName ID_APMAC = NAMESPACE.getQName("apMAC");
  public static final QName ID_CFG = NAMESPACE.getQName("cfg");
  public static final QName ID_DB = NAMESPACE.getQName("db");
  public static final QName ID_FW = NAMESPACE.getQName("fw");
  public static final QName ID_HEAP = NAMESPACE.getQName("heap");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_LN = NAMESPACE.getQName("ln");
  public static final QName ID_LOCKER = NAMESPACE.getQName("locker");
  public static final QName ID_MS = NAMESPACE.getQName("ms");
  public static final QName ID_NUM = NAMESPACE.getQName("num");
  public static final QName ID_SP = NAMESPACE.getQName("sp");
  public static final QName ID_TYPE = NAMESPACE.getQName("type");
  public static final QName ID_VER = NAMESPACE.getQName("ver");
  public static final QName ID_XSD = NAMESPACE.getQName("xsd");

  /**
   * Both collections are built over this node and the keys ID_SP and ID_ACT, the same keys the
   * add, remove, iterator, count and keyed get methods for sp and act use.
   */
  private final Collection<MotorState> sps = new ModelCollection<>(ID_SP, this);
  private final Collection<ActionState> acts = new ModelCollection<>(ID_ACT, this);

  /**
   * Local time (System.currentTimeMillis) when this message was received; not part of the message.
   */
  private long receiveTime = 0;

  public State() {
    super(null, PiRailFactory.STATE_TYPE, null, null, null);
  }

  public State(Key key, Object[] initData, Hashtable<QName, Object> attributeMap, ChildList children) {
    super(key, PiRailFactory.STATE_TYPE, initData, attributeMap, children);
  }

  protected State(Key key, ComplexType type, Object[] initData, Hashtable<QName, Object> attributeMap, ChildList children) {
    super(key, type, initData, attributeMap, children);
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public void setId(QName value) {
    set(ID_ID, value);
  }

  public DeviceType getType() {
    return (DeviceType) get(ID_TYPE);
  }

  public void setType(DeviceType value) {
    set(ID_TYPE, value);
  }

  public Integer getCfg() {
    return (Integer) get(ID_CFG);
  }

  public void setCfg(Integer value) {
    set(ID_CFG, value);
  }

  /**
   * ms is the only attribute read as Long, which is why its helper getMsLong returns long rather
   * than int.
   */
  public Long getMs() {
    return (Long) get(ID_MS);
  }

  public void setMs(Long value) {
    set(ID_MS, value);
  }

  public Integer getNum() {
    return (Integer) get(ID_NUM);
  }

  public void setNum(Integer value) {
    set(ID_NUM, value);
  }

  public Integer getHeap() {
    return (Integer) get(ID_HEAP);
  }

  public void setHeap(Integer value) {
    set(ID_HEAP, value);
  }

  public String getFw() {
    return (String) get(ID_FW);
  }

  public void setFw(String value) {
    set(ID_FW, value);
  }

  public String getVer() {
    return (String) get(ID_VER);
  }

  public void setVer(String value) {
    set(ID_VER, value);
  }

  public Integer getXsd() {
    return (Integer) get(ID_XSD);
  }

  public void setXsd(Integer value) {
    set(ID_XSD, value);
  }

  public QName getLocker() {
    return (QName) get(ID_LOCKER);
  }

  public void setLocker(QName value) {
    set(ID_LOCKER, value);
  }

  public Integer getDb() {
    return (Integer) get(ID_DB);
  }

  public void setDb(Integer value) {
    set(ID_DB, value);
  }

  public String getApMAC() {
    return (String) get(ID_APMAC);
  }

  public void setApMAC(String value) {
    set(ID_APMAC, value);
  }

  public MotorState getSp(Key key) {
    return (MotorState) get(ID_SP, key);
  }

  public void addSp(MotorState child) {
    add(ID_SP, child);
  }

  public void removeSp(MotorState child) {
    remove(ID_SP, child);
  }

  public ModelIterator<MotorState> spIter() {
    return iterator(ID_SP, null);
  }

  public int spCount() {
    return childCount(ID_SP);
  }

  public Collection<MotorState> getSps() {
    return sps;
  }

  public ActionState getAct(Key key) {
    return (ActionState) get(ID_ACT, key);
  }

  public void addAct(ActionState child) {
    add(ID_ACT, child);
  }

  public void removeAct(ActionState child) {
    remove(ID_ACT, child);
  }

  public ModelIterator<ActionState> actIter() {
    return iterator(ID_ACT, null);
  }

  public int actCount() {
    return childCount(ID_ACT);
  }

  public Collection<ActionState> getActs() {
    return acts;
  }

  public Ln getLn() {
    // Passing null as the key fetches the single ln child; unlike sp and act, ln is written with
    // setChild instead of add.
    return (Ln) get(ID_LN, null);
  }

  public void setLn(Ln child) {
    setChild(ID_LN, child);
  }

  public int getCfgInt() {
    // Each of these helpers maps an unset attribute to 0; e.g. getCfgInt returns 0 both when cfg
    // is unset and when it is 0.
    Integer cfg = getCfg();
    if (cfg == null) return 0;
    return cfg;
  }

  public long getMsLong() {
    Long ms = getMs();
    if (ms == null) return 0;
    return ms;
  }

  public int getNumInt() {
    Integer num = getNum();
    if (num == null) return 0;
    return num;
  }

  /**
   * Same rule for db: unset reads as 0.
   */
  public int getDBInt() {
    Integer db = getDb();
    if (db == null) return 0;
    return db;
  }

  public long getReceiveTime() {
    return receiveTime;
  }

  public void setReceiveTime(long receiveTime) {
    this.receiveTime = receiveTime;
  }

  @Override
  public boolean isContentAllowed() {
    return false;
  }
}
