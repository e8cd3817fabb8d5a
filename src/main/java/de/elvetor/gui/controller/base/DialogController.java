package de.elvetor.gui.controller.base;

import de.elvetor.gui.controller.file.FileChooserParameter;
import de.elvetor.gui.controller.file.FileChooserResult;
import de.elvetor.gui.event.Dialog;
import de.elvetor.gui.guidef.Application;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.gui.guidef.DialogDef;
import de.elvetor.gui.guidef.DialogType;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Context;
import de.elvetor.models.tree.EventListener;
import de.elvetor.models.tree.EventSender;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ParameterList;
import de.elvetor.service.base.ServiceException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runtime root of one dialog: its controllers by ID, its model, delegate and validator, and the
 * gui.event.Dialog that shows it.
 * <p>Building (ControllerBuilder): <code>new DialogController()</code> (or the definition's
 * dialogClass), {@link #init}, {@link #setDelegate}, one {@link #addController} per controller
 * created with this dialog as parent group, then {@link #start} with the opening parameters.</p>
 * <p>Operations run through {@link #runOperation}. Message, question and input boxes, file
 * choosers and child dialogs opened while an operation runs (or handles a result) report back to
 * that operation's dialogClosed, all others to the delegate's. The result reaches
 * <code>dialogClosed(this, handle, ok, result)</code>, where handle is the number the show
 * method returned.</p>
 * <p>Platform side: the Dialog shows the boxes, showQuestion(title, message, btnYes, btnNo,
 * btnCancel) and showInput(title, message, initialValue, btnOk, btnCancel), and reports their end
 * with {@link #boxClosed(int, QName, String)} (getLastBoxHandle() gives the handle inside the
 * show call) or {@link #boxClosed(QName, String)} for the box opened last. A file or image
 * chooser gets the handle as callbackContext and reports with {@link #fileChooserClosed}. A
 * child dialog's DialogController is built with this one as parent; its close reports here.
 * The user closing the window is reported with {@link #closing}, the back key with
 * {@link #backPressed}.</p>
 */
public class DialogController implements MutableControllerGroup, EventSender {

  private static final int BOX_MESSAGE = 1;
  private static final int BOX_QUESTION = 2;
  private static final int BOX_INPUT = 3;
  private static final int BOX_FILE = 4;
  private static final int CHILD_DIALOG = 5;

  /**
   * An open box or child dialog: whom its result goes to (a GuiOperation, or null for the
   * delegate).
   */
  private static class Pending {
    final int handle;
    final int kind;
    final GuiOperation receiver;
    final String title;
    QName dialogID;

    Pending(int handle, int kind, GuiOperation receiver, String title) {
      this.handle = handle;
      this.kind = kind;
      this.receiver = receiver;
      this.title = title;
    }
  }

  private QName dialogID;
  private ControllerBuilder controllerBuilder;
  private Context context;
  private Dialog dialog;
  private DialogController parentDialogController;
  private DialogControllerDelegate delegate;
  private DialogValidator validator;
  private Model model;
  private ParameterList parameters;
  private UIContainer uiContainer;
  private Controller focusController;
  private boolean closed = false;

  private final Map<QName, Controller> controllers = new LinkedHashMap<QName, Controller>();
  private final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
  private final Map<QName, ActionController> shortCuts = new LinkedHashMap<QName, ActionController>();
  private final List<Pending> pendings = new ArrayList<Pending>();
  private final ThreadLocal<GuiOperation> currentOperation = new ThreadLocal<GuiOperation>();
  private int nextHandle = 1;
  private int lastBoxHandle = -1;

  public DialogController() {
  }

  /**
   * First call after construction.
   * @param dialogID the dialog's ID in the GUI definition
   * @param controllerBuilder the builder, used for modules and child dialogs
   * @param context the binding context (data root)
   * @param dialog the platform dialog showing this one; it gets this controller as its controller
   * @param parentDialogController the dialog that opened this one as child, null if none
   */
  public void init(QName dialogID, ControllerBuilder controllerBuilder, Context context, Dialog dialog, DialogController parentDialogController) {
    this.dialogID = dialogID;
    this.controllerBuilder = controllerBuilder;
    this.context = context;
    this.parentDialogController = parentDialogController;
    this.dialog = dialog;
    if (dialog != null) {
      dialog.setController(this);
    }
  }

  public QName getDialogID() {
    return dialogID;
  }

  public ControllerBuilder getControllerBuilder() {
    return controllerBuilder;
  }

  public Dialog getDialogComp() {
    return dialog;
  }

  public DialogController getParentDialogController() {
    return parentDialogController;
  }

  public void setDelegate(DialogControllerDelegate delegate) {
    this.delegate = delegate;
  }

  public DialogControllerDelegate getDelegate() {
    return delegate;
  }

  public void setValidator(DialogValidator validator) {
    this.validator = validator;
  }

  public DialogValidator getValidator() {
    return validator;
  }

  /**
   * The parameters the dialog was started with
   */
  public ParameterList getParameters() {
    return parameters;
  }

  public boolean isClosed() {
    return closed;
  }

  //------------------------------------------------------------------ lifecycle

  /**
   * Runs the dialog's start after all controllers are added: delegate.initializeDialog (its model
   * becomes the dialog model), dialogCreated, activate on the Dialog (views attached, values
   * shown), dialogBindingsInitialized and dialogShowing.
   */
  @SuppressWarnings("unchecked")
  public void start(ParameterList parameters) throws Exception {
    this.parameters = parameters;
    if (delegate != null) {
      Model dialogModel = delegate.initializeDialog(this, parameters);
      if (dialogModel != null) {
        setModel(dialogModel);
      }
      delegate.dialogCreated(this);
    }
    if (dialog != null) {
      activate(dialog);
    }
    if (delegate != null) {
      delegate.dialogBindingsInitialized(this);
    }
    showing();
  }

  /**
   * The dialog is becoming visible; tells the delegate.
   */
  public void showing() {
    if (delegate != null) {
      delegate.dialogShowing(this);
    }
  }

  /**
   * Attaches all views to the widgets in uiContainer (normally the Dialog) and shows the current
   * model values; called again after the model's content changed.
   */
  public void activate(UIContainer uiContainer) {
    this.uiContainer = uiContainer;
    for (Controller controller : getControllers()) {
      try {
        controller.activate(uiContainer);
      }
      catch (Exception ex) {
        Logger.error("Error activating controller ID=" + controller.getID() + " in dialog " + dialogID, ex);
      }
    }
    if (dialog != null) {
      synchronized (shortCuts) {
        for (Map.Entry<QName, ActionController> entry : shortCuts.entrySet()) {
          dialog.registerShortcut(entry.getKey(), entry.getValue());
        }
      }
    }
  }

  public UIContainer getUIContainer() {
    return uiContainer;
  }

  /**
   * Detaches all views from their widgets.
   */
  public void deactivate() {
    for (Controller controller : getControllers()) {
      controller.deactivate();
    }
    uiContainer = null;
  }

  /**
   * The back key was pressed; the delegate decides, without delegate the dialog is cancelled.
   */
  public void backPressed() {
    if (delegate != null) {
      delegate.backPressed(this);
    }
    else {
      close(false);
    }
  }

  /**
   * Closes the dialog. With ok, the focused field is saved and the validator may refuse. The
   * delegate's dialogClosing gives the result, the Dialog is closed with it and the opener of a
   * child dialog gets it in dialogClosed.
   */
  public void close(boolean ok) {
    if (closed) return;
    if (ok) {
      Controller focusCtrl = focusController;
      if (focusCtrl instanceof ValueController) {
        ((ValueController) focusCtrl).saveValue();
      }
      if ((validator != null) && !validator.validate(this)) {
        return;
      }
    }
    ParameterList result = dialogClosing(ok);
    closed = true;
    if (dialog != null) {
      dialog.close(ok, result);
    }
    closed(ok, result);
  }

  /**
   * Called through Dialog.closing when the user closed the dialog's window; the dialog counts as
   * cancelled.
   * @return true, the dialog may close
   */
  public boolean closing(boolean applicationShutdown) {
    if (!closed) {
      ParameterList result = dialogClosing(false);
      closed = true;
      closed(false, result);
    }
    return true;
  }

  private ParameterList dialogClosing(boolean ok) {
    if (delegate != null) {
      try {
        return delegate.dialogClosing(this, ok);
      }
      catch (Exception ex) {
        Logger.error("Error in dialogClosing of dialog " + dialogID, ex);
      }
    }
    return null;
  }

  private void closed(boolean ok, ParameterList result) {
    for (Controller controller : getControllers()) {
      try {
        controller.closing();
      }
      catch (Exception ex) {
        Logger.error("Error closing controller ID=" + controller.getID(), ex);
      }
    }
    uiContainer = null;
    focusController = null;
    if (parentDialogController != null) {
      parentDialogController.childDialogClosed(this, ok, result);
    }
  }

  //------------------------------------------------------------------ controller group

  @Override
  public Context getContext() {
    return context;
  }

  @Override
  public void addController(Controller controller) {
    synchronized (controllers) {
      controllers.put(controller.getID(), controller);
    }
  }

  @Override
  public void removeController(Controller controller) {
    synchronized (controllers) {
      if (controllers.get(controller.getID()) == controller) {
        controllers.remove(controller.getID());
      }
    }
  }

  @Override
  public List<Controller> getControllers() {
    synchronized (controllers) {
      return new ArrayList<Controller>(controllers.values());
    }
  }

  @Override
  public Controller getController(QName controllerID) {
    Controller controller;
    synchronized (controllers) {
      controller = controllers.get(controllerID);
    }
    if (controller == null) {
      controller = findNestedController(getControllers(), controllerID);
    }
    return controller;
  }

  /**
   * Searches the groups nested in controllers (modules) for controllerID.
   */
  static Controller findNestedController(List<Controller> controllers, QName controllerID) {
    for (Controller controller : controllers) {
      if (controller instanceof ControllerGroup) {
        Controller found = ((ControllerGroup) controller).getController(controllerID);
        if (found != null) return found;
      }
    }
    return null;
  }

  @Override
  public DialogController getDialogController() {
    return this;
  }

  @Override
  public ControllerGroup getParentGroup() {
    return null;
  }

  @Override
  public Controller getParentController() {
    return null;
  }

  @Override
  public Model getModel() {
    return model;
  }

  @Override
  public void setModel(Model model) {
    Model oldModel = this.model;
    this.model = model;
    if (oldModel != model) {
      fireModelChanged(this, listeners, oldModel, model);
    }
  }

  @Override
  public void addListener(EventListener listener) {
    if (!listeners.contains(listener)) listeners.add(listener);
  }

  @Override
  public void removeListener(EventListener listener) {
    listeners.remove(listener);
  }

  /**
   * Tells the listeners of a ModelSource that its model changed: VALUE_CHANGED with the source as
   * event source, so bindings on it fetch the model again.
   */
  static void fireModelChanged(EventSender source, List<EventListener> listeners, Model oldModel, Model newModel) {
    for (EventListener listener : listeners) {
      try {
        listener.eventOccured(source, EventListener.VALUE_CHANGED, source, null, oldModel, newModel);
      }
      catch (Exception ex) {
        Logger.error("Error notifying model listener " + listener, ex);
      }
    }
  }

  public Controller getFocusController() {
    return focusController;
  }

  /**
   * Called by controllers when their view got (controller) or lost (null) the focus.
   */
  public void setFocusController(Controller focusController) {
    this.focusController = focusController;
  }

  //------------------------------------------------------------------ operations

  /**
   * Runs operation for source; boxes it opens report back to it. An exception is logged and a
   * ServiceException's message is shown to the user.
   * @param operationID the ID of the control or action that triggered it
   * @param dataContext the model the operation is about
   */
  public void runOperation(GuiOperation operation, QName operationID, Controller source, Model dataContext) {
    if (operation == null) return;
    GuiOperation previous = currentOperation.get();
    currentOperation.set(operation);
    try {
      operation.execute(operationID, source, dataContext);
    }
    catch (ServiceException ex) {
      Logger.error("Error executing operation ID=" + operationID + " in dialog " + dialogID, ex);
      showMessage(operationID == null ? "Error" : operationID.getName(), ex.getMessage());
    }
    catch (Exception ex) {
      Logger.error("Error executing operation ID=" + operationID + " in dialog " + dialogID, ex);
    }
    finally {
      currentOperation.set(previous);
    }
  }

  /**
   * Runs operation from within another one (e.g. a figure's click handler); like runOperation.
   */
  public void subAction(GuiOperation operation, QName operationID, Controller source, Model dataContext) {
    runOperation(operation, operationID, source, dataContext);
  }

  /**
   * Registers a keyboard shortcut for actionController (whose operation is operation).
   */
  public void addShortCut(QName shortCut, GuiOperation operation, ActionController actionController) {
    synchronized (shortCuts) {
      shortCuts.put(shortCut, actionController);
    }
    if ((dialog != null) && (uiContainer != null)) {
      dialog.registerShortcut(shortCut, actionController);
    }
  }

  /**
   * Runs the action registered for shortCut.
   * @return false if there is none
   */
  public boolean processShortCut(QName shortCut) {
    ActionController actionController;
    synchronized (shortCuts) {
      actionController = shortCuts.get(shortCut);
    }
    if (actionController == null) return false;
    actionController.doAction(null);
    return true;
  }

  //------------------------------------------------------------------ boxes and child dialogs

  private Pending addPending(int kind, GuiOperation receiver, String title) {
    synchronized (pendings) {
      Pending pending = new Pending(nextHandle++, kind, receiver, title);
      pendings.add(pending);
      lastBoxHandle = pending.handle;
      return pending;
    }
  }

  private Pending removePending(int handle) {
    synchronized (pendings) {
      for (int i = 0; i < pendings.size(); i++) {
        if (pendings.get(i).handle == handle) return pendings.remove(i);
      }
    }
    return null;
  }

  /**
   * The handle of the box or chooser opened last; a Dialog may read it inside its show call.
   */
  public int getLastBoxHandle() {
    synchronized (pendings) {
      return lastBoxHandle;
    }
  }

  private void deliver(Pending pending, boolean ok, ParameterList result) {
    GuiOperation previous = currentOperation.get();
    currentOperation.set(pending.receiver);
    try {
      if (pending.receiver != null) {
        pending.receiver.dialogClosed(this, pending.handle, ok, result);
      }
      else if (delegate != null) {
        delegate.dialogClosed(this, pending.handle, ok, result);
      }
    }
    catch (Exception ex) {
      Logger.error("Error handling result of dialog/box \"" + pending.title + "\" in dialog " + dialogID, ex);
    }
    finally {
      currentOperation.set(previous);
    }
  }

  /**
   * Shows a message box; its end reports a QuestionBoxResult with YES_OK and ok=true.
   * @return the box's handle
   */
  public int showMessage(String title, String message) {
    return messageFor(currentOperation.get(), title, message);
  }

  /**
   * Shows a question box with two or (btnCancel not null) three buttons. Yes reports ok=true and
   * YES_OK, no and cancel report ok=false with NO resp. CANCEL.
   * @return the box's handle
   */
  public int showQuestion(String title, String message, String btnYes, String btnNo, String btnCancel) {
    return questionFor(currentOperation.get(), title, message, btnYes, btnNo, btnCancel);
  }

  /**
   * Shows an input box; OK reports ok=true and the text as QuestionBoxResult.getInputValue.
   * @return the box's handle
   */
  public int showInput(String title, String message, String initialValue, String btnOk, String btnCancel) {
    return inputFor(currentOperation.get(), title, message, initialValue, btnOk, btnCancel);
  }

  /**
   * Shows a file chooser; its end reports a FileChooserResult, ok=true if a file was chosen.
   * @return the chooser's handle
   */
  public int showFileChooser(String title, FileChooserParameter parameter) {
    return fileChooserFor(currentOperation.get(), title, parameter);
  }

  /**
   * Shows an image chooser; like showFileChooser it reports a FileChooserResult.
   */
  public int showImageChooser(String title, ImageChooserType type) {
    Pending pending = addPending(BOX_FILE, currentOperation.get(), title);
    if (dialog == null) {
      Logger.warn("Dialog " + dialogID + " has no UI for image chooser " + title);
    }
    else {
      dialog.showImageChooser(type, Integer.toString(pending.handle));
    }
    return pending.handle;
  }

  /**
   * Shows a short message that needs no answer.
   */
  public void showToast(String message) {
    if (dialog != null) dialog.showToast(message);
    else Logger.info("Toast: " + message);
  }

  int messageFor(GuiOperation receiver, String title, String message) {
    Pending pending = addPending(BOX_MESSAGE, receiver, title);
    if (dialog == null) {
      Logger.warn("Dialog " + dialogID + " has no UI for message " + title + ": " + message);
    }
    else {
      dialog.showMessage(title, message);
    }
    return pending.handle;
  }

  int questionFor(GuiOperation receiver, String title, String message, String btnYes, String btnNo, String btnCancel) {
    Pending pending = addPending(BOX_QUESTION, receiver, title);
    if (dialog == null) {
      Logger.warn("Dialog " + dialogID + " has no UI for question " + title + ": " + message);
    }
    else {
      dialog.showQuestion(title, message, btnYes, btnNo, btnCancel);
    }
    return pending.handle;
  }

  int inputFor(GuiOperation receiver, String title, String message, String initialValue, String btnOk, String btnCancel) {
    Pending pending = addPending(BOX_INPUT, receiver, title);
    if (dialog == null) {
      Logger.warn("Dialog " + dialogID + " has no UI for input " + title + ": " + message);
    }
    else {
      dialog.showInput(title, message, initialValue, btnOk, btnCancel);
    }
    return pending.handle;
  }

  int fileChooserFor(GuiOperation receiver, String title, FileChooserParameter parameter) {
    Pending pending = addPending(BOX_FILE, receiver, title);
    if (dialog == null) {
      Logger.warn("Dialog " + dialogID + " has no UI for file chooser " + title);
    }
    else {
      dialog.showFileChooser(Integer.toString(pending.handle), parameter);
    }
    return pending.handle;
  }

  /**
   * A message, question or input box was closed.
   * @param handle the handle returned when the box was opened
   * @param selectedButton QuestionBoxResult.YES_OK, NO or CANCEL
   * @param inputValue the text entered in an input box, else null
   */
  public void boxClosed(int handle, QName selectedButton, String inputValue) {
    Pending pending = removePending(handle);
    if (pending == null) {
      Logger.warn("Dialog " + dialogID + ": no open box with handle " + handle);
      return;
    }
    QuestionBoxResult result = new QuestionBoxResult(pending.title, selectedButton, (pending.kind == BOX_INPUT) ? inputValue : null);
    deliver(pending, selectedButton == QuestionBoxResult.YES_OK, result);
  }

  /**
   * The message, question or input box opened last and still open was closed.
   */
  public void boxClosed(QName selectedButton, String inputValue) {
    int handle = -1;
    synchronized (pendings) {
      for (int i = pendings.size() - 1; i >= 0; i--) {
        int kind = pendings.get(i).kind;
        if ((kind == BOX_MESSAGE) || (kind == BOX_QUESTION) || (kind == BOX_INPUT)) {
          handle = pendings.get(i).handle;
          break;
        }
      }
    }
    boxClosed(handle, selectedButton, inputValue);
  }

  /**
   * A file or image chooser was closed.
   * @param callbackContext the callbackContext it was opened with
   * @param filePath the chosen path, null if cancelled
   */
  public void fileChooserClosed(String callbackContext, String filePath) {
    Pending pending = null;
    try {
      pending = removePending(Integer.parseInt(callbackContext));
    }
    catch (NumberFormatException ex) {
      // not one of ours, reported below
    }
    if (pending == null) {
      Logger.warn("Dialog " + dialogID + ": no open file chooser for " + callbackContext);
      return;
    }
    deliver(pending, filePath != null, new FileChooserResult(filePath));
  }

  /**
   * Opens the dialog childDialogID (its DialogType, or old-style DialogDef) as a child of this one
   * through the Dialog. Its result comes back to dialogClosed of the opener.
   * @return the handle passed to dialogClosed
   */
  public int openChildDialog(QName childDialogID, String title, ParameterList parameters) {
    return childDialogFor(currentOperation.get(), childDialogID, title, parameters);
  }

  int childDialogFor(GuiOperation receiver, QName childDialogID, String title, ParameterList parameters) {
    if (controllerBuilder == null) {
      throw new IllegalStateException("Dialog " + dialogID + " has no ControllerBuilder to open " + childDialogID);
    }
    if (dialog == null) {
      throw new IllegalStateException("Dialog " + dialogID + " has no UI to open " + childDialogID);
    }
    Application application = controllerBuilder.getApplication();
    Model definition = application.get(Application.ID_DIALOG, childDialogID);
    if (definition == null) {
      definition = application.get(Application.ID_DIALOGDEF, childDialogID);
    }
    if (!(definition instanceof DialogType) && !(definition instanceof DialogDef)) {
      throw new IllegalArgumentException("Unknown dialog ID=" + childDialogID);
    }
    Pending pending = addPending(CHILD_DIALOG, receiver, title);
    pending.dialogID = childDialogID;
    if (definition instanceof DialogType) {
      dialog.openChildDialog((DialogType) definition, title, parameters);
    }
    else {
      dialog.openChildDialog((DialogDef) definition, title, parameters);
    }
    return pending.handle;
  }

  /**
   * Called by a child dialog when it closed; the latest open child of its dialog ID gets the
   * result.
   */
  public void childDialogClosed(DialogController childDialogController, boolean ok, ParameterList result) {
    Pending pending = null;
    synchronized (pendings) {
      for (int i = pendings.size() - 1; i >= 0; i--) {
        Pending candidate = pendings.get(i);
        if ((candidate.kind == CHILD_DIALOG) && (candidate.dialogID == childDialogController.getDialogID())) {
          pending = pendings.remove(i);
          break;
        }
      }
    }
    if (pending == null) {
      pending = new Pending(-1, CHILD_DIALOG, null, null);
    }
    deliver(pending, ok, result);
  }

  //------------------------------------------------------------------ popups

  /**
   * Shows module moduleID as popup over this dialog (null if it cannot be loaded): a PopupController loads it through
   * ControllerBuilder.loadModule with this dialog as data source and shows it with
   * Dialog.showPopup. The popup's module group gets parameters through its host
   * (PopupController.getParameters).
   */
  public PopupController showPopup(QName moduleID, String title, ParameterList parameters) {
    if (controllerBuilder == null) {
      throw new IllegalStateException("Dialog " + dialogID + " has no ControllerBuilder to show popup " + moduleID);
    }
    PopupController popupController = new PopupController();
    popupController.init(moduleID, this, title, parameters);
    try {
      controllerBuilder.loadModule(popupController, moduleID, this, ".");
    }
    catch (Exception ex) {
      Logger.error("Error loading popup module " + moduleID + " in dialog " + dialogID, ex);
      return null;
    }
    return popupController;
  }

  /**
   * Called by PopupController.closePopup: removes the popup from the Dialog and tells the
   * delegate.
   */
  void popupClosed(PopupController popupController, ModuleGroup moduleGroup) {
    if (dialog != null) {
      dialog.closePopup(popupController, false);
    }
    if ((delegate != null) && (moduleGroup != null)) {
      try {
        delegate.popupClosed(moduleGroup);
      }
      catch (Exception ex) {
        Logger.error("Error in popupClosed of dialog " + dialogID, ex);
      }
    }
  }

  @Override
  public String toString() {
    return "DialogController " + dialogID;
  }
}
