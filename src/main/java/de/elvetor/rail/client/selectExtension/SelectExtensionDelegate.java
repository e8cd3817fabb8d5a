/*
 * Drives the extension-selection dialog. initializeDialog stores the controller and the caller's
 * parameters and loads an extension catalog from storage into a new AddConfigUI model. selected
 * builds a new result list and closes the dialog, and dialogClosing hands that list back.
 * initializeDialog must run before selected, because selected uses the stored controller, storage
 * type and catalog path. Five callbacks are empty.
 */
package de.elvetor.rail.client.selectExtension;

import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.models.xml.binder.XmlReader;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.uiModels.AddConfigUI;
import de.elvetor.rail.railway.Extension;
import de.elvetor.rail.railway.ModelRailwayCatalog;
import de.elvetor.service.base.ParameterList;
import de.elvetor.system.base.Storage;
import de.elvetor.system.base.SystemManager;

public class SelectExtensionDelegate implements DialogControllerDelegate<SelectExtensionParamList, SelectExtensionParamList> {

	private DialogController dlgCtrl;
	private String catalogPath;
	private String storageType;
	/**
	 * Starts as the caller's list and is replaced by selected, so closing without a selection
	 * returns the original list.
	 */
	private SelectExtensionParamList resultList;

	public SelectExtensionDelegate() {
	}
	
	@Override
	public void dialogCreated(DialogController controller) {
		
	}

	@Override
	public void dialogBindingsInitialized(DialogController controller) {
		
	}
	
	@Override
	public Model initializeDialog(DialogController dlgCtrl, SelectExtensionParamList resultList) throws Exception {
		this.dlgCtrl = dlgCtrl;
		this.resultList = resultList;
		this.storageType = resultList.getStorageType();
		this.catalogPath = resultList.getCatalogPath();
		AddConfigUI extensionUI = new AddConfigUI();
		try {
			Storage storage;
			String path;
			String baseFileName;
			// Splits the path at the last slash; for example, ext/catalog.xml gives directory ext
			// and file catalog.xml. With no slash, or a slash at index 0, the whole path is the
			// file name and the storage type's default storage is used.
			int slashPos = catalogPath.lastIndexOf("/");
			if (slashPos > 0) {
				path = catalogPath.substring(0, slashPos);
				baseFileName = catalogPath.substring(slashPos+1);
				Logger.info("Loading extensions from storage type=" + storageType + ", dir=" + path + ", filename=" + baseFileName);
				storage = SystemManager.getInstance().getStorage(storageType, path);
			}
			else {
				baseFileName = catalogPath;
				Logger.info("Loading extensions from storage type=" + storageType + ", filename=" + baseFileName);
				storage = SystemManager.getInstance().getStorage(storageType);
			}
			Model model = XmlReader.loadData(storage, baseFileName);
			// Any other loaded model type is ignored, which leaves the UI model without a catalog.
			if (model instanceof ModelRailwayCatalog) {
				extensionUI.setModelRailwayCatalog((ModelRailwayCatalog) model);
			}
	  	} catch (Exception ex) {
	  		Logger.error("Error loading extension from "+catalogPath);
	  	}
		return extensionUI;
	}

	@Override
	public void dialogShowing(DialogController controller) {
		
	}

	@Override
	public void dialogClosed(DialogController controller, boolean canceled, ParameterList parameters) {
		
	}

	@Override
	public void popupClosed(ModuleGroup popupModuleGroup) {
		
	}

	@Override
	public SelectExtensionParamList dialogClosing(DialogController controller, boolean canceled) {
		return resultList;
	}

	@Override
	public void backPressed(DialogController controller) {
		// Back closes the dialog with false, whereas selected closes it with true.
		controller.close(false);
	}
	
	public void selected(QName extensionAction, Extension extension, int busAddr) {
		// Keeps the storage type and catalog path of the original request and adds the action, the
		// extension's id and the bus address.
		this.resultList = new SelectExtensionParamList(extensionAction, storageType, catalogPath, extension.getId(), busAddr);
		dlgCtrl.close(true);
	}

}
