/*
 * Output pin node built on IoConn, with typed accessors for its mode, pulse and type attributes,
 * each read and written by QName. getValueType derives the kind of value the pin takes from its
 * mode, separating colour outputs from plain integer outputs.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class OutPin extends IoConn {
  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");

  public static final QName ID_MODE = NAMESPACE.getQName("mode");
  public static final QName ID_PULSE = NAMESPACE.getQName("pulse");
  public static final QName ID_TYPE = NAMESPACE.getQName("type");

  public OutPin(Key key) {
    super(key, PiRailFactory.OUTPIN_TYPE, null, null, null);
  }

  public OutPin(Key key, Object[] initData, Hashtable<QName, Object> attributeMap, ChildList children) {
    super(key, PiRailFactory.OUTPIN_TYPE, initData, attributeMap, children);
  }

  protected OutPin(Key key, ComplexType type, Object[] initData, Hashtable<QName, Object> attributeMap, ChildList children) {
    super(key, type, initData, attributeMap, children);
  }

  public OutType getType() {
    return (OutType) get(ID_TYPE);
  }

  public void setType(OutType value) {
    set(ID_TYPE, value);
  }

  public OutMode getMode() {
    return (OutMode) get(ID_MODE);
  }

  public void setMode(OutMode value) {
    set(ID_MODE, value);
  }

  public Integer getPulse() {
    return (Integer) get(ID_PULSE);
  }

  public void setPulse(Integer value) {
    set(ID_PULSE, value);
  }

  /**
   * RGB and GRB give rgbVal. Every other mode, including Switch, PWM, Servo and an unset (null)
   * mode, gives intVal.
   */
  public ValueType getValueType() {
    OutMode mode = getMode();
    if ((mode == OutMode.GRB) || (mode == OutMode.RGB)) {
      return ValueType.rgbVal;
    }
    else {
      return ValueType.intVal;
    }
  }
}
