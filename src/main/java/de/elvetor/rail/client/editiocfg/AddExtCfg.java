/*
 * Adds an extension from the extension catalog to the port selected in ioCfgTree: execute opens
 * select_extension, a confirmed close hands the chosen extension, name and bus address to
 * EditCfgDelegate.addExtension. Without a selected port nothing opens.
 */
package de.elvetor.rail.client.editiocfg;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.TreeController;
import de.elvetor.gui.view.base.TreeNodePI;
import de.elvetor.models.tree.Model;
import de.elvetor.models.xml.binder.XmlReader;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.selectExtension.SelectExtensionParamList;
import de.elvetor.rail.model.PortCfg;
import de.elvetor.rail.railway.Extension;
import de.elvetor.rail.railway.ModelRailwayCatalog;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;
import de.elvetor.system.base.SystemManager;

public class AddExtCfg extends GuiDelegateOperation<EditCfgDelegate> {

  /**
   * Together these form the catalog path "ext/extensions.xml" that the picker gets and that
   * dialogClosed loads again.
   */
  public static final String EXT_CATALOG_DIR = "ext";
  public static final String EXT_CATALOG_FILE = "extensions.xml";

  /**
   * Set in execute and read in dialogClosed; a later execute on another port replaces it.
   */
  private PortCfg portCfg;

  @Override
  protected void execute(QName actionID, EditCfgDelegate delegate, Controller source, Model contextModel) throws ServiceException {
    // The tree is found in the source's controller group under TestAction's tree ID.
    TreeController ioCfgTree = (TreeController) source.getControllerGroup().getController(TestAction.ID_IO_CFG_TREE);
    TreeNodePI selectedNode = ioCfgTree.getSelectedNode();
    // Only port nodes qualify; any other selection, or none, opens nothing and keeps the earlier
    // portCfg.
    if ((selectedNode != null) && (selectedNode.getNodeModel() instanceof PortCfg)) {
      portCfg = (PortCfg) selectedNode.getNodeModel();
      SelectExtensionParamList params = new SelectExtensionParamList(null, SystemManager.STORAGE_CLASSPATH, EXT_CATALOG_DIR + "/" + EXT_CATALOG_FILE, null, 0);
      // select_extension opens only after portCfg is remembered, since dialogClosed adds the
      // extension to that port.
      openChildDialog(source, NAMESPACE.getQName("select_extension"), "Erweiterung auswählen", params);
    }
  }

  public void dialogClosed(DialogController dlgCtrl, int actionCode, boolean answer, ParameterList param) throws Exception {
    if (param instanceof SelectExtensionParamList) {
      SelectExtensionParamList extParams = (SelectExtensionParamList) param;
      // Needs both a confirmed close and a chosen extension ID; a cancel or empty choice adds
      // nothing.
      if (answer && (extParams.getExtensionId() != null)) {
        // The catalog is loaded from the storage type the picker returns, in directory ext, file
        // extensions.xml.
        ModelRailwayCatalog catalog = (ModelRailwayCatalog) XmlReader.loadData(SystemManager.getInstance().getStorage(extParams.getStorageType(), EXT_CATALOG_DIR), EXT_CATALOG_FILE);
        Extension extension = catalog.getExtension(extParams.getExtensionId());
        // An ID the catalog does not know adds nothing.
        if (extension != null) {
          ((EditCfgDelegate) dlgCtrl.getDelegate()).addExtension(portCfg, extParams.getExtensionAction(), extension, extParams.getBusAddr());
        }
      }
    }
    else {
      // Results of any other dialog go to the superclass's handling.
      super.dialogClosed(dlgCtrl, actionCode, answer, param);
    }
  }
}
