/*
 * Describes one pin as a role and a pin number, both stored as attributes under the keys below.
 * The role is a PortPinType value, not a string, and getPinInt gives the number as an int for
 * callers that need a primitive.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * One pin of a port configuration: its role and its pin number.
 */
public class PortPin extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_PIN = NAMESPACE.getQName("pin");
  public static final QName ID_TYPE = NAMESPACE.getQName("type");

  public PortPin(Key key) {
    super(key, PiRailFactory.PORTPIN_TYPE, null, null, null);
  }

  public PortPin(Key key, Object[] initData, Hashtable<QName, Object> attributeMap, ChildList children) {
    super(key, PiRailFactory.PORTPIN_TYPE, initData, attributeMap, children);
  }

  protected PortPin(Key key, ComplexType type, Object[] initData, Hashtable<QName, Object> attributeMap, ChildList children) {
    super(key, type, initData, attributeMap, children);
  }

  public PortPinType getType() {
    return (PortPinType) get(ID_TYPE);
  }

  public void setType(PortPinType value) {
    set(ID_TYPE, value);
  }

  public Integer getPin() {
    return (Integer) get(ID_PIN);
  }

  public void setPin(Integer value) {
    set(ID_PIN, value);
  }

  public int getPinInt() {
    Integer pin = getPin();
    // An unset pin number reads as 0, the same as pin 0; check getPin for null when the two must
    // be told apart.
    if (pin == null) return 0;
    return pin;
  }

  @Override
  public boolean isContentAllowed() {
    return false;
  }
}
