/*
 * Lets the user pick a file for a dialog, either from the classpath storage folder given in the
 * parameter list or from an external file chooser. initializeDialog lists that folder into the
 * dialog's file table and keeps the dialog controller. ShowFileChooser later calls
 * externalFileSelected, which stores the chosen path and closes the dialog as confirmed.
 * dialogClosing then writes the chosen name into the shared parameter list and returns it as the
 * result.
 */
package de.elvetor.rail.client.file;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ListController;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.guidef.KeyAndValue;
import de.elvetor.gui.guidef.StringTable;
import de.elvetor.models.tree.Model;
import de.elvetor.service.base.ParameterList;
import de.elvetor.string.Helper;
import de.elvetor.system.base.Storage;
import de.elvetor.system.base.SystemManager;

public class SelectAssetFileDelegate implements DialogControllerDelegate<SelectAssetFileParamList, SelectAssetFileParamList> {

  private SelectAssetFileParamList parameterList;
  private DialogController dlgCtrl;
  /**
   * Stays null unless the external chooser delivered a path, and it decides which branch
   * dialogClosing takes.
   */
  private String externalFilePath = null;

  public SelectAssetFileParamList getParameterList() {
    return parameterList;
  }

  @Override
  public Model initializeDialog(DialogController dlgCtrl, SelectAssetFileParamList parameterList) throws Exception {
    this.parameterList = parameterList;
    this.dlgCtrl = dlgCtrl;
    Storage storage = SystemManager.getInstance().getStorage("PI_Classpath", parameterList.getDirPath());
    String[] fileNames = storage.list();
    return StringTable.fromArray(GuiBuilder.NAMESPACE.getQName("FileList"), fileNames);
  }

  @Override
  public void backPressed(DialogController controller) {
    controller.close(false);
  }

  @Override
  public void popupClosed(ModuleGroup module) {

  }

  @Override
  public SelectAssetFileParamList dialogClosing(DialogController controller, boolean confirmed) {
    // The file name stays null when the dialog is cancelled or no row is selected, so callers get
    // a null file name in those cases.
    String fileName = null;
    if (confirmed) {
      if (externalFilePath == null) {
        ListController listCtrl = (ListController) controller.getController(GuiBuilder.NAMESPACE.getQName("filesList"));
        if (listCtrl != null) {
          KeyAndValue selectedRow = (KeyAndValue) listCtrl.getSelectedRow(0);
          if (selectedRow != null) {
            String dirPath = parameterList.getDirPath();
            // The selected name is joined to the folder with a slash, so dirPath "assets" and row
            // "a.xml" give "assets/a.xml"; an empty or null folder gives just "a.xml".
            if (Helper.isNullOrEmpty(dirPath)) {
              fileName = selectedRow.getValue();
            } else {
              fileName = dirPath + "/" + selectedRow.getValue();
            }
          }
        }
      } else {
        fileName = externalFilePath;
        // The storage type is switched because an external path is not relative to the classpath
        // storage that the dialog listed.
        parameterList.setStorageType("PI_Private-Downloads");
      }
    }
    parameterList.setFileName(fileName);
    return parameterList;
  }

  @Override
  public void dialogCreated(DialogController controller) {
  }

  @Override
  public void dialogBindingsInitialized(DialogController controller) {

  }

  @Override
  public void dialogShowing(DialogController controller) {

  }

  @Override
  public void dialogClosed(DialogController controller, int resultCode, boolean confirmed, ParameterList parameters) {

  }

  public void externalFileSelected( String externalFilePath) {
    this.externalFilePath = externalFilePath;
    // Closing as confirmed sends control to dialogClosing, which takes the external branch because
    // the path is now set.
    dlgCtrl.close(true);
  }
}
