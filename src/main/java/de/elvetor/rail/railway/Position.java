/*
 * Model node of POSITION_TYPE with constructors only: it declares no field names or accessors, so
 * any values it holds are reached through the inherited SequenceModel methods. ConnectorPosition
 * and PositionTime hold it as a single child.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class Position extends SequenceModel  {

	public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd");
	

  /**
   * Builds an empty position with a null key and no values.
   */
  public Position() {
    super(null, RailwayFactory.POSITION_TYPE, null, null, null);
  } 

  public Position(Key key, Object[] values, Hashtable<QName, Object> attributes, ChildList childList) {
    super(key, RailwayFactory.POSITION_TYPE, values, attributes, childList);
  }

  protected Position(Key key, ComplexType complexType, Object[] values, Hashtable<QName, Object> attributes, ChildList childList) {
    super(key, complexType, values, attributes, childList);
  }

  
}
