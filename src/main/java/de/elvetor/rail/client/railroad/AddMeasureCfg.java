/*
 * Creates a new named measuring section in the railroad configuration that EditRailRoadDelegate is
 * editing. execute opens an input box, and dialogClosed acts when that box is closed. A confirmed
 * input creates a MeasureCfg with the entered name and adds it. Other dialog results go to the
 * default handling.
 */
package de.elvetor.rail.client.railroad;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.track.MeasureCfg;
import de.elvetor.rail.track.RailroadCfg;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;

public class AddMeasureCfg extends GuiDelegateOperation<EditRailRoadDelegate> {

  @Override
  protected void execute(QName id, EditRailRoadDelegate delegate, Controller controller, Model model) throws ServiceException {
    controller.getDialogController().showInput("Neue Messstrecke", "Name der Messstrecke", "",
        "Anlegen","Abbruch");
  }

  @Override
  public void dialogClosed(DialogController controller, int resultCode, boolean confirmed, ParameterList parameters) throws Exception {
    if (parameters instanceof QuestionBoxResult) {
      if (confirmed) {
        // No check is made on the input, so an empty name still creates a measuring section.
        String inputValue = ((QuestionBoxResult) parameters).getInputValue();
        EditRailRoadDelegate delegate = (EditRailRoadDelegate) controller.getDelegate();
        RailroadCfg railroadCfg = delegate.getRailroadCfg();
        MeasureCfg measureCfg = new MeasureCfg();
        measureCfg.setName(inputValue);
        railroadCfg.addMeasureCfg(measureCfg);
      }
    } else {
      super.dialogClosed(controller, resultCode, confirmed, parameters);
    }
  }
}
