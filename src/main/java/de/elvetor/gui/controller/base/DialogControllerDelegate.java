package de.elvetor.gui.controller.base;

import de.elvetor.models.tree.Model;
import de.elvetor.service.base.ParameterList;

/**
 * Application hooks of one dialog; the class is named in the dialog definition (delegate) and
 * created with its no-arg constructor. Order: initializeDialog (controllers exist, returns the
 * dialog model), dialogCreated, dialogBindingsInitialized (views attached, values shown),
 * dialogShowing; later backPressed, dialogClosing (returns the result handed to the opener) and
 * dialogClosed for boxes and child dialogs the delegate opened itself.
 * @param <P> the parameters the dialog is opened with
 * @param <R> the result the dialog returns
 */
public interface DialogControllerDelegate<P extends ParameterList, R extends ParameterList> {

  public Model initializeDialog(DialogController dialogController, P parameters) throws Exception;

  public void dialogCreated(DialogController dialogController);

  public void dialogBindingsInitialized(DialogController dialogController);

  public void dialogShowing(DialogController dialogController);

  public void backPressed(DialogController dialogController);

  /**
   * @param ok true if the dialog is closed with OK
   * @return the dialog's result for its opener, may be null
   */
  public R dialogClosing(DialogController dialogController, boolean ok);

  public void popupClosed(ModuleGroup popupModuleGroup);

  /**
   * A box or child dialog opened by the delegate (not by an operation) was closed.
   * @param dialogController the dialog that opened it
   * @param ok true for OK/yes (or a chosen file)
   * @param result QuestionBoxResult, FileChooserResult or the child dialog's result
   */
  public default void dialogClosed(DialogController dialogController, boolean ok, ParameterList result) throws Exception {
  }

  /**
   * As dialogClosed(DialogController, boolean, ParameterList), with the handle returned when the
   * box was opened; by default calls that method.
   */
  public default void dialogClosed(DialogController dialogController, int handle, boolean ok, ParameterList result) throws Exception {
    dialogClosed(dialogController, ok, result);
  }
}
