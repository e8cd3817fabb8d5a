package de.elvetor.rail.client.selectExtension;

import de.elvetor.qnames.QName;
import de.elvetor.service.base.AbstractParameterList;

/**
 * In and out parameters of the extension selection: the catalog to read (storage type and path)
 * and, as result, the name entered, the chosen extension and its bus address.
 */
public class SelectExtensionParamList extends AbstractParameterList {

  private final QName extensionAction;
  private final String storageType;
  private final String catalogPath;
  private final QName extensionId;
  private final int busAddr;

  public SelectExtensionParamList(QName extensionAction, String storageType, String catalogPath, QName extensionId, int busAddr) {
    this.extensionAction = extensionAction;
    this.storageType = storageType;
    this.catalogPath = catalogPath;
    this.extensionId = extensionId;
    this.busAddr = busAddr;
  }

  public String getStorageType() {
    return storageType;
  }

  public String getCatalogPath() {
    return catalogPath;
  }

  public QName getExtensionAction() {
    return extensionAction;
  }

  public QName getExtensionId() {
    return extensionId;
  }

  public int getBusAddr() {
    return busAddr;
  }

  @Override
  public String toString() {
    return "SelectExtensionParamList action=" + extensionAction + ", catalog=" + storageType + ":" + catalogPath + ", extension=" + extensionId + ", busAddr=" + busAddr;
  }
}
