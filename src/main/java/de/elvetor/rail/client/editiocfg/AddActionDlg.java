/*
 * Starts adding something to the configuration being edited, based on what is selected in the
 * action tree, and finishes once the opened dialog returns. If the Cfg root is selected, it opens
 * a product picker over a bundled product catalog. For the item of a block product, or an action
 * on such an item, it asks for the name of a new route; for any other item it opens the add-action
 * popup. dialogClosed tells the answers apart by the type of list that comes back. A
 * QuestionBoxResult creates the route on the remembered ItemConn, and a SelectProductParamList
 * loads the catalog and adds the chosen product.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.gui.controller.base.TreeController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.gui.view.base.TreeNodePI;
import de.elvetor.models.tree.Model;
import de.elvetor.models.xml.binder.XmlReader;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.selectProduct.SelectProductParamList;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.FunctionType;
import de.elvetor.rail.model.ItemConn;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.model.StateScript;
import de.elvetor.rail.model.TrackPos;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.ModelRailwayCatalog;
import de.elvetor.rail.railway.Product;
import de.elvetor.rail.railway.ProductCfg;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.string.Helper;
import de.elvetor.system.base.Storage;
import de.elvetor.system.base.SystemManager;

public class AddActionDlg extends GuiDelegateOperation<EditCfgDelegate> {

  /**
   * Holds the block item only between asking for a route name and getting the answer. It is reset
   * on every execute, so an item from an earlier call is never reused.
   */
  private ItemConn itemConn = null;

  public AddActionDlg() {
  }

  @Override
  protected void execute(QName eventTargetId, EditCfgDelegate cfgDelegate, Controller sender, Model contextModel) throws ServiceException {
    TreeController actionTree = (TreeController) sender.getDialogController().getController(EditCfgDelegate.ID_ACTION_TREE);
    TreeNodePI selectedNode = actionTree.getSelectedNode();
    itemConn = null;
    if (selectedNode == null) {
      showMessage(sender, "Fehlende Auswahl", "Bitte wählen Sie ein angeschlossenes Produkt aus.");
      return;
    }
    Object selectedModel = selectedNode.getNodeModel();
    if (selectedModel instanceof Cfg) {
      // The picker gets a classpath catalog. Its storage type and path come back in the result,
      // and dialogClosed uses them to load the catalog again.
      SelectProductParamList selectProductDlgParam = new SelectProductParamList( "PI_Classpath", "auto/automation-products.xml" );
      openChildDialog( sender, ControllerBuilder.NAMESPACE.getQName( "select_product" ), "Produkt auswählen", selectProductDlgParam );
    }
    else {
      boolean addAction = (selectedModel instanceof ItemConn);
      // Nodes that are not a Cfg, an ItemConn or a RailAction do nothing.
      if (addAction || (selectedModel instanceof RailAction)) {
        ItemConn selectedItemConn;

        if (addAction) {
          selectedItemConn = (ItemConn) selectedModel;
        } else {
          RailAction railAction = (RailAction) selectedModel;
          selectedItemConn = railAction.getItemConn();
        }
        // A block product gets a name prompt instead of the popup, and its answer arrives in
        // dialogClosed as a QuestionBoxResult.
        if (selectedItemConn.getProduct() == Product.PRODUCT_BLOCK) {
          this.itemConn = selectedItemConn;
          sender.getDialogController().showInput("Fahrstraße anlegen", "Neues Fahrstraße anlegen:", null, "Anlegen", "Abbrechen");
        } else {
          sender.getDialogController().showPopup(ControllerBuilder.NAMESPACE.getQName("add_action"), "Aktion Hinzufügen", AbstractParameterList.EMPTY);
        }
      }
    }
  }

  /**
   * Called after dialog has beed closed and return controller has been activated.
   * <p>It is also possible to activate child modules/dialogs in this method.</p>
   *
   * @param dlgCtrl     the dialog controller the was opened by par
   * @param result      additional integer result for the dialog. For values see DialogController.RESULT_*
   * @param ok          true if dialog was closed with Ok, else cancel has beed pressed
   * @param contentList optional ParameterList containing data returned by the dialog
   */
  @Override
  public void dialogClosed(DialogController dlgCtrl, int result, boolean ok, ParameterList contentList) throws Exception {
    EditCfgDelegate cfgDelegate = (EditCfgDelegate) dlgCtrl.getDelegate();
    // Which dialog returned is decided by the type of the returned list; any other list is passed
    // to the base class.
    if (contentList instanceof QuestionBoxResult) {
      if (ok) {
        if (itemConn != null) {
          String actionName = ((QuestionBoxResult) contentList).getInputValue();
          // Cancelled or empty input creates nothing.
          if (!Helper.isNullOrEmpty(actionName)) {
            QName fahrstrasseName = PiRailFactory.NAMESPACE.getQName(actionName);
            Cfg cfg = cfgDelegate.getUiModel().getCfg();
            EnumAction enumAction = new EnumAction(fahrstrasseName);
            enumAction.setItemID(itemConn.getId());
            // The route is an EnumAction of type Path in the route group. Its start TrackPos is
            // named after the item, and it gets one StateScript carrying the route's name as an
            // on-state. It is then added to the Cfg and selected in the tree.
            enumAction.setType(FunctionType.Path);
            enumAction.setGroup(ModelRailway.GROUP_FAHRSTRASSE);
            TrackPos rootPos = new TrackPos(PiRailFactory.NAMESPACE.getQName(itemConn.getName()));
            enumAction.setStartPos(rootPos);
            StateScript afterScript = new StateScript(fahrstrasseName, 'A', 0);
            enumAction.addOnState(afterScript);
            cfg.addFunc(enumAction);
            TreeController actionTree = cfgDelegate.getActionTree();
            actionTree.setSelectedModel(enumAction);
          }
        }
      }
    } else if (contentList instanceof SelectProductParamList) {
      if (ok) {
        SelectProductParamList selectedProduct = (SelectProductParamList) contentList;
        QName productItemID = selectedProduct.getItemID();
        QName productID = selectedProduct.getProductID();
        QName productCfgID = selectedProduct.getProductCfgID();
        // All three IDs are required; if any is missing, nothing is added.
        if ((productItemID != null) && (productID != null) && (productCfgID != null)) {
          Storage catalogStorage;
          String catalogPath = selectedProduct.getCatalogPath();
          // The path is split at its last '/': "auto/automation-products.xml" gives storage path
          // "auto" and file "automation-products.xml". With no slash, or one at index 0, the whole
          // path is used as the file name in the default storage for the type.
          int pos = catalogPath.lastIndexOf("/");
          if (pos > 0) {
            String storagePath = catalogPath.substring(0, pos);
            catalogPath = catalogPath.substring(pos+1);
            catalogStorage = SystemManager.getInstance().getStorage(selectedProduct.getStorageType(), storagePath);
          }
          else {
            catalogStorage = SystemManager.getInstance().getStorage(selectedProduct.getStorageType());
          }
          // The catalog is loaded again on every pick, and load errors propagate out of
          // dialogClosed.
          ModelRailwayCatalog devicesModel = (ModelRailwayCatalog) XmlReader.loadData(catalogStorage, catalogPath);
          Product product = devicesModel.getProduct(productID);
          if (product != null) {
            ProductCfg productCfg = product.getProductCfg(productCfgID);
            if (productCfg != null) {
              // A product or configuration that cannot be found is skipped silently. This local
              // itemConn hides the field and is only used to select the new item in the tree.
              ItemConn itemConn = cfgDelegate.addProduct(productItemID, product, productCfg);
              TreeController actionTree = cfgDelegate.getActionTree();
              actionTree.setSelectedModel(itemConn);
            }
          }
        }
      }
    } else {
      super.dialogClosed(dlgCtrl, result, ok, contentList);
    }
  }

}
