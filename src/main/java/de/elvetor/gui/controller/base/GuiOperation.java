package de.elvetor.gui.controller.base;

import de.elvetor.models.tree.Model;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;

/**
 * User operation, named by class in the GUI definition (operationType className) and created
 * with its no-arg constructor. The DialogController runs it (DialogController.runOperation) when
 * its control is used. Boxes and child dialogs it opens while running, or while handling a
 * result, report back to its dialogClosed, as do those opened with the helpers below.
 */
public abstract class GuiOperation {

  /**
   * Namespace of the GUI definitions, the same object as ControllerBuilder.NAMESPACE
   */
  public static final Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");

  public GuiOperation() {
  }

  /**
   * Runs this operation.
   * @param operationID the ID of the control (or action) that triggered it
   * @param source the controller that triggered it
   * @param dataContext the model the operation is about, e.g. the row of a list or the model of
   *                    the source's group
   */
  public abstract void execute(QName operationID, Controller source, Model dataContext) throws ServiceException;

  /**
   * A box or child dialog opened by this operation was closed. Default: nothing.
   * @param dialogController the dialog that opened it
   * @param ok true for OK/yes (or a chosen file)
   * @param result QuestionBoxResult, FileChooserResult or the child dialog's result
   */
  public void dialogClosed(DialogController dialogController, boolean ok, ParameterList result) throws Exception {
  }

  /**
   * As dialogClosed(DialogController, boolean, ParameterList) with the handle returned when the box
   * was opened; by default calls that method.
   */
  public void dialogClosed(DialogController dialogController, int handle, boolean ok, ParameterList result) throws Exception {
    dialogClosed(dialogController, ok, result);
  }

  /**
   * Opens dialog dialogID as child of source's dialog; its result comes back to dialogClosed.
   */
  public int openChildDialog(Controller source, QName dialogID, String title, ParameterList parameters) {
    return source.getDialogController().childDialogFor(this, dialogID, title, parameters);
  }

  /**
   * Shows a message box in source's dialog; its end reports to the operation running then (static,
   * as used from static helpers of operations).
   */
  public static int showMessage(Controller source, String title, String message) {
    return source.getDialogController().showMessage(title, message);
  }

  /**
   * @param btnCancel label of a third button, null for none
   * @return the box's handle as passed to dialogClosed
   */
  public int showQuestion(Controller source, String title, String message, String btnYes, String btnNo, String btnCancel) {
    return source.getDialogController().questionFor(this, title, message, btnYes, btnNo, btnCancel);
  }

  public int showInput(Controller source, String title, String message, String initialValue, String btnOk, String btnCancel) {
    return source.getDialogController().inputFor(this, title, message, initialValue, btnOk, btnCancel);
  }
}
