/*
 * Validates the add-configuration dialog before handing its input to
 * SelectProductDelegate.selected. The entered name must map to a QName, a product and a product
 * configuration must be selected in their two tables, the name must not clash with an existing
 * action, and it must pass the ID rule for the selected product kind. Each failing check shows a
 * localized message and returns, so the delegate is called only after every check has passed.
 * Where duplicates are searched depends on the parent dialog: a Locomotive edited through an
 * EditCfgDelegate is checked against that configuration, and anything else is checked against the
 * global model railway.
 */
package de.elvetor.rail.client.selectProduct;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editiocfg.EditCfgDelegate;
import de.elvetor.rail.client.uiModels.AddConfigUI;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.Action;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.TrackPos;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.Product;
import de.elvetor.rail.railway.ProductCfg;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.rail.railway.RailBlock;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

import java.util.Properties;

/**
 * Operation for the select board/product dialog: checks the entered name and
 * the selected product and configuration before passing them to the delegate.
 */
public class SelectProduct extends GuiDelegateOperation<SelectProductDelegate> {

  @Override
  protected void execute(QName actionID, SelectProductDelegate delegate, Controller controller, Model xmlModel) throws ServiceException {
    AddConfigUI addConfigUI = (AddConfigUI) xmlModel;
    String nameText = addConfigUI.getId();
    // A null QName means no usable name was entered; this check runs first so every later step can
    // rely on id.
    QName id = EnumAction.NAMESPACE.getQName(nameText);
    if (id == null) {
      showMessage(controller,
          SystemManager.getInstance().getLocalizedMessage("selectProductNameEmpty_H", null, null),
          SystemManager.getInstance().getLocalizedMessage("selectProductNameEmpty_TXT", null, null));
      return;
    }
    TableController productTable = (TableController) controller.getControllerGroup().getController(GuiBuilder.NAMESPACE.getQName("productTable"));
    // Only the first selected row is read; a null return means no product is selected.
    Product selProduct = (Product) productTable.getSelectedRow(0);
    if (selProduct == null) {
      showMessage(controller,
          SystemManager.getInstance().getLocalizedMessage("selectProductSelectProduct_H", null, null),
          SystemManager.getInstance().getLocalizedMessage("selectProductSelectProduct_TXT", null, null));
      return;
    }
    TableController productCfgTable = (TableController) controller.getControllerGroup().getController(GuiBuilder.NAMESPACE.getQName("productCfgTable"));
    ProductCfg selProductCfg = (ProductCfg) productCfgTable.getSelectedRow(0);
    if (selProductCfg == null) {
      showMessage(controller,
          SystemManager.getInstance().getLocalizedMessage("selectProductSelectConfig_H", null, null),
          SystemManager.getInstance().getLocalizedMessage("selectProductSelectConfig_TXT", null, null));
      return;
    }

    // railDevice and editConfig stay null unless the parent dialog exists and its delegate is an
    // EditCfgDelegate; they decide where the duplicate search below happens.
    DialogController parentDlgCtrl = controller.getDialogController().getParentDialogController();
    EditCfgDelegate editCfgDelegate;
    RailDevice railDevice = null;
    Cfg editConfig = null;
    if (parentDlgCtrl != null) {
      DialogControllerDelegate dlgDelegate = parentDlgCtrl.getDelegate();
      if (dlgDelegate instanceof EditCfgDelegate) {
        editCfgDelegate = (EditCfgDelegate) dlgDelegate;
        railDevice = editCfgDelegate.getRailDevice();
        editConfig = editCfgDelegate.getUiModel().getCfg();
      }
    }
    // instanceof is false for null, so without an EditCfgDelegate parent the else branch runs;
    // editConfig is set in the same branch that sets railDevice.
    if (railDevice instanceof Locomotive) {
      Action currentAction = editConfig.getAction(id);
      if (currentAction != null) {
        Properties dlgProps = new Properties();
        // The clashing action is passed under the key "action" so the localized text can refer to
        // it.
        dlgProps.put("action", currentAction);
        showMessage(controller,
            SystemManager.getInstance().getLocalizedMessage("selectProductDupName_H", null, null),
            SystemManager.getInstance().getLocalizedMessage("selectProductDupName_TXT", null, dlgProps));
        return;
      }
    }
    else {
      // For devices other than locomotives the name is looked up in the whole model railway; an
      // existing action that is not yet connected to an item does not block the selection.
      RailAction currentAction = PiRail.getInstance().getModelRailway().getRailAction(null, id);
      if ((currentAction != null) && (currentAction.getItemConn() != null)) {
        // Action already connected to an item, configuration not allowed
        Properties dlgProps = new Properties();
        dlgProps.put("action", currentAction);
        showMessage(controller,
            SystemManager.getInstance().getLocalizedMessage("selectProductDupName_H", null, null),
            SystemManager.getInstance().getLocalizedMessage("selectProductDupName_TXT", null, dlgProps));
        return;
      }
    }

    String checkIdMessage;
    // From here the name part of the QName is validated, not the raw text as typed.
    nameText = id.getName();
    // The product ID selects the rule: IR balise products need a valid position ID, block products
    // a valid block ID, and all others a valid action ID. Each checker returns null when the ID is
    // valid and otherwise a reason, which is appended on a new line below the localized text.
    if (selProduct.getId() == ProductCfg.ID_IR_BALISE) {
      checkIdMessage = TrackPos.checkPosID(nameText);
      if (checkIdMessage != null) {
        Properties dlgProps = new Properties();
        dlgProps.put("id", nameText);
        showMessage(controller,
            SystemManager.getInstance().getLocalizedMessage("selectProductInvalidPosID_H", null, null),
            SystemManager.getInstance().getLocalizedMessage("selectProductInvalidPosID_TXT", null, dlgProps) + "\n" + checkIdMessage);
        return;
      }
    }
    else if (selProduct.getId() == ProductCfg.ID_BLOCK) {
      checkIdMessage = RailBlock.checkBlockID(nameText);
      if (checkIdMessage != null) {
        Properties dlgProps = new Properties();
        dlgProps.put("id", nameText);
        showMessage(controller,
            SystemManager.getInstance().getLocalizedMessage("selectProductInvalidBlockID_H", null, null),
            SystemManager.getInstance().getLocalizedMessage("selectProductInvalidBlockID_TXT", null, dlgProps) + "\n" + checkIdMessage);
        return;
      }
    }
    else {
      checkIdMessage = Action.checkID(nameText);
      if (checkIdMessage != null) {
        Properties dlgProps = new Properties();
        dlgProps.put("id", nameText);
        showMessage(controller,
            SystemManager.getInstance().getLocalizedMessage("selectProductInvalidName_H", null, null),
            SystemManager.getInstance().getLocalizedMessage("selectProductInvalidName_TXT", null, dlgProps) + "\n" + checkIdMessage);
        return;
      }
    }

    // Reached only when all checks passed; the delegate stores the result and closes the dialog
    // with OK.
    delegate.selected(id, selProduct, selProductCfg);
  }
}
