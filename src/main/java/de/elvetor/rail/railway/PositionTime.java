/*
 * Combines a Position child with an Integer timestamp in a POSITIONTIME_TYPE node. The timestamp
 * is a plain value read and written with get and set, while the position is a single child
 * replaced through setChild.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * A Position together with a timestamp.
 */
public class PositionTime extends SequenceModel  {

	public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd");
	
  public static final QName ID_TIMESTAMP = NAMESPACE.getQName("timestamp");
  public static final QName ID_POSITION = NAMESPACE.getQName("position");

  public PositionTime() {
    super(null, RailwayFactory.POSITIONTIME_TYPE, null, null, null);
  } 

  public PositionTime(Key key, Object[] values, Hashtable<QName, Object> attributes, ChildList childList) {
    super(key, RailwayFactory.POSITIONTIME_TYPE, values, attributes, childList);
  }

  protected PositionTime(Key key, ComplexType complexType, Object[] values, Hashtable<QName, Object> attributes, ChildList childList) {
    super(key, complexType, values, attributes, childList);
  }

  /**
   * Callers that assign the result to an int unbox it, which throws NullPointerException whenever
   * get returns null.
   */
  public Integer getTimestamp() {
    return (Integer) get(ID_TIMESTAMP);
  }

  public void setTimestamp( Integer value ) {
    set(ID_TIMESTAMP, value);
  }
  
  /**
   * Read with a null key, like the single children of ConnectorPosition, and replaced as a whole
   * by setPosition.
   */
  public Position getPosition() {
    return (Position) get(ID_POSITION, null);
  }

  public void setPosition(Position child) {
    setChild(ID_POSITION, child);
  }


  
}
