/*
 * Holds a single integer value attribute in the railway namespace, kept in the SequenceModel
 * attributes under ID_VALUE and read and written through get and set. The no-argument constructor
 * creates it without an instance key. The other constructors pass attributes and children to the
 * superclass, and the protected one also lets a subclass supply its own complex type.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class SwitchAddress extends SequenceModel {

  public SwitchAddress() {
    super(null, RailwayFactory.SWITCHADDRESS_TYPE, null, null, null);
  }

  public SwitchAddress(Key instanceID, Object[] typeAttributes, Hashtable<QName, Object> namespaceAttributes, ChildList children) {
    super(instanceID, RailwayFactory.SWITCHADDRESS_TYPE, typeAttributes, namespaceAttributes, children);
  }

    public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");
    public static final QName ID_VALUE = NAMESPACE.getQName("value");
  protected SwitchAddress(Key instanceID, ComplexType complexType, Object[] typeAttributes, Hashtable<QName, Object> namespaceAttributes, ChildList children) {
    super(instanceID, complexType, typeAttributes, namespaceAttributes, children);
  }

    /*
     * The value attribute
     *
     * @return the attribute's value
     */
    public Integer getValue() {
        // The cast throws ClassCastException if something other than an Integer was stored under
        // this key.
        return (Integer)get(ID_VALUE);
    }

    /*
     * The value attribute
     *
     * @param value the new value
     */
    public void setValue( Integer value ) {
        set( ID_VALUE, value );
    }

}
