package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Wi-Fi settings: network name, password, minimum signal level, channel, BSSID and mode.
 */
public class WifiCfg extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public static final QName ID_BSSID = NAMESPACE.getQName( "bssid" );
  public static final QName ID_CH = NAMESPACE.getQName( "ch" );
  public static final QName ID_MINDB = NAMESPACE.getQName( "minDB" );
  public static final QName ID_MODE = NAMESPACE.getQName( "mode" );
  public static final QName ID_PASS = NAMESPACE.getQName( "pass" );
  public static final QName ID_SSID = NAMESPACE.getQName( "ssid" );

  public WifiCfg() {
    super( null, PiRailFactory.WIFICFG_TYPE, null, null, null );
  }

  public WifiCfg( Key id, Object[] values, Hashtable<QName, Object> attributes, ChildList children ) {
    super( id, PiRailFactory.WIFICFG_TYPE, values, attributes, children );
  }

  protected WifiCfg( Key id, ComplexType type, Object[] values, Hashtable<QName, Object> attributes, ChildList children ) {
    super( id, type, values, attributes, children );
  }


  /**
   * Getter for attribute ssid
   * @return value of attribute ssid
   */
  public String getSsid() {
    return (String) get( ID_SSID );
  }

  /**
   * Set a new value for the attribute ssid
   * @param ssid new value of attribute ssid
   */
  public void setSsid( String ssid ) {
    set( ID_SSID, ssid );
  }

  /**
   * Getter for attribute pass
   * @return value of attribute pass
   */
  public String getPass() {
    return (String) get( ID_PASS );
  }

  /**
   * Set a new value for the attribute pass
   * @param pass new value of attribute pass
   */
  public void setPass( String pass ) {
    set( ID_PASS, pass );
  }

  /**
   * Getter for attribute minDB
   * @return value of attribute minDB
   */
  public Integer getMinDB() {
    return (Integer) get( ID_MINDB );
  }

  /**
   * Set a new value for the attribute minDB
   * @param minDB new value of attribute minDB
   */
  public void setMinDB( Integer minDB ) {
    set( ID_MINDB, minDB );
  }

  /**
   * Getter for attribute ch
   * @return value of attribute ch
   */
  public Integer getCh() {
    return (Integer) get( ID_CH );
  }

  /**
   * Set a new value for the attribute ch
   * @param ch new value of attribute ch
   */
  public void setCh( Integer ch ) {
    set( ID_CH, ch );
  }

  /**
   * Getter for attribute bssid
   * @return value of attribute bssid
   */
  public String getBssid() {
    return (String) get( ID_BSSID );
  }

  /**
   * Set a new value for the attribute bssid
   * @param bssid new value of attribute bssid
   */
  public void setBssid( String bssid ) {
    set( ID_BSSID, bssid );
  }

  /**
   * Getter for attribute mode
   * @return value of attribute mode
   */
  public WifiMode getMode() {
    // The mode is stored as a string, and valueOf throws IllegalArgumentException if the stored
    // text is not exactly a constant name.
    Object objValue = get( ID_MODE );
    if (objValue == null) {
      return null;
    }
    else {
      return WifiMode.valueOf (objValue.toString());
    }
  }

  /**
   * Set a new value for the attribute mode
   * @param mode new value of attribute mode
   */
  public void setMode( WifiMode mode ) {
    // The mode is stored as its string value so the model holds plain text; null clears the
    // attribute.
    if (mode == null) {
      set( ID_MODE, null );
    }
    else {
      set( ID_MODE, mode.toString() );
    }
  }

  /**
   * Getter for attribute minDB
   * @return value of attribute minDB
   */
  public int getMinDBInt() {
    // An unset minimum signal level defaults to -100.
    Integer attrVal = getMinDB();
    if (attrVal == null) {
      return -100;
    }
    else {
      return attrVal;
    }
  }

  @Override
  public boolean isContentAllowed() {
    return false;
  }
}
