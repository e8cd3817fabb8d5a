/*
 * Root model of the catalog, of MODELRAILWAYCATALOG_TYPE, holding a manufacturer string and two
 * repeated child lists, Extension and Product. Each list has a keyed getter, add, remove, iterator
 * and count that pass its QName to the inherited SequenceModel calls, plus a Collection field over
 * the same list. Products appear both directly here and inside each Extension, as separate lists
 * under different parents.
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

import java.util.Collection;
import java.util.Hashtable;

public class ModelRailwayCatalog extends SequenceModel  {

	public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd");
	
  /**
   * These QName constants are the names the inherited calls use to find values and children, so
   * renaming one changes which element it reads.
   */
  public static final QName ID_MANUFACTURER = NAMESPACE.getQName("manufacturer");
  public static final QName ID_PRODUCT = NAMESPACE.getQName("product");
  public static final QName ID_EXTENSION = NAMESPACE.getQName("extension");

  /**
   * Collection views tied to this catalog and one child name each; the getters return these same
   * instances every time.
   */
  private final Collection<Extension> extensions = new ModelCollection<Extension>(ModelRailwayCatalog.ID_EXTENSION, this);
  private final Collection<Product> products = new ModelCollection<Product>(ModelRailwayCatalog.ID_PRODUCT, this);

  /**
   * Creates an empty catalog with a null key, unlike Extension, whose public constructors always
   * take a key.
   */
  public ModelRailwayCatalog() {
    super(null, RailwayFactory.MODELRAILWAYCATALOG_TYPE, null, null, null);
  } 

  protected ModelRailwayCatalog(Key key, ComplexType complexType, Object[] values, Hashtable<QName, Object> attributes, ChildList childList) {
    super(key, complexType, values, attributes, childList);
  }

  public ModelRailwayCatalog(Key key, Object[] values, Hashtable<QName, Object> attributes, ChildList childList) {
    super(key, RailwayFactory.MODELRAILWAYCATALOG_TYPE, values, attributes, childList);
  }

  public String getManufacturer() {
    return (String) get(ID_MANUFACTURER);
  }

  public void setManufacturer( String value ) {
    set(ID_MANUFACTURER, value);
  }

  /**
   * Keyed lookup among the extension children; the cast assumes each child under ID_EXTENSION is
   * an Extension.
   */
  public Extension getExtension(Key key) {
    return (Extension) get(ID_EXTENSION, key);
  }

  public void addExtension(Extension child) {
    add(ID_EXTENSION, child);
  }

  public void removeExtension(Extension child) {
    remove(ID_EXTENSION, child);
  }

  public ModelIterator<Extension> extensionIter() {
    return iterator(ID_EXTENSION, null);
  }

  public int extensionCount() {
    return childCount(ID_EXTENSION);
  }
  
  public Collection<Extension> getExtensions() {
    return extensions;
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
