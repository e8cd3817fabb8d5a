package de.elvetor.rail.client.uiModels;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * One scanned wireless network; its four attributes are typed in RailUiFactory, which the getter
 * casts rely on.
 */
public class WifiNet extends SequenceModel  {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail-ui.xsd" );

  public static final QName ID_SSID = NAMESPACE.getQName( "ssid" );
  public static final QName ID_CHANNEL = NAMESPACE.getQName( "channel" );
  public static final QName ID_SIGNAL = NAMESPACE.getQName( "signal" );
  public static final QName ID_SECURITY = NAMESPACE.getQName( "security" );

  public WifiNet() {
    super( null, RailUiFactory.WIFINET_TYPE, null, null, null );
  }

  /**
   * WifiNet constructor
   *
   * @param parentID   this model's parents ID
   * @param initValues Array of initial values corresponding to complexType's attributes and child-elements
   * @param attributes Array of attribute values corresponding to complexType's attributes
   * @param children   Array of lists for all child-elements corresponding to complexType's child-elements
   */
  public WifiNet( Key parentID, Object[] initValues, Hashtable<QName, Object> attributes, ChildList children ) {
    super( parentID, RailUiFactory.WIFINET_TYPE, initValues, attributes, children );
  }

  /**
   * Sub-class constructor, sub-classes must care about initiating the ID themselves
   *
   * @param parentID    parent model's ID, if this model has one
   * @param complexType this model's complextype
   * @param initValues  Array of initial values corresponding to complexType's attributes and child-elements
   * @param attributes  Array of attribute values corresponding to complexType's attributes
   * @param children    Array of lists for all child-elements corresponding to complexType's child-elements
   */
  protected WifiNet( Key parentID, ComplexType complexType, Object[] initValues, Hashtable<QName, Object> attributes, ChildList children ) {
    super( parentID, complexType, initValues, attributes, children );
  }


  public String getSsid() {
    return (String) get( ID_SSID );
  }

  public void setSsid( String value ) {
    set( ID_SSID, value );
  }

  /**
   * Integer rather than int, so an unset channel comes back as null instead of failing on
   * unboxing.
   */
  public Integer getChannel() {
    return (Integer) get( ID_CHANNEL );
  }

  public void setChannel( Integer value ) {
    set( ID_CHANNEL, value );
  }

  /**
   * Null when no signal value was set, so callers must check before unboxing.
   */
  public Integer getSignal() {
    return (Integer) get( ID_SIGNAL );
  }

  public void setSignal( Integer value ) {
    set( ID_SIGNAL, value );
  }

  public String getSecurity() {
    return (String) get( ID_SECURITY );
  }

  public void setSecurity( String value ) {
    set( ID_SECURITY, value );
  }

  /**
   * Builds a detached network with only the SSID set, which is enough for lookups by name in
   * WifiList; channel, signal and security stay null.
   */
  public WifiNet(String ssid ) {
    // Chained to the default constructor so the type and a null parent key are set before the SSID
    // is stored.
    this();
    setSsid( ssid );
  }
}
