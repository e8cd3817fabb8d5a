/*
 * Models an action bound to one input pin, which the inID attribute names. Its poll interval and
 * fire mode are not stored on the action: they are read from and written to that pin, found
 * through the owning item connection. It also holds type, maxAgo and history attributes and a list
 * of onState state scripts kept as child elements. Without an item connection or a matching pin,
 * those getters return null and the setters do nothing.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.system.base.SystemManager;

import java.util.Collection;
import java.util.Hashtable;

public class SensorAction extends Action {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_HISTORY = NAMESPACE.getQName("history");
  public static final QName ID_INID = NAMESPACE.getQName("inID");
  public static final QName ID_MAXAGO = NAMESPACE.getQName("maxAgo");
  public static final QName ID_ONSTATE = NAMESPACE.getQName("onState");
  public static final QName ID_TYPE = NAMESPACE.getQName("type");

  /**
   * Built once per instance over the onState children of this node; getOnStates hands out this
   * same object.
   */
  private final Collection<StateScript> onStates = new ModelCollection<>(ID_ONSTATE, this );

  /**
   * Only the id is given, so every attribute and the child list start as null.
   */
  public SensorAction(Key id) {
    super(id, PiRailFactory.SENSORACTION_TYPE, null, null, null);
  }

  protected SensorAction(Key id, ComplexType type, Object[] attrValues,  Hashtable<QName,Object> anyAttribs, ChildList children) {
    super(id, type, attrValues, anyAttribs, children);
  }

  public SensorAction(Key id, Object[] attrValues,  Hashtable<QName,Object> anyAttribs, ChildList children) {
    super(id, PiRailFactory.SENSORACTION_TYPE, attrValues, anyAttribs, children);
  }

  // =========================================================
  // Code for handling attribute Type
  // =========================================================

  public InModeType getType() {
    return (InModeType) this.get(ID_TYPE);
  }

  public void setType( InModeType value) {
    this.set(ID_TYPE, value);
  }

  // =========================================================
  // Code for handling attribute MaxAgo
  // =========================================================

  public Integer getMaxAgo() {
    return (Integer) this.get(ID_MAXAGO);
  }

  public void setMaxAgo( Integer value) {
    this.set(ID_MAXAGO, value);
  }

  // =========================================================
  // Code for handling attribute InID
  // =========================================================

  public QName getInID() {
    return (QName) this.get(ID_INID);
  }

  public void setInID( QName value) {
    this.set(ID_INID, value);
  }

  // =========================================================
  // Code for handling attribute History
  // =========================================================

  public Integer getHistory() {
    return (Integer) this.get(ID_HISTORY);
  }

  public void setHistory( Integer value) {
    this.set(ID_HISTORY, value);
  }


  // =========================================================
  // Code for handling element OnState
  // =========================================================

  public StateScript getOnState( Key id) {
    return (StateScript) this.get(ID_ONSTATE, id);
  }

  public void addOnState(StateScript child) {
    this.add(ID_ONSTATE, child);
  }

  public void removeOnState(StateScript child) {
    this.remove(ID_ONSTATE, child);
  }

  public ModelIterator<StateScript> onStateIter() {
    return this.iterator(ID_ONSTATE, null);
  }

  public int onStateCount() {
    return this.childCount(ID_ONSTATE);
  }

  // Open variable-length element

  public Collection<StateScript> getOnStates() {
    return this.onStates;
  }

  @Override
  protected String getLabel() {
    // Joins the glossary word for "sensor" with the id name, for example "Sensor: door1". Because
    // getId() is dereferenced, an action without an id throws NullPointerException here.
    return SystemManager.getInstance().getGlossaryString("sensor")+": "+getId().getName();
  }

  @Override
  public ValueType getValueType() {
    // A sensor action always reports integer values, whatever the attached pin is.
    return ValueType.intVal;
  }

  @Override
  protected String getValuesString() {
    return "";
  }

  /**
   * Looks up the pin named by inID through the item connection, searching recursively; returns
   * null when the action has no item connection.
   */
  public InPin getInPin() {
    ItemConn itemConn = getItemConn();
    if (itemConn == null) {
      return null;
    }
    return itemConn.getInPinRecursive(getInID());
  }

  /**
   * The value comes from the pin, so it changes whenever the pin's poll changes; null when no pin
   * resolves.
   */
  @Override
  public Integer getPollInterval() {
    InPin inPin = getInPin();
    if (inPin == null) {
      return null;
    }
    else {
      return inPin.getPoll();
    }
  }

  @Override
  protected void setPollInterval(Integer pollInterval) {
    InPin inPin = getInPin();
    if (inPin != null) {
      inPin.setPoll(pollInterval);
    }
  }

  @Override
  public FireType getFireOn() {
    InPin inPin = getInPin();
    if (inPin == null) {
      return null;
    }
    else {
      return inPin.getFire();
    }
  }

  @Override
  protected void setFireOn(FireType fireOn) {
    // Without a pin nothing is stored, so the fire mode is not kept anywhere.
    InPin inPin = getInPin();
    if (inPin != null) {
      inPin.setFire(fireOn);
    }
  }

  @Override
  protected QName getTypeImage() {
    return null;
  }


} // SensorAction
