/*
 * Holds a single name attribute as a tree node in the railway namespace, read and written through
 * getName and setName.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * A default parameter of a ParameterSelection, given by its name.
 */
public class DefaultParameter extends SequenceModel {

  /**
   * This is the railway schema namespace, not the pi-rail one used in the model package, so
   * ID_NAME is a different key from same-named keys there.
   */
  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");

  public static final QName ID_NAME = NAMESPACE.getQName("name");

  /**
   * Only key and type are given here; the name stays unset until setName is called.
   */
  public DefaultParameter(Key key) {
    super(key, RailwayFactory.DEFAULTPARAMETER_TYPE, null, null, null);
  }

  public DefaultParameter(Key key, Object[] values, Hashtable<QName, Object> attributes, ChildList childList) {
    super(key, RailwayFactory.DEFAULTPARAMETER_TYPE, values, attributes, childList);
  }

  protected DefaultParameter(Key key, ComplexType complexType, Object[] values, Hashtable<QName, Object> attributes, ChildList childList) {
    super(key, complexType, values, attributes, childList);
  }

  public String getName() {
    return (String) get(ID_NAME);
  }

  public void setName(String value) {
    set(ID_NAME, value);
  }
}
