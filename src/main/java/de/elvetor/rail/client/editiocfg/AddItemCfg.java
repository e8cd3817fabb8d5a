/*
 * Lets the user add a catalog product to the edited configuration through two chained dialogs.
 * execute opens an asset-file chooser for XML catalogs. A confirmed close of that chooser opens a
 * product chooser for the chosen file. A confirmed product choice loads the catalog, looks up the
 * product and its configuration and hands them to EditCfgDelegate.addProduct. The two closes are
 * told apart only by the type of the returned parameter list.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.tree.Model;
import de.elvetor.models.xml.binder.XmlReader;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.file.SelectAssetFileParamList;
import de.elvetor.rail.client.selectProduct.SelectProductParamList;
import de.elvetor.rail.railway.ModelRailwayCatalog;
import de.elvetor.rail.railway.Product;
import de.elvetor.rail.railway.ProductCfg;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.Storage;
import de.elvetor.system.base.SystemManager;

public class AddItemCfg extends GuiDelegateOperation<EditCfgDelegate> {

  private QName type = null;

	@Override
	protected void execute(QName actionID, EditCfgDelegate controllerDelegate, Controller source, Model actionModel) throws ServiceException {
    // Looks for files matching *.xml under catalog in the PI_Classpath storage.
    SelectAssetFileParamList dialogParams = new SelectAssetFileParamList("PI_Classpath", "catalog", "*.xml", null);
    openChildDialog( source, NAMESPACE.getQName("select_asset_file"), "Katalog auswählen", dialogParams);
	}

  public void dialogClosed(DialogController childDialogController, int actionCode, boolean answer, ParameterList param) throws Exception {
    if (param instanceof SelectAssetFileParamList) {
      if (answer) {
        SelectAssetFileParamList fileParams = (SelectAssetFileParamList) param;
        SelectProductParamList productParams = new SelectProductParamList( fileParams.getStorageType(), fileParams.getFileName());
        // The product chooser is opened as a child of the closed file chooser and gets its storage
        // type and file name, so it reads the same catalog.
        childDialogController.openChildDialog(ControllerBuilder.NAMESPACE.getQName("select_product"), "Produkt auswählen", productParams);
      }
    }
    else if (param instanceof SelectProductParamList) {
      if (answer) {
        SelectProductParamList productParams = (SelectProductParamList) param;
        QName itemID = productParams.getItemID();
        QName productID = productParams.getProductID();
        QName productCfgID = productParams.getProductCfgID();
        // All three IDs must be set; otherwise the close adds nothing.
        if ((itemID != null) && (productID != null) && (productCfgID != null)) {
          String catalogPath = productParams.getCatalogPath();
          // Splits the path at its last slash, e.g. catalog/sub/rail.xml gives storage folder
          // catalog/sub and file rail.xml. With no slash, or a slash only at index 0, the default
          // storage is used and the path is unchanged.
          int slashPos = catalogPath.lastIndexOf("/");
          Storage storage;
          if (slashPos > 0) {
            storage = SystemManager.getInstance().getStorage(productParams.getStorageType(), catalogPath.substring(0, slashPos));
            catalogPath = catalogPath.substring(slashPos+1);
          }
          else {
            storage = SystemManager.getInstance().getStorage(productParams.getStorageType());
          }
          ModelRailwayCatalog catalog = (ModelRailwayCatalog) XmlReader.loadData(storage, catalogPath);
          Product product = catalog.getProduct(productID);
          // A product or configuration ID that the catalog lacks is skipped without a message.
          if (product != null) {
            ProductCfg productCfg = product.getProductCfg(productCfgID);
            if (productCfg != null) {
              ((EditCfgDelegate) childDialogController.getDelegate()).addProduct(itemID, product, productCfg);
            }
          }
        }
      }
    }
    else {
      super.dialogClosed(childDialogController, actionCode, answer, param);
    }
  }

}
