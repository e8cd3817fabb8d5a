/*
 * Pairs a Position with a TrackConnector as two single-valued children of a CONNECTORPOSITION_TYPE
 * model node, with a getter and setter for each. The no-argument constructor gives the node a null
 * key, while the four-argument one takes values, attributes and children from the caller.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class ConnectorPosition extends SequenceModel  {

	public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd");
	
  public static final QName ID_POSITION = NAMESPACE.getQName("position");
  public static final QName ID_TRACKCONNECTOR = NAMESPACE.getQName("trackConnector");


  public ConnectorPosition() {
    super(null, RailwayFactory.CONNECTORPOSITION_TYPE, null, null, null);
  }

  public ConnectorPosition(Key key, Object[] values, Hashtable<QName, Object> attributes, ChildList childList) {
    super(key, RailwayFactory.CONNECTORPOSITION_TYPE, values, attributes, childList);
  }

  protected ConnectorPosition(Key key, ComplexType complexType, Object[] values, Hashtable<QName, Object> attributes, ChildList childList) {
    super(key, complexType, values, attributes, childList);
  }

  /**
   * Single-valued child: read with a null key here and replaced as a whole through setChild in
   * setPosition, rather than added to a keyed list.
   */
  public Position getPosition() {
    return (Position) get(ID_POSITION, null);
  }

  public void setPosition(Position child) {
    setChild(ID_POSITION, child);
  }

  public TrackConnector getTrackConnector() {
    return (TrackConnector) get(ID_TRACKCONNECTOR, null);
  }

  /**
   * Stores the connector through setChild, the same single-child path setPosition uses.
   */
  public void setTrackConnector(TrackConnector child) {
    setChild(ID_TRACKCONNECTOR, child);
  }
  
}
