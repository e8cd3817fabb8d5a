/*
 * Save operation that passes the upload to EditRailRoadDelegate.saveGrid, which runs it on its own
 * thread and reports the outcome.
 */
package de.elvetor.rail.client.railroad;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editcfg.SaveCfgOperation;
import de.elvetor.service.base.ServiceException;

public class RailroadCfgUpload extends SaveCfgOperation<EditRailRoadDelegate> {

  public RailroadCfgUpload() {
  }

  @Override
  protected void execute(QName qName, EditRailRoadDelegate delegate, Controller controller, Model model) throws ServiceException {
    delegate.saveGrid();
  }
}
