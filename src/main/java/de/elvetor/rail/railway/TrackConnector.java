package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Model node for one connection point of a track part, holding its connector type, its position
 * relative to the part and its angle. All values live in the model tree under the QNames below, so
 * getters return null until set.
 */
public class TrackConnector extends SequenceModel
{
    public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");
	public static final QName ID_ANGLE = NAMESPACE.getQName( "angle" );
	public static final QName ID_RELATIVEPOSX = NAMESPACE.getQName( "relativePosX" );
	public static final QName ID_RELATIVEPOSY = NAMESPACE.getQName( "relativePosY" );
	public static final QName ID_TYP = NAMESPACE.getQName( "typ" );


  /**
   * Creates an empty connector of the railway connector type with no key, attributes or children.
   */
  public TrackConnector()
  {
    super( null, RailwayFactory.TRACKCONNECTOR_TYPE, null, null, null );
  }
  
  /**
   * Used when building a connector from parsed data; the type is fixed to the railway connector
   * type.
   */
  public TrackConnector( Key id, Object[] constrValues, Hashtable< QName, Object > attributes, ChildList children )
  {
    super( id, RailwayFactory.TRACKCONNECTOR_TYPE, constrValues, attributes, children );
  }

  /**
   * Lets subclasses supply their own complex type.
   */
  protected TrackConnector( Key id, ComplexType type, Object[] constrValues, Hashtable<QName, Object> attributes, ChildList children )
  {
    super( id, type, constrValues, attributes, children );
  }

  /**
   * Getter for child typ
   * 
   * @return Value of child typ or null
   */
  public ConnectorType getTyp()
  {
    // The cast assumes the model stores a ConnectorType under this name; any other value throws
    // ClassCastException.
    return (ConnectorType)get( ID_TYP );
  }

  /**
   * Setter for child typ
   *
   * @param typ new value for child typ
   */
  public void setTyp( ConnectorType typ )
  {
    set( ID_TYP, typ );
  }

  /**
   * Getter for child relativePosX
   * 
   * @return Value of child relativePosX or null
   */
  public Integer getRelativePosX()
  {
    return (Integer)get( ID_RELATIVEPOSX );
  }

  /**
   * Setter for child relativePosX
   *
   * @param relativePosX new value for child relativePosX
   */
  public void setRelativePosX( Integer relativePosX )
  {
    set( ID_RELATIVEPOSX, relativePosX );
  }

  /**
   * Getter for child relativePosY
   * 
   * @return Value of child relativePosY or null
   */
  public Integer getRelativePosY()
  {
    return (Integer)get( ID_RELATIVEPOSY );
  }

  /**
   * Setter for child relativePosY
   *
   * @param relativePosY new value for child relativePosY
   */
  public void setRelativePosY( Integer relativePosY )
  {
    set( ID_RELATIVEPOSY, relativePosY );
  }

	/**
	 * Getter for child angle
	 *
	 * @return Value of child angle or null
	 */
	public Integer getAngle()
	{
		return (Integer)get( ID_ANGLE );
	}

	/**
	 * Setter for child angle
	 *
	 * @param angle new value for child angle
	 */
	public void setAngle( Integer angle )
	{
		set( ID_ANGLE, angle );
	}


	}
