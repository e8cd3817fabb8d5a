/*
 * Backs the select product dialog. initializeDialog stores the dialog controller and the incoming
 * parameters, loads the product catalog from storage into an AddConfigUI, and returns that model
 * for binding. selected, which SelectProduct calls after validation, replaces resultList with the
 * chosen action name and the product and configuration IDs, keeps the storage type and catalog
 * path, and closes the dialog with OK. dialogClosing returns resultList, which after a back press
 * is still the incoming list. initializeDialog must run before selected, because selected uses
 * dlgCtrl, storageType and catalogPath.
 */
package de.elvetor.rail.client.selectProduct;

import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.models.xml.binder.XmlReader;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.uiModels.AddConfigUI;
import de.elvetor.rail.railway.ModelRailwayCatalog;
import de.elvetor.rail.railway.Product;
import de.elvetor.rail.railway.ProductCfg;
import de.elvetor.service.base.ParameterList;
import de.elvetor.system.base.Storage;
import de.elvetor.system.base.SystemManager;

/**
 * Delegate for select board/product dialog.
 */
public class SelectProductDelegate implements DialogControllerDelegate<SelectProductParamList, SelectProductParamList> {

  private DialogController dlgCtrl;
  /**
   * Holds the incoming parameter list until selected replaces it; dialogClosing returns it whether
   * or not the dialog was closed with OK.
   */
  private SelectProductParamList resultList;
  private String storageType;
  private String catalogPath;

  @Override
  public Model initializeDialog(DialogController dlgCtrl, SelectProductParamList paramList) throws Exception {
    this.dlgCtrl = dlgCtrl;
    this.resultList = paramList;
    this.storageType = paramList.getStorageType();
    this.catalogPath = paramList.getCatalogPath();
    AddConfigUI addConfigUI = new AddConfigUI();
    Model xmlModel;
    try {
      String dirPath;
      String filename;
      // A slash after the first character splits the path: "a/b.xml" gives dir "a" and file
      // "b.xml". With no slash, or only a slash at index 0, the whole path is used as the file
      // name in the type's default storage.
      int pos = catalogPath.lastIndexOf("/");
      Storage storage;
      if (pos > 0) {
        dirPath = catalogPath.substring(0, pos);
        filename = catalogPath.substring(pos+1);
        Logger.info("Loading products from storage type="+storageType+", dir="+dirPath+", filename="+filename);
        storage = SystemManager.getInstance().getStorage(storageType, dirPath);
      }
      else {
        Logger.info("Loading products from storage type="+storageType+", filename="+catalogPath);
        storage = SystemManager.getInstance().getStorage(storageType);
        filename = catalogPath;
      }
      xmlModel = XmlReader.loadData(storage, filename);
      // A catalog is set only when the loaded data is a ModelRailwayCatalog; other types leave the
      // UI model without one.
      if (xmlModel instanceof ModelRailwayCatalog) {
        ModelRailwayCatalog mrData = (ModelRailwayCatalog) xmlModel;
        addConfigUI.setModelRailwayCatalog(mrData);
      }
    }
    catch (Exception ex) {
      // Load errors are only logged, so the dialog still opens with an AddConfigUI that has no
      // catalog.
      Logger.error("Error loading catalog from "+catalogPath, ex);
    }

    return addConfigUI;
  }

  @Override
  public void backPressed(DialogController dlgCtrl) {
    dlgCtrl.close(false);
  }

  public void selected(QName actionName, Product product, ProductCfg cfg) {
    QName productID = product.getId();
    QName cfgID = cfg.getId();
    // The new list makes dialogClosing return the selection; the product and configuration are
    // reduced to their IDs.
    resultList = new SelectProductParamList(actionName, storageType, catalogPath, productID, cfgID);
    dlgCtrl.close(true);
  }

  @Override
  public SelectProductParamList dialogClosing(DialogController dlgCtrl, boolean ok) {
    return this.resultList;
  }

  @Override
  public void dialogCreated(DialogController dlgCtrl) {
  }

  @Override
  public void dialogBindingsInitialized(DialogController dlgCtrl) {
  }

  @Override
  public void dialogShowing(DialogController dlgCtrl) {
  }

  @Override
  public void dialogClosed(DialogController dlgCtrl, boolean ok, ParameterList resultData) {
  }

  @Override
  public void popupClosed(ModuleGroup sourceModuleGroup) {
  }

}
