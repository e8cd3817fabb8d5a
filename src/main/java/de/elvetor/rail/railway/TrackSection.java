/*
 * Model node for a named section of track that holds two keyed child sets: TrackPart children
 * under trackPart and ConnectorPosition children under anschluesse. Both sets are reached the same
 * way, through a keyed get with a cast, add, remove, an iterator, a count, and a collection field
 * bound to the same child id.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Collection;
import java.util.Hashtable;

public class TrackSection extends SequenceModel
{
  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd" );
  public static final QName     ID_ANSCHLUESSE  = NAMESPACE.getQName( "anschluesse" );
  public static final QName     ID_NAME         = NAMESPACE.getQName( "name" );
  public static final QName     ID_TRACKPART    = NAMESPACE.getQName( "trackPart" );

  /**
   * Collection bound to this section and ID_TRACKPART. getTrackParts returns this one instance, so
   * every caller shares it.
   */
  private final Collection<TrackPart> trackParts = new ModelCollection<TrackPart>(ID_TRACKPART, this);

  /**
   * Same pattern as trackParts, over the ID_ANSCHLUESSE children. getAnschluesses returns this
   * instance.
   */
  private final Collection<ConnectorPosition> anschluesses = new ModelCollection<ConnectorPosition>(ID_ANSCHLUESSE, this);

  public TrackSection()
  {
    super( null, RailwayFactory.TRACKSECTION_TYPE, null, null, null );
  }

  protected TrackSection( Key id, ComplexType type, Object[] constrValues, Hashtable<QName, Object> attributes, ChildList children )
  {
    super( id, type, constrValues, attributes, children );
  }

  public TrackSection( Key id, Object[] constrValues, Hashtable<QName, Object> attributes, ChildList children )
  {
    super( id, RailwayFactory.TRACKSECTION_TYPE, constrValues, attributes, children );
  }

  /**
   * Getter for child name
   * 
   * @return Value of child name or null
   */
  public String getName()
  {
    // TrackPart stores its name child as a QName, but a section stores its name as a String under
    // a key with the same local name.
    return (String) get( ID_NAME );
  }

  /**
   * Setter for child name
   * 
   * @param name
   *          new value for child name
   */
  public void setName( String name )
  {
    set( ID_NAME, name );
  }

  public TrackPart getTrackPart(Key key)
  {
    // The cast throws ClassCastException if the child under that key is not a TrackPart.
    // getAnschluesse casts to ConnectorPosition in the same way.
    return (TrackPart) get( ID_TRACKPART, key );
  }

  public void addTrackPart(TrackPart trackPart)
  {
    add( ID_TRACKPART, trackPart );
  }

  public void removeTrackPart(TrackPart trackPart)
  {
    remove( ID_TRACKPART, trackPart );
  }

  public ModelIterator<TrackPart> trackPartIter()
  {
    return iterator( ID_TRACKPART, null );
  }

  public int trackPartCount()
  {
    return childCount( ID_TRACKPART );
  }

  public Collection<TrackPart> getTrackParts()
  {
    return trackParts;
  }

  public ConnectorPosition getAnschluesse(Key key)
  {
    return (ConnectorPosition) get( ID_ANSCHLUESSE, key );
  }

  public void addAnschluesse(ConnectorPosition connectorPosition)
  {
    add( ID_ANSCHLUESSE, connectorPosition );
  }

  public void removeAnschluesse(ConnectorPosition connectorPosition)
  {
    remove( ID_ANSCHLUESSE, connectorPosition );
  }

  public ModelIterator<ConnectorPosition> anschluesseIter()
  {
    return iterator( ID_ANSCHLUESSE, null );
  }

  public int anschluesseCount()
  {
    return childCount( ID_ANSCHLUESSE );
  }

  public Collection<ConnectorPosition> getAnschluesses()
  {
    return anschluesses;
  }
}
