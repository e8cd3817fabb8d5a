/*
 * Catalog entry model of EXTENSION_TYPE with an id, a name, a PortMode type, a single ExtCfg
 * child, and repeated LocalName and Product children. Scalar fields go through get and set, the
 * ExtCfg through setChild, and each repeated list through add, remove, iterator and childCount
 * under its own QName. The localNames and products fields give Collection views over those same
 * child lists.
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
import de.elvetor.rail.model.ExtCfg;
import de.elvetor.rail.model.PortMode;

import java.util.Collection;
import java.util.Hashtable;

public class Extension extends SequenceModel  {

	public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd");
	
  /**
   * The id has only a getter in this class; nothing here writes it.
   */
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_LOCALNAME = NAMESPACE.getQName("localName");
  public static final QName ID_EXTCFG = NAMESPACE.getQName("extCfg");
  public static final QName ID_PRODUCT = NAMESPACE.getQName("product");
  public static final QName ID_NAME = NAMESPACE.getQName("name");
  public static final QName ID_TYPE = NAMESPACE.getQName("type");

  /**
   * Collection views bound to this model and one child name each; their getters return the same
   * instance on every call.
   */
  private final Collection<LocalName> localNames = new ModelCollection<LocalName>(Extension.ID_LOCALNAME, this);
  private final Collection<Product> products = new ModelCollection<Product>(Extension.ID_PRODUCT, this);

  public Extension(Key key) {
    super(key, RailwayFactory.EXTENSION_TYPE, null, null, null);
  } 

  protected Extension(Key key, ComplexType complexType, Object[] values, Hashtable<QName, Object> attributes, ChildList childList) {
    super(key, complexType, values, attributes, childList);
  }

  public Extension(Key key, Object[] values, Hashtable<QName, Object> attributes, ChildList childList) {
    super(key, RailwayFactory.EXTENSION_TYPE, values, attributes, childList);
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public String getName() {
    return (String) get(ID_NAME);
  }

  public void setName( String value ) {
    set(ID_NAME, value);
  }

  /**
   * The cast throws ClassCastException if the value stored under ID_TYPE is not a PortMode.
   */
  public PortMode getType() {
    return (PortMode) get(ID_TYPE);
  }

  public void setType( PortMode value ) {
    set(ID_TYPE, value);
  }

  /**
   * Keyed lookup of one localized name; the cast assumes each child under ID_LOCALNAME is a
   * LocalName.
   */
  public LocalName getLocalName(Key key) {
    return (LocalName) get(ID_LOCALNAME, key);
  }

  public void addLocalName(LocalName child) {
    add(ID_LOCALNAME, child);
  }

  public void removeLocalName(LocalName child) {
    remove(ID_LOCALNAME, child);
  }

  public ModelIterator<LocalName> localNameIter() {
    return iterator(ID_LOCALNAME, null);
  }

  public int localNameCount() {
    return childCount(ID_LOCALNAME);
  }
  
  public Collection<LocalName> getLocalNames() {
    return localNames;
  }
  /**
   * ExtCfg is a single child read with a null key and replaced through setChild, unlike the keyed
   * LocalName and Product lists.
   */
  public ExtCfg getExtCfg() {
    return (ExtCfg) get(ID_EXTCFG, null);
  }

  public void setExtCfg(ExtCfg child) {
    setChild(ID_EXTCFG, child);
  }
  

  public Product getProduct(Key key) {
    return (Product) get(ID_PRODUCT, key);
  }

  public void addProduct(Product child) {
    add(ID_PRODUCT, child);
  }

  public void removeProduct(Product child) {
    remove(ID_PRODUCT, child);
  }

  public ModelIterator<Product> productIter() {
    return iterator(ID_PRODUCT, null);
  }

  public int productCount() {
    return childCount(ID_PRODUCT);
  }
  
  public Collection<Product> getProducts() {
    return products;
  }
  
}
