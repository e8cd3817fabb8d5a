/*
 * Timer action model whose type and msInterval are attributes of the inherited model, while
 * onState is a single StateScript child. The label, value type and values string feed the generic
 * display in the Action base. The distance is not stored here: it is read from the "dist" param of
 * the attached ItemConn.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;

/**
 * Repetitive triggered event
 */
public class TimerAction extends Action {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public static final QName ID_MSINTERVAL = NAMESPACE.getQName( "msInterval" );
  public static final QName ID_ONSTATE = NAMESPACE.getQName( "onState" );
  public static final QName ID_TYPE = NAMESPACE.getQName( "type" );

  public TimerAction( Key id ) {
    super( id, PiRailFactory.TIMERACTION_TYPE, null, null, null );
  }

  public TimerAction( Key id, Object[] values, Hashtable<QName, Object> attributes, ChildList children ) {
    super( id, PiRailFactory.TIMERACTION_TYPE, values, attributes, children );
  }

  protected TimerAction( Key id, ComplexType type, Object[] values, Hashtable<QName, Object> attributes, ChildList children ) {
    super( id, type, values, attributes, children );
  }


  /**
   * Getter for attribute type
   * @return value of attribute type
   */
  public TimerType getType() {
    return (TimerType) get( ID_TYPE );
  }

  /**
   * Set a new value for the attribute type
   * @param type new value of attribute type
   */
  public void setType( TimerType type ) {
    set( ID_TYPE, type );
  }

  /**
   * Getter for attribute msInterval
   * @return value of attribute msInterval
   */
  public Integer getMsInterval() {
    return (Integer) get( ID_MSINTERVAL );
  }

  /**
   * Set a new value for the attribute msInterval
   * @param msInterval new value of attribute msInterval
   */
  public void setMsInterval( Integer msInterval ) {
    set( ID_MSINTERVAL, msInterval );
  }

  /**
   * onState is a child element rather than an attribute, so it is read through the keyed child
   * lookup and written with setChild instead of set.
   */
  public StateScript getOnState() {
    return (StateScript) get( ID_ONSTATE, null );
  }

  public void setOnState( StateScript onState ) {
    setChild( TimerAction.ID_ONSTATE, onState );
  }

  @Override
  protected String getLabel() {
    // The label is the glossary text for "timer", then ": ", then the id name.
    return SystemManager.getInstance().getGlossaryString("timer")+": "+getId().getName();
  }

  @Override
  public ValueType getValueType() {
    return ValueType.intVal;
  }

  @Override
  protected QName getTypeImage() {
    return null;
  }

  @Override
  public String getValuesString() {
    StringBuilder strBuf = new StringBuilder();

    // For example, msInterval 500 gives "Intervall: 500ms;" and an unset interval gives
    // "Intervall: 0ms;".
    strBuf.append("Intervall: ");
    Integer msInterval = getMsInterval();
    if (msInterval == null) {
      strBuf.append( "0");
    }
    else {
      strBuf.append( msInterval );
    }
    strBuf.append("ms;");
    return strBuf.toString();
  }

  public Integer getDist() {
    // Returns null when either no ItemConn is attached or it has no "dist" param, so an unset
    // distance and a missing connection look the same.
    ItemConn itemConn = getItemConn();
    if (itemConn == null) {
      return null;
    }
    Param distParam = itemConn.getParam( NAMESPACE.getQName( "dist" ) );
    if (distParam == null) {
      return null;
    }
    else {
      return distParam.getIntVal();
    }
  }

  public int getDistInt() {
    // A missing connection, a missing param and a real distance of 0 all return 0.
    Integer attrVal = getDist();
    if (attrVal == null) {
      return 0;
    }
    else {
      return attrVal;
    }
  }

  /**
   * Getter for attribute msInterval
   * @return value of attribute msInterval
   */
  public int getMsIntervalInt() {
    // 0 when unset, the same fallback that getValuesString shows.
    Integer attrVal = getMsInterval();
    if (attrVal == null) {
      return 0;
    }
    else {
      return attrVal;
    }
  }
}
