/*
 * Holds the state of one action as a typed tree node. Each value is stored under one of the QName
 * constants, and each getter reads it back by casting to the expected type. The getCur/Tgt Char,
 * Int and Long helpers turn a missing or empty value into 0, so callers can compare without null
 * checks, although 0 then also stands for unset.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.string.Helper;

import java.util.Hashtable;

/**
 * State of one action as reported by a device: current and target value (char and int), the
 * source that caused it, the update time and the lock holder.
 */
public class ActionState extends SequenceModel {

  /**
   * Getters and setters must use the same constant, or a value is stored under another attribute
   * and reads back as null.
   */
  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_CUR = NAMESPACE.getQName("cur");
  public static final QName ID_CURI = NAMESPACE.getQName("curI");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_LCK = NAMESPACE.getQName("lck");
  public static final QName ID_SRCID = NAMESPACE.getQName("srcID");
  public static final QName ID_TGT = NAMESPACE.getQName("tgt");
  public static final QName ID_TGTI = NAMESPACE.getQName("tgtI");
  public static final QName ID_UPD = NAMESPACE.getQName("upd");

  /**
   * No init data, attribute map or children are passed, so every attribute reads as null until it
   * is set.
   */
  public ActionState(Key key) {
    super(key, PiRailFactory.ACTIONSTATE_TYPE, null, null, null);
  }

  public ActionState(Key key, Object[] initData, Hashtable<QName, Object> attributeMap, ChildList children) {
    super(key, PiRailFactory.ACTIONSTATE_TYPE, initData, attributeMap, children);
  }

  /**
   * Protected so that a subclass can pass its own ComplexType in place of ACTIONSTATE_TYPE.
   */
  protected ActionState(Key key, ComplexType type, Object[] initData, Hashtable<QName, Object> attributeMap, ChildList children) {
    super(key, type, initData, attributeMap, children);
  }

  /**
   * The id is only read here; this class has no setter for it.
   */
  public QName getId() {
    // The cast throws a ClassCastException if a value of another type was stored under ID_ID.
    return (QName) get(ID_ID);
  }

  public String getCur() {
    return (String) get(ID_CUR);
  }

  public void setCur(String value) {
    set(ID_CUR, value);
  }

  public Integer getCurI() {
    return (Integer) get(ID_CURI);
  }

  public void setCurI(Integer value) {
    set(ID_CURI, value);
  }

  public String getTgt() {
    return (String) get(ID_TGT);
  }

  public void setTgt(String value) {
    set(ID_TGT, value);
  }

  public Integer getTgtI() {
    return (Integer) get(ID_TGTI);
  }

  public void setTgtI(Integer value) {
    set(ID_TGTI, value);
  }

  public QName getSrcID() {
    return (QName) get(ID_SRCID);
  }

  public void setSrcID(QName value) {
    set(ID_SRCID, value);
  }

  public Long getUpd() {
    return (Long) get(ID_UPD);
  }

  public void setUpd(Long value) {
    set(ID_UPD, value);
  }

  public QName getLck() {
    return (QName) get(ID_LCK);
  }

  public void setLck(QName value) {
    set(ID_LCK, value);
  }

  /**
   * Returns character 0 when cur is unset or empty.
   */
  public char getCurChar() {
    String cur = getCur();
    if (Helper.isNullOrEmpty(cur)) {
      return 0;
    }
    // Only the first character counts: a cur of "Fx" gives 'F', while "" or null gives 0.
    return cur.charAt(0);
  }

  public int getCurInt() {
    Integer curI = getCurI();
    // An unset curI reads as 0, so a stored 0 and a missing value look the same to callers.
    if (curI == null) return 0;
    return curI;
  }

  /**
   * Returns character 0 when tgt is unset or empty.
   */
  public char getTgtChar() {
    String tgt = getTgt();
    if (Helper.isNullOrEmpty(tgt)) {
      return 0;
    }
    // As with cur, a tgt of "Fx" gives 'F' and anything shorter than one character gives 0.
    return tgt.charAt(0);
  }

  public int getTgtInt() {
    Integer tgtI = getTgtI();
    if (tgtI == null) return 0;
    return tgtI;
  }

  public long getUpdLong() {
    Long upd = getUpd();
    // The null check must come before the return, because unboxing a null Long throws a
    // NullPointerException.
    if (upd == null) return 0;
    return upd;
  }

  @Override
  public boolean isContentAllowed() {
    return false;
  }
}
