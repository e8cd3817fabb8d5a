/*
 * Represents a port as a model node on top of IoConn, typed by PiRailFactory.PORT_TYPE. Its type
 * and mode attributes are stored through the generic get and set under the QNames below, and the
 * getters cast whatever is stored there.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class Port extends IoConn {

  /**
   * Namespace that produces the attribute names ID_MODE and ID_TYPE.
   */
  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");

  public static final QName ID_INPIN = NAMESPACE.getQName("inPin");
  public static final QName ID_MODE = NAMESPACE.getQName("mode");
  public static final QName ID_OUTPIN = NAMESPACE.getQName("outPin");
  public static final QName ID_TYPE = NAMESPACE.getQName("type");

  /**
   * Creates a new Port instance
   * @param key the key of this instance
   */
  public Port(Key key) {
    super(key, PiRailFactory.PORT_TYPE, null, null, null);
  }

  /**
   * Constructor with attribute values and children
   * @param key the key of this instance
   * @param attrs the attribute values
   * @param anyAttributes Map with additional attributes, may be null
   * @param children the child list, may be null
   */
  public Port(Key key, Object[] attrs, Hashtable anyAttributes, ChildList children) {
    super(key, PiRailFactory.PORT_TYPE, attrs, anyAttributes, children);
  }

  /**
   * Constructor for sub class types
   * @param key the key of this instance (may be null)
   * @param meta the meta-data type of this instance (may be a class overriding PiRailFactory.PORT_TYPE)
   * @param attrs the attribute values
   * @param anyAttributes Map with additional attributes, may be null
   * @param children the child list, may be null
   */
  protected Port(Key key, ComplexType meta, Object[] attrs, Hashtable anyAttributes, ChildList children) {
    // Lets subclasses pass their own meta type in place of PORT_TYPE.
    super(key, meta, attrs, anyAttributes, children);
  }

  public PortType getType() {
    // Throws ClassCastException if something other than a PortType was stored under ID_TYPE; a
    // stored null casts without error.
    return (PortType) get(ID_TYPE);
  }

  public void setType(PortType port) {
    set(ID_TYPE, port);
  }

  public PortMode getMode() {
    // Same cast rule as getType, here for PortMode.
    return (PortMode) get(ID_MODE);
  }

  public void setMode(PortMode mode) {
    set(ID_MODE, mode);
  }
}
