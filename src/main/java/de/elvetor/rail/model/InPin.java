/*
 * Describes one input connector as an IoConn with three typed attributes: an InModeType mode, a
 * FireType fire setting and an integer poll value. Each accessor reads or writes its attribute by
 * pi-rail QName on the INPIN_TYPE complex type. InCfg links to instances of this class and shows
 * their id and parent ItemConn id in its label.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class InPin extends IoConn {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public static final QName ID_FIRE = NAMESPACE.getQName("fire");
  public static final QName ID_POLL = NAMESPACE.getQName("poll");
  public static final QName ID_TYPE = NAMESPACE.getQName("type");


  public InPin( Key id ) {
    super( id, PiRailFactory.INPIN_TYPE, null, null, null );
  }

  public InPin( Key id, Object[] values, Hashtable<QName,Object> attributes, ChildList children ) {
    super( id, PiRailFactory.INPIN_TYPE, values, attributes, children );
  }

  /**
   * Lets subclasses supply their own ComplexType while keeping these accessors.
   */
  protected InPin( Key id, ComplexType type, Object[] values, Hashtable<QName,Object> attributes, ChildList children ) {
    super( id, type, values, attributes, children );
  }

  public InModeType getType() {
    return (InModeType) get(ID_TYPE);
  }

  public void setType( InModeType value ) {
    set(ID_TYPE, value);
  }

  public FireType getFire() {
    return (FireType) get(ID_FIRE);
  }

  public void setFire( FireType value ) {
    set(ID_FIRE, value);
  }

  /**
   * Returns null when poll is unset; no unit or default is applied here.
   */
  public Integer getPoll() {
    return (Integer) get(ID_POLL);
  }

  public void setPoll( Integer value ) {
    set(ID_POLL, value);
  }


}
