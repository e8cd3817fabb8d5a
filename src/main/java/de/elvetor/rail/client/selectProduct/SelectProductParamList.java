package de.elvetor.rail.client.selectProduct;

import de.elvetor.qnames.QName;
import de.elvetor.service.base.AbstractParameterList;

/**
 * In and out parameters of the product selection: the catalog to read (storage type and path) and,
 * as result, the item ID entered with the chosen product and product configuration.
 */
public class SelectProductParamList extends AbstractParameterList {

  private final QName itemID;
  private final String storageType;
  private final String catalogPath;
  private final QName productID;
  private final QName productCfgID;

  public SelectProductParamList(String storageType, String catalogPath) {
    this(null, storageType, catalogPath, null, null);
  }

  public SelectProductParamList(QName itemID, String storageType, String catalogPath, QName productID, QName productCfgID) {
    this.itemID = itemID;
    this.storageType = storageType;
    this.catalogPath = catalogPath;
    this.productID = productID;
    this.productCfgID = productCfgID;
  }

  public QName getItemID() {
    return itemID;
  }

  public String getStorageType() {
    return storageType;
  }

  public String getCatalogPath() {
    return catalogPath;
  }

  public QName getProductID() {
    return productID;
  }

  public QName getProductCfgID() {
    return productCfgID;
  }

  @Override
  public String toString() {
    return "SelectProductParamList item=" + itemID + ", catalog=" + storageType + ":" + catalogPath + ", product=" + productID + ", cfg=" + productCfgID;
  }
}
