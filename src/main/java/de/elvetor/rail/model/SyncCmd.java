package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Model node for a sync command carrying a timestamp, an IP range (startIP to endIP), a slot size
 * and an interval, all as attributes with no text content.
 */
public class SyncCmd extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public static final QName ID_ENDIP = NAMESPACE.getQName( "endIP" );
  public static final QName ID_MSINTERVAL = NAMESPACE.getQName( "msInterval" );
  public static final QName ID_MSSLOTSIZE = NAMESPACE.getQName( "msSlotSize" );
  public static final QName ID_STARTIP = NAMESPACE.getQName( "startIP" );
  public static final QName ID_TIME = NAMESPACE.getQName( "time" );

  public SyncCmd() {
    super( null, PiRailFactory.SYNCCMD_TYPE, null, null, null );
  }

  public SyncCmd( Key id, Object[] values, Hashtable<QName, Object> attributes, ChildList children ) {
    super( id, PiRailFactory.SYNCCMD_TYPE, values, attributes, children );
  }

  protected SyncCmd( Key id, ComplexType type, Object[] values, Hashtable<QName, Object> attributes, ChildList children ) {
    super( id, type, values, attributes, children );
  }


  /**
   * Getter for attribute time
   * @return value of attribute time
   */
  public Long getTime() {
    return (Long) get( ID_TIME );
  }

  /**
   * Set a new value for the attribute time
   * @param time new value of attribute time
   */
  public void setTime( Long time ) {
    set( ID_TIME, time );
  }

  /**
   * Getter for attribute startIP
   * @return value of attribute startIP
   */
  public Integer getStartIP() {
    return (Integer) get( ID_STARTIP );
  }

  /**
   * Set a new value for the attribute startIP
   * @param startIP new value of attribute startIP
   */
  public void setStartIP( Integer startIP ) {
    set( ID_STARTIP, startIP );
  }

  /**
   * Getter for attribute endIP
   * @return value of attribute endIP
   */
  public Integer getEndIP() {
    return (Integer) get( ID_ENDIP );
  }

  /**
   * Set a new value for the attribute endIP
   * @param endIP new value of attribute endIP
   */
  public void setEndIP( Integer endIP ) {
    set( ID_ENDIP, endIP );
  }

  /**
   * Getter for attribute msSlotSize
   * @return value of attribute msSlotSize
   */
  public Integer getMsSlotSize() {
    return (Integer) get( ID_MSSLOTSIZE );
  }

  /**
   * Set a new value for the attribute msSlotSize
   * @param msSlotSize new value of attribute msSlotSize
   */
  public void setMsSlotSize( Integer msSlotSize ) {
    set( ID_MSSLOTSIZE, msSlotSize );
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
   * Create new instance with slot-size and interval, set current time
   * @param msSlotSize slot size in ms
   * @param msInterval interval in ms
   * @param sourceIP value for startIP
   * @param destIP value for endIP
   */
  public SyncCmd( int msSlotSize, int msInterval, int sourceIP, int destIP ) {
    // Must run first so the node is bound to SYNCCMD_TYPE before any attribute is set.
    this();
    setMsSlotSize( msSlotSize );
    setMsInterval( msInterval );
    setStartIP( sourceIP );
    setEndIP( destIP );
    // The timestamp is taken last, at construction, in milliseconds since the epoch, so it
    // reflects when the command was built rather than when it is sent.
    setTime( System.currentTimeMillis() );
  }

  /**
   * Getter for attribute msSlotSize
   * @return value of attribute msSlotSize
   */
  public int getMsSlotSizeInt() {
    // Returns 0 when the attribute is unset, so callers cannot tell an absent slot size from an
    // explicit 0.
    Integer attrVal = getMsSlotSize();
    if (attrVal == null) {
      return 0;
    }
    else {
      return attrVal;
    }
  }

  /**
   * Getter for attribute endIP
   * @return value of attribute endIP
   */
  public int getEndIPInt() {
    // Returns 0 when unset, which is indistinguishable from an explicit endIP of 0.
    Integer attrVal = getEndIP();
    if (attrVal == null) {
      return 0;
    }
    else {
      return attrVal;
    }
  }

  /**
   * Getter for attribute startIP
   * @return value of attribute startIP
   */
  public int getStartIPInt() {
    // Returns 0 when unset.
    Integer attrVal = getStartIP();
    if (attrVal == null) {
      return 0;
    }
    else {
      return attrVal;
    }
  }
  @Override
  public boolean isContentAllowed() {
    // Sync commands carry only attributes; text content is rejected.
    return false;
  }
}
