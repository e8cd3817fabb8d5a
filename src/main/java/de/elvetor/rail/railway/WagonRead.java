package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Records one sighting of a wagon: which wagon was read and when.
 */
public class WagonRead extends SequenceModel
{
  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");
  public static final QName ID_READTIME = NAMESPACE.getQName("readTime");
  public static final QName ID_WAGONID = NAMESPACE.getQName("wagonID");

  /**
   * Creates an empty record of the wagon read type.
   */
  public WagonRead()
  {
    super(null, RailwayFactory.WAGONREAD_TYPE, null, null, null);
  }

  /**
   * Used when building a record from parsed data.
   */
  public WagonRead(Key id, Object[] constrValues, Hashtable<QName, Object> attributes, ChildList children)
  {
    super(id, RailwayFactory.WAGONREAD_TYPE, constrValues, attributes, children);
  }

  protected WagonRead(Key id, ComplexType type, Object[] constrValues, Hashtable<QName, Object> attributes, ChildList children)
  {
    super(id, type, constrValues, attributes, children);
  }

  /**
   * Getter for child wagonID
   * 
   * @return Value of child wagonID or null
   */
  public QName getWagonID()
  {
    return (QName) get(ID_WAGONID);
  }

  /**
   * Setter for child wagonID
   * 
   * @param wagonID
   *          new value for child wagonID
   */
  public void setWagonID(QName wagonID)
  {
    set(ID_WAGONID, wagonID);
  }

  /**
   * Getter for child readTime
   * 
   * @return Value of child readTime or null
   */
  public Long getReadTime()
  {
    return (Long) get(ID_READTIME);
  }

  /**
   * Setter for child readTime
   * 
   * @param readTime
   *          new value for child readTime
   */
  public void setReadTime(Long readTime)
  {
    set(ID_READTIME, readTime);
  }

  /**
   * Stores only the wagon's ID, not a reference to the wagon. The time is given in milliseconds,
   * as the parameter name states. A null wagon throws NullPointerException.
   */
  public WagonRead(Wagon wagon, long readTime_ms)
  {
    this();
    setWagonID(wagon.getId());
    setReadTime(readTime_ms);
  }
}
