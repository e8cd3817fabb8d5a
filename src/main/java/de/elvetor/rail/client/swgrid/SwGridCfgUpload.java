/*
 * Saves the switch grid being edited: as a SaveCfgOperation typed for EditSwitchGridDelegate, its
 * execute hands the work to the delegate's saveGrid and ignores the action ID and argument.
 */
package de.elvetor.rail.client.swgrid;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.SaveCfgOperation;
import de.elvetor.service.base.ServiceException;

public class SwGridCfgUpload extends SaveCfgOperation<EditSwitchGridDelegate> {

  public SwGridCfgUpload() {
  }

  @Override
  protected void execute( QName actionID, EditSwitchGridDelegate switchGridDel, Controller controller, Model argument ) throws ServiceException {
    switchGridDel.saveGrid();
  }
}
