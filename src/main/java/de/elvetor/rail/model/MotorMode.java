/*
 * Holds the control parameters for one drive mode as integer attributes plus a list of Param
 * children, all stored under the QName keys below. The mode itself is the first character of
 * value, read through getValueChar. MotorAction.getMoMode scans its modes by that char and creates
 * one with the char as key and value when none matches. No primitive helpers exist for the
 * parameters, so a caller that unboxes a getter result must handle null.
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
import de.elvetor.string.Helper;

import java.util.Collection;
import java.util.Hashtable;

/**
 * Motor control parameters (PID and ramps) for one drive mode; the mode is the character in
 * value. The local names of the ID_ constants are also the device's parameter names.
 */
public class MotorMode extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_ACCEL = NAMESPACE.getQName("accel");
  public static final QName ID_BRKFAK = NAMESPACE.getQName("brkFak");
  public static final QName ID_CHDIRTIME = NAMESPACE.getQName("chDirTime");
  public static final QName ID_DECEL = NAMESPACE.getQName("decel");
  public static final QName ID_DELAY = NAMESPACE.getQName("delay");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_KD = NAMESPACE.getQName("kD");
  public static final QName ID_KI = NAMESPACE.getQName("kI");
  public static final QName ID_KP = NAMESPACE.getQName("kP");
  public static final QName ID_MINPID = NAMESPACE.getQName("minPID");
  public static final QName ID_PARAM = NAMESPACE.getQName("param");
  public static final QName ID_SLOW = NAMESPACE.getQName("slow");
  public static final QName ID_VALUE = NAMESPACE.getQName("value");

  /**
   * Built over this node and the ID_PARAM key, the same key that getParam, addParam, removeParam,
   * paramIter and paramCount use, so all of them address the same children.
   */
  private final Collection<Param> params = new ModelCollection<>(ID_PARAM, this);

  /**
   * Passes null for values, attributes and children; parameters are then filled in through the
   * setters.
   */
  public MotorMode(Key key) {
    super(key, PiRailFactory.MOTORMODE_TYPE, null, null, null);
  }

  public MotorMode(Key key, Object[] initData, Hashtable<QName, Object> attributeMap, ChildList children) {
    super(key, PiRailFactory.MOTORMODE_TYPE, initData, attributeMap, children);
  }

  protected MotorMode(Key key, ComplexType type, Object[] initData, Hashtable<QName, Object> attributeMap, ChildList children) {
    super(key, type, initData, attributeMap, children);
  }

  /**
   * There is no setter for the id; MotorAction.getMoMode passes the mode char as the key when it
   * creates a mode.
   */
  public QName getId() {
    return (QName) get(ID_ID);
  }

  public String getValue() {
    return (String) get(ID_VALUE);
  }

  public void setValue(String value) {
    set(ID_VALUE, value);
  }

  public Integer getMinPID() {
    return (Integer) get(ID_MINPID);
  }

  public void setMinPID(Integer value) {
    set(ID_MINPID, value);
  }

  public Integer getSlow() {
    return (Integer) get(ID_SLOW);
  }

  public void setSlow(Integer value) {
    set(ID_SLOW, value);
  }

  public Integer getKP() {
    return (Integer) get(ID_KP);
  }

  public void setKP(Integer value) {
    set(ID_KP, value);
  }

  public Integer getKI() {
    return (Integer) get(ID_KI);
  }

  public void setKI(Integer value) {
    set(ID_KI, value);
  }

  public Integer getKD() {
    return (Integer) get(ID_KD);
  }

  public void setKD(Integer value) {
    set(ID_KD, value);
  }

  public Integer getAccel() {
    return (Integer) get(ID_ACCEL);
  }

  public void setAccel(Integer value) {
    set(ID_ACCEL, value);
  }

  public Integer getDecel() {
    return (Integer) get(ID_DECEL);
  }

  public void setDecel(Integer value) {
    set(ID_DECEL, value);
  }

  public Integer getChDirTime() {
    return (Integer) get(ID_CHDIRTIME);
  }

  public void setChDirTime(Integer value) {
    set(ID_CHDIRTIME, value);
  }

  public Integer getDelay() {
    return (Integer) get(ID_DELAY);
  }

  public void setDelay(Integer value) {
    set(ID_DELAY, value);
  }

  public Integer getBrkFak() {
    return (Integer) get(ID_BRKFAK);
  }

  public void setBrkFak(Integer value) {
    set(ID_BRKFAK, value);
  }

  /**
   * Looks up one Param among the ID_PARAM children by its key.
   */
  public Param getParam(Key key) {
    return (Param) get(ID_PARAM, key);
  }

  public void addParam(Param param) {
    add(ID_PARAM, param);
  }

  public void removeParam(Param param) {
    remove(ID_PARAM, param);
  }

  public ModelIterator<Param> paramIter() {
    return iterator(ID_PARAM, null);
  }

  public int paramCount() {
    return childCount(ID_PARAM);
  }

  public Collection<Param> getParams() {
    return params;
  }

  /**
   * Returns character 0 when value is unset or empty.
   */
  public char getValueChar() {
    // Example: value "F" yields 'F'. getMoMode compares this result with the wanted char, so a
    // mode with unset or empty value only matches a request for char 0.
    String value = getValue();
    if (Helper.isNullOrEmpty(value)) {
      return 0;
    }
    return value.charAt(0);
  }

  @Override
  public boolean isContentAllowed() {
    return false;
  }
}
