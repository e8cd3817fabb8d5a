/*
 * Dialog delegate that shows the model railway held by PiRail as the dialog's model. Apart from
 * setup, the back key and closing, every lifecycle callback does nothing. The back key closes the
 * dialog, and closing always returns an empty parameter list, so the dialog passes no result to
 * its caller.
 */
package de.elvetor.rail.client;

import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.models.tree.Model;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.service.base.AbstractParameterList;
import de.elvetor.service.base.ParameterList;

public class StatisticsDelegate implements DialogControllerDelegate {

  @Override
  public void dialogCreated(DialogController dialogController) {

  }

  /**
   * The dialog's parameters are ignored, and the returned railway becomes the model its bindings
   * read from.
   */
  @Override
  public Model initializeDialog(DialogController dialogController, ParameterList parameterList) throws Exception {
    return PiRail.getInstance().getModelRailway();
  }

  @Override
  public void dialogBindingsInitialized(DialogController dialogController) {

  }

  @Override
  public void dialogShowing(DialogController dialogController) {

  }

  @Override
  public void dialogClosed(DialogController dialogController, int resultCode, boolean accepted, ParameterList parameterList) {

  }

  /**
   * Passing false to close marks this exit as not accepted, and no result is produced anyway
   * because dialogClosing returns an empty list.
   */
  @Override
  public void backPressed(DialogController dialogController) {
    dialogController.close(false);
  }

  @Override
  public ParameterList dialogClosing(DialogController dialogController, boolean valid) {
    return AbstractParameterList.EMPTY;
  }

  @Override
  public void popupClosed(ModuleGroup popup) {

  }
}
