/*
 * Moves the selected panel by one column or row and keeps the position fields and the panel
 * reference in step. The current column and row are read from the two integer controllers and one
 * of them is changed according to the button id. The resulting position is then written into the
 * selected PanelRef, and the delegate is told about the change.
 */
package de.elvetor.rail.client.railroad;

import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.gui.controller.base.IntegerController;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.rail.track.PanelRef;
import de.elvetor.service.base.ServiceException;

public class ChangePanelPos extends GuiDelegateOperation<EditRailRoadDelegate> {

  private static final QName ID_PANEL_ROW_DEC = ControllerBuilder.NAMESPACE.getQName("panelRowDec");
  private static final QName ID_PANEL_ROW_INC = ControllerBuilder.NAMESPACE.getQName("panelRowInc");
  private static final QName ID_PANEL_COL_DEC = ControllerBuilder.NAMESPACE.getQName("panelColDec");
  private static final QName ID_PANEL_COL_INC = ControllerBuilder.NAMESPACE.getQName("panelColInc");

  /**
   * An empty position field counts as 0, so the first increment gives 1.
   */
  private int getInt(Integer value) {
    if (value == null) return 0;
    return value;
  }

  @Override
  protected void execute(QName id, EditRailRoadDelegate delegate, Controller controller, Model model) throws ServiceException {
    MutableControllerGroup controllerGroup = controller.getControllerGroup();
    IntegerController colController = (IntegerController) controllerGroup.getController(EditRailRoadDelegate.ID_PANEL_POS_COL);
    int col = getInt(colController.getIntegerValue());
    IntegerController rowController = (IntegerController) controllerGroup.getController(EditRailRoadDelegate.ID_PANEL_POS_ROW);
    int row = getInt(rowController.getIntegerValue());

    if (id == ID_PANEL_COL_DEC) {
      // Values are kept between 0 and 1000: decrementing 0 or incrementing 1000 leaves the field
      // unchanged.
      if (col > 0) {
        col--;
        colController.setValue(col);
      }
    } else if (id == ID_PANEL_COL_INC) {
      if (col < 1000) {
        col++;
        colController.setValue(col);
      }
    } else if (id == ID_PANEL_ROW_DEC) {
      if (row > 0) {
        row--;
        rowController.setValue(row);
      }
    } else if (id == ID_PANEL_ROW_INC) {
      if (row < 1000) {
        row++;
        rowController.setValue(row);
      }
    }

    // This runs for every id, even unknown ones or a change that was blocked at a limit, so the
    // panel always takes the values currently shown.
    PanelRef panelRef = delegate.getSelectedPanelRef();
    if (panelRef != null) {
      panelRef.setX(col);
      panelRef.setY(row);
      delegate.updatePanelPos(panelRef);
    }
  }
}
