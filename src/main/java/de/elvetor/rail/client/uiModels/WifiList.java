package de.elvetor.rail.client.uiModels;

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

public class WifiList extends SequenceModel  {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail-ui.xsd" );

  public static final QName ID_WIFINET = NAMESPACE.getQName( "wifiNet" );

  private final Collection<WifiNet> wifiNets;

  public WifiList() {
    super( null, RailUiFactory.WIFILIST_TYPE, null, null, null );
    // The collection is a live adapter over the wifiNet relation, so changes through it and
    // through add or remove stay in step.
    this.wifiNets = new ModelCollection<>( ID_WIFINET, this );
  }

  /**
   * WifiList constructor
   *
   * @param parentID    this model's parents ID
   * @param initValues  Array of initial values corresponding to complexType's attributes and child-elements
   * @param attributes  Array of attribute values corresponding to complexType's attributes
   * @param children    Array of lists for all child-elements corresponding to complexType's child-elements
   */
  public WifiList( Key parentID, Object[] initValues, Hashtable<QName, Object> attributes, ChildList children ) {
    // The field must be set after the superclass call, because the adapter needs this model's
    // relation to exist already.
    super( parentID, RailUiFactory.WIFILIST_TYPE, initValues, attributes, children );
    this.wifiNets = new ModelCollection<WifiNet>( ID_WIFINET, this );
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
  protected WifiList( Key parentID, ComplexType complexType, Object[] initValues, Hashtable<QName, Object> attributes, ChildList children ) {
    super( parentID, complexType, initValues, attributes, children );
    this.wifiNets = new ModelCollection<WifiNet>( ID_WIFINET, this );
  }


  /**
   * Returns the child with the given ID from the relation named ID_WIFINET
   *
   * @param ID the ID searched
   */
  public WifiNet getWifiNet( Key ID ) {
    // Looks up by the child's model key, not by SSID; use the String overload to search by network
    // name.
    return (WifiNet) get( ID_WIFINET, ID );
  }

  /**
   * Adds the specified model to the relation named ID_WIFINET
   *
   * @param child the model to add
   */
  public void addWifiNet( WifiNet child ) {
    add( ID_WIFINET, child );
  }

  /**
   * Removes the specified model from the relation named ID_WIFINET
   *
   * @param child the model to remove
   */
  public void removeWifiNet( WifiNet child ) {
    remove( ID_WIFINET, child );
  }

  /**
   * Returns an iterator for all models in relation named ID_WIFINET
   */
  public ModelIterator<WifiNet> wifiNetIter() {
    // A null filter yields every child in the relation.
    return iterator( ID_WIFINET, null );
  }

  /**
   * Return number of models in relation named ID_WIFINET
   */
  public int wifiNetCount() {
    // Counts stored children of the relation, which also backs the collection returned by
    // getWifiNets.
    return childCount( ID_WIFINET );
  }

  /**
   * Returns a collection adapter for relation named ID_WIFINET
   *
   * @return the collection of child models
   */
  public Collection<WifiNet> getWifiNets() {
    return wifiNets;
  }

  /**
   * Linear scan that returns the first network with that SSID, or null when none matches; ssid
   * must not be null, since equals is called on it, while entries with a null SSID are just
   * skipped.
   */
  public WifiNet getWifiNet( String ssid ) {
    for (WifiNet net : wifiNetIter()) {
      if (ssid.equals( net.getSsid() )) {
        return net;
      }
    }
    return null;
  }
}
