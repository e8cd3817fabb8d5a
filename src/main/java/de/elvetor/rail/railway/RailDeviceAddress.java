package de.elvetor.rail.railway;

import de.elvetor.log.Logger;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;

public class RailDeviceAddress extends SequenceModel {

  private InetAddress inetAddress;

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");

  public static final QName ID_VALUE = NAMESPACE.getQName("value");

  /**
   * Creates a new RailDeviceAddress instance with null ID, type deviceAddress and null data
   */
  public RailDeviceAddress() {
    super(null, RailwayFactory.RAILDEVICEADDRESS_TYPE, null, null, null);
  }

  /**
   * Creates a new RailDeviceAddress instance with type deviceAddress.
   * This constructor is needed by model mapping.
   *
   * @param id
   * @param attributes  list of attribute values or null if data is represented by child elements
   * @param attributeDefs if non-null this is used to initialise the transient values map
   * @param childLists  list of childRelation values or null if data is represented by child elements
   */
  public RailDeviceAddress(Key id, Object[] attributes, Hashtable<QName, Object> attributeDefs, ChildList childLists) {
    super(id, RailwayFactory.RAILDEVICEADDRESS_TYPE, attributes, attributeDefs, childLists);
  }

  /**
   * Creates a new RailDeviceAddress instance
   * This constructor is needed by model mapping.
   *
   * @param id
   * @param type        this RailDeviceAddress's type
   * @param attributes  list of attribute values or null if data is represented by child elements
   * @param attributeDefs if non-null this is used to initialise the transient values map
   * @param childLists  list of childRelation values or null if data is represented by child elements
   */
  protected RailDeviceAddress(Key id, ComplexType type, Object[] attributes, Hashtable<QName, Object> attributeDefs, ChildList childLists) {
    super(id, type, attributes, attributeDefs, childLists);
  }


  public String getValue() {
    return (String) get(ID_VALUE);
  }

  public void setValue(String value) {
    set(ID_VALUE, value);
  }

  public RailDeviceAddress(InetAddress ia) {
    this();
    this.inetAddress = ia;
    setValue(ia.toString());
  }

  /**
   * @return the inetAddress
   */
  public InetAddress getInetAddress() {
    if (this.inetAddress == null) {
      try {
        String strValue = getValue();
        // InetAddress.toString() yields "hostname/address", or "/address" with no hostname. The
        // part up to and including the '/' is stripped so getByName gets a plain address.
        if (strValue != null && strValue.indexOf('/') >= 0) {
          strValue = strValue.substring(strValue.indexOf('/') + 1);
        }
        // The resolved address is cached. On failure it stays null and resolution is tried again
        // on the next call.
        if (strValue != null) {
          this.inetAddress = InetAddress.getByName(strValue);
        }
      }
      catch (UnknownHostException ex) {
        Logger.error("Error creating InetAdress", ex);
      }
    }
    return inetAddress;
  }

  /**
   * Replaces the address and value if ia differs from the current inetAddress
   */
  public void refresh(InetAddress ia) {
    InetAddress oldInetAddress = getInetAddress();
    // The value is rewritten only when the address changes, which avoids needless change events.
    if (!ia.equals(oldInetAddress)) {
      this.inetAddress = ia;
      setValue(ia.toString());
    }
  }

  @Override
  public int hashCode() {
    InetAddress address = getInetAddress();
    // Hashing uses the resolved address, as equals does.
    return address == null ? 0 : address.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof RailDeviceAddress) {
      RailDeviceAddress otherAddress = (RailDeviceAddress) obj;
      InetAddress otherInetAddress = otherAddress.getInetAddress();
      InetAddress myInetAddress = getInetAddress();
      // If the other address cannot be resolved, the addresses are not equal.
      return otherInetAddress != null && otherInetAddress.equals(myInetAddress);
    }
    return false;
  }

  @Override
  public String toString() {
    InetAddress address = getInetAddress();
    if (address == null) {
      // something went wrong while retrieving address --> try to get string from value
      return getValue();
    } else {
      return address.toString();
    }
  }

}
