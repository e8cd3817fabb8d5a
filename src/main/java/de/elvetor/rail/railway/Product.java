/*
 * Holds a product as a tree model node. Scalar attributes such as name, type and image are read
 * and written through get and set, keyed by the QName constants. Localized names, product
 * configurations and image strings are keyed child lists, reached through add, remove, iterator
 * and childCount. A derived transient type adds a computed displayName, which transientGet takes
 * from the localized name for the system locale's language, or from the name attribute when none
 * matches.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.tree.SimpleKey;
import de.elvetor.models.tree.SimpleModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.ExtCfg;
import de.elvetor.rail.model.ItemConn;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.system.base.SystemManager;

import java.util.Collection;
import java.util.Hashtable;

public class Product extends SequenceModel {

  /**
   * Shared by all Product instances; it stays null until the first transientType call builds the
   * type and stores it here.
   */
  public static ComplexType TRANSIENT_TYPE = null;
  
  /**
   * Every QName below comes from this namespace except PRODUCT_BLOCK, which uses the PiRailFactory
   * namespace.
   */
  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");

  public static final QName ID_EXTCFG = NAMESPACE.getQName("extCfg");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_IMAGE = NAMESPACE.getQName("image");
  public static final QName ID_ITEMCONN = NAMESPACE.getQName("itemConn");
  public static final QName ID_LOCALNAME = NAMESPACE.getQName("localName");
  public static final QName ID_NAME = NAMESPACE.getQName("name");
  public static final QName ID_PRODUCTCFG = NAMESPACE.getQName("productCfg");
  public static final QName ID_PRODUCTIMAGE = NAMESPACE.getQName("productImage");
  public static final QName ID_TYPE = NAMESPACE.getQName("type");

  public static final QName PRODUCT_BLOCK  = PiRailFactory.NAMESPACE.getQName("Block");
  public static final QName ID_DISPLAYNAME = NAMESPACE.getQName("displayName");

  /**
   * Each view is created once per instance from its list's QName and this node, and its getter
   * returns it unchanged.
   */
  private final Collection<LocalName> localNames = new ModelCollection<LocalName>(ID_LOCALNAME, this);
  private final Collection<ProductCfg> productCfgs = new ModelCollection<ProductCfg>(ID_PRODUCTCFG, this);
  private final Collection<SimpleModel> productImages = new ModelCollection<>(ID_PRODUCTIMAGE, this);

  public Product(Key key) {
    super(key, RailwayFactory.PRODUCT_TYPE, null, null, null);
  }
  /**
   * Subclasses pass their own complex type here; both public constructors fix it to
   * RailwayFactory.PRODUCT_TYPE.
   */
  protected Product(Key key, ComplexType complexType, Object[] mandatory, Hashtable<QName, Object> optional, ChildList children) {
    super(key, complexType, mandatory, optional, children);
  }
  public Product(Key key, Object[] mandatory, Hashtable<QName, Object> optional, ChildList children) {
    super(key, RailwayFactory.PRODUCT_TYPE, mandatory, optional, children);
  }
  public QName getId() {
    return (QName) get(ID_ID);
  }
  public String getName() {
    return (String) get(ID_NAME);
  }
  public void setName(String value) {
    set(ID_NAME, value);
  }
  public ProductType getType() {
    return (ProductType) get(ID_TYPE);
  }
  public void setType(ProductType value) {
    set(ID_TYPE, value);
  }
  public String getImage() {
    return (String) get(ID_IMAGE);
  }
  public void setImage(String value) {
    set(ID_IMAGE, value);
  }
  /**
   * transientGet calls this with a SimpleKey holding a language code, so localized names are
   * expected to be keyed that way.
   */
  public LocalName getLocalName(Key key) {
    return (LocalName) get(ID_LOCALNAME, key);
  }
  public void addLocalName(LocalName value) {
    add(ID_LOCALNAME, value);
  }
  public void removeLocalName(LocalName value) {
    remove(ID_LOCALNAME, value);
  }
  public ModelIterator<LocalName> localNameIter() {
    return (ModelIterator<LocalName>) iterator(ID_LOCALNAME, null);
  }
  public int localNameCount() {
    return childCount(ID_LOCALNAME);
  }
  public Collection<LocalName> getLocalNames() {
    return this.localNames;
  }
  /**
   * Extension configuration is a single child, not a keyed list: it is read with a null key and
   * replaced through setChild, and the item connection works the same way.
   */
  public de.elvetor.rail.model.ExtCfg getExtCfg() {
    return (de.elvetor.rail.model.ExtCfg) get(ID_EXTCFG, null);
  }
  public void setExtCfg(de.elvetor.rail.model.ExtCfg value) {
    setChild(ID_EXTCFG, value);
  }
  public de.elvetor.rail.model.ItemConn getItemConn() {
    return (de.elvetor.rail.model.ItemConn) get(ID_ITEMCONN, null);
  }
  public void setItemConn(de.elvetor.rail.model.ItemConn value) {
    setChild(ID_ITEMCONN, value);
  }
  public ProductCfg getProductCfg(Key key) {
    return (ProductCfg) get(ID_PRODUCTCFG, key);
  }
  public void addProductCfg(ProductCfg value) {
    add(ID_PRODUCTCFG, value);
  }
  public void removeProductCfg(ProductCfg value) {
    remove(ID_PRODUCTCFG, value);
  }
  public ModelIterator<ProductCfg> productCfgIter() {
    return (ModelIterator<ProductCfg>) iterator(ID_PRODUCTCFG, null);
  }
  public int productCfgCount() {
    return childCount(ID_PRODUCTCFG);
  }
  public Collection<ProductCfg> getProductCfgs() {
    return this.productCfgs;
  }

  /**
   * Image strings are stored wrapped in SimpleModel children; this unwraps the content of the
   * child found for the key, or returns null when no child matches.
   */
  public String getProductImage(Key key) {
    Model productImage = get(ID_PRODUCTIMAGE, key);
    if (productImage == null) {
      return null;
    }
    return (String) productImage.getContent();
  }

  /**
   * Wraps the string in a new SimpleModel of the default string type. Removing it later needs that
   * wrapper instance, for example one taken from productImageIter, not the string.
   */
  public void addProductImage(String value) {
    add(ID_PRODUCTIMAGE, new SimpleModel(StringType.getDefString(), value));
  }

  public void removeProductImage(SimpleModel value) {
    remove(ID_PRODUCTIMAGE, value);
  }
  public ModelIterator<SimpleModel> productImageIter() {
    return (ModelIterator<SimpleModel>) iterator(ID_PRODUCTIMAGE, null);
  }
  public int productImageCount() {
    return childCount(ID_PRODUCTIMAGE);
  }
  public Collection<SimpleModel> getProductImages() {
    return this.productImages;
  }

  /**
   * The first call builds a type named Product_Transient that extends the inherited transient type
   * with a string displayName attribute. Later calls return the cached instance.
   */
  @Override
  public ComplexType transientType() {
    if (TRANSIENT_TYPE == null) {
      // TRANSIENT_TYPE is assigned only after displayName is added, so no thread sees the type
      // without that attribute.
      DefaultComplexType complexType = new DefaultComplexType(NAMESPACE.getQName("Product_Transient"), RailDevice.class.getName(), 0, super.transientType());
      complexType.addAttributeType(ID_DISPLAYNAME, StringType.getDefString());
      TRANSIENT_TYPE = complexType;
    }
    return TRANSIENT_TYPE;
  }

  @Override
  public Object transientGet(int index) {
    // The == test compares references, so it matches only the QName instance registered as
    // ID_DISPLAYNAME.
    QName attrName = transientType().getAttributeName(index);
    if (attrName == ID_DISPLAYNAME) {
      SystemManager sysMan = SystemManager.getInstance();
      // Example: with a German system locale the language is "de", so the LocalName child keyed
      // "de" supplies the display name.
      String lang = sysMan.getLocale().getLanguage();
      LocalName localName = getLocalName(new SimpleKey(lang));
      if (localName == null) {
        // With no local name for the language, the name attribute is returned.
        return getName();
      } else {
        return localName.getName();
      }
    } else {
      return super.transientGet(index);
    }
  }

}
