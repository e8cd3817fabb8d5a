/*
 * Ordered group of Wagon children kept under the single child id wagon. It offers keyed get, add,
 * remove, iteration, a count, and a List view of the same children.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;
import java.util.List;

public class WagonList extends SequenceModel
{
  public static final Namespace NAMESPACE    = Namespace.getInstance("http://res.pirail.org/railway.xsd");
  public static final QName ID_WAGON              = NAMESPACE.getQName("wagon");

  /**
   * A ModelList, not the ModelCollection used by the other railway models here, so getWagonList
   * callers get List operations such as index access. It is built once and shared.
   */
  private final List<Wagon> wagonList = new ModelList<Wagon>( ID_WAGON, this );

  public WagonList()
  {
    super( null, RailwayFactory.WAGONLIST_TYPE, null, null, null );
  }

  protected WagonList( Key id, ComplexType type, Object[] constrValues, Hashtable<QName, Object> attributes, ChildList children )
  {
    super( id, type, constrValues, attributes, children );
  }

  public WagonList( Key id, Object[] constrValues, Hashtable<QName, Object> attributes, ChildList children )
  {
    super( id, RailwayFactory.WAGONLIST_TYPE, constrValues, attributes, children );
  }

  public Wagon getWagon(Key key)
  {
    // The keyed result is cast to Wagon, so a child of another type stored under ID_WAGON throws
    // ClassCastException here.
    return (Wagon) get( ID_WAGON, key );
  }

  /**
   * Adds the given wagon.
   */
  public void addWagon(Wagon wagon)
  {
    add( ID_WAGON, wagon );
  }

  public void removeWagon(Wagon wagon)
  {
    remove( ID_WAGON, wagon );
  }

  public ModelIterator<Wagon> wagonIter()
  {
    return iterator( ID_WAGON, null );
  }

  public int wagonCount()
  {
    return childCount( ID_WAGON );
  }

  public List<Wagon> getWagonList()
  {
    return wagonList;
  }
}
