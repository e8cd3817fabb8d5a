/*
 * Tests how a DialogController routes the close of message and question boxes. A box opened from a
 * running GuiOperation is reported to that operation's dialogClosed together with its handle,
 * while a box opened directly on the controller goes to the delegate. BoxDialog and
 * RecordingDelegate only record what reaches them, and the assertions compare those records as
 * strings, so a change in their formatting must be mirrored in the expected values.
 */
package de.elvetor.gui.controller.base;

import de.elvetor.gui.controller.file.FileChooserParameter;
import de.elvetor.gui.event.Dialog;
import de.elvetor.gui.guidef.DialogDef;
import de.elvetor.gui.guidef.DialogType;
import de.elvetor.gui.ui.base.UIFactory;
import de.elvetor.models.tree.Context;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rights.RightsRequireListener;
import de.elvetor.service.base.ParameterList;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class DialogControllerBoxTest {

  static final Namespace NS = Namespace.getInstance("de.elvetor.gui");

  /** Dialog that only records the boxes it is asked to show. */
  static class BoxDialog implements Dialog {
    /**
     * Entries in call order, such as "question Delete?" or "message Info"; the tests compare them
     * by index and by toString.
     */
    final List<String> shown = new ArrayList<String>();
    DialogController controller;

    public UIFactory getUIFactory() { return null; }
    public String getTitle() { return "test"; }
    public void onTitleChanged(String formTitle) { }
    public void registerShortcut(QName actionID, ActionController actionController) { }
    public DialogController getController() { return controller; }
    public void showPopup(PopupController popupController, ModuleGroup moduleGroup, String context) { }
    public void openChildDialog(DialogType dialogType, String guiParamDef, ParameterList parameterList) { }
    public void openChildDialog(DialogDef dialogDef, String guiParamDef, ParameterList parameterList) { }
    /**
     * Forwards to the controller set by setController, so the controller decides on closing.
     */
    public boolean closing(boolean applicationShutdown) { return controller.closing(applicationShutdown); }
    public void setStyle(String style) { }
    public void setController(DialogController controller) { this.controller = controller; }
    public void setMinWidth(int minWidth) { }
    public void setMaxWidth(int maxWidth) { }
    public void setMinHeight(int minHeight) { }
    public void setMaxHeight(int maxHeight) { }
    public void updateLanguage() { }
    public void showMessage(String title, String message) { shown.add("message " + title); }
    public void showQuestion(String title, String message, String btnYes, String btnNo, String btnCancel) { shown.add("question " + title); }
    public void showInput(String title, String message, String initialValue, String btnOk, String btnCancel) { shown.add("input " + title); }
    public void showToast(String message) { }
    public void speak(String s) { }
    public void showFileChooser(String callbackContext, FileChooserParameter param) { shown.add("file " + callbackContext); }
    public void requireRights() { }
    public void addRightsRequireListener(RightsRequireListener listener) { }
    public void setAlwaysOnTop(boolean alwaysOnTop) { }
    public boolean getAlwaysOnTop() { return false; }
    public void show(Dialog parentDlg, boolean modal) { }
    public void showBusy(boolean showBusy) { }
    public void showImageChooser(ImageChooserType type, String callbackContext) { }
    public void toFront() { }
    public void toBack() { }
    public void close(boolean success, ParameterList parameterList) { }
    public void closePopup(PopupController popup, boolean isCancelled) { }
  }

  /** Asks a question; after a yes it shows a message, whose end must come back here too. */
  static class AskOperation extends GuiOperation {
    /**
     * Handle returned by showQuestion, used later to close exactly this box.
     */
    int handle;
    final List<String> results = new ArrayList<String>();

    @Override
    public void execute(QName operationID, Controller source, Model dataContext) {
      handle = showQuestion(source, "Delete?", "Really delete?", "Yes", "No", null);
    }

    @Override
    public void dialogClosed(DialogController dialogController, int handle, boolean ok, ParameterList result) {
      QuestionBoxResult box = (QuestionBoxResult) result;
      // Records "<handle> true Delete? yes_ok" from the handle, the ok flag, the box title and the
      // selected button name.
      results.add(handle + " " + ok + " " + box.getTitle() + " " + box.getSelectedButton().getName());
      // Only a confirmed Delete? opens the follow-up; the close of the Deleted message itself
      // opens no further box.
      if ("Delete?".equals(box.getTitle()) && ok) {
        dialogController.showMessage("Deleted", "done");
      }
    }
  }

  static class RecordingDelegate implements DialogControllerDelegate<ParameterList, ParameterList> {
    final List<String> results = new ArrayList<String>();

    public Model initializeDialog(DialogController dialogController, ParameterList parameters) { return null; }
    public void dialogCreated(DialogController dialogController) { }
    public void dialogBindingsInitialized(DialogController dialogController) { }
    public void dialogShowing(DialogController dialogController) { }
    public void backPressed(DialogController dialogController) { }
    public ParameterList dialogClosing(DialogController dialogController, boolean ok) { return null; }
    public void popupClosed(ModuleGroup popupModuleGroup) { }

    @Override
    public void dialogClosed(DialogController dialogController, boolean ok, ParameterList result) {
      // Casts to QuestionBoxResult, so every box reaching the delegate here must report that type.
      results.add(ok + " " + ((QuestionBoxResult) result).getTitle());
    }
  }

  private DialogController createDialog(BoxDialog dialog, RecordingDelegate delegate) {
    DialogController dialogController = new DialogController();
    // Uses a context without a root and no further arguments; init hands the dialog this
    // controller, as the first test asserts.
    dialogController.init(NS.getQName("testDialog"), null, new Context(null), dialog, null);
    dialogController.setDelegate(delegate);
    return dialogController;
  }

  @Test
  public void questionResultReachesTheAskingOperation() {
    BoxDialog dialog = new BoxDialog();
    RecordingDelegate delegate = new RecordingDelegate();
    DialogController dialogController = createDialog(dialog, delegate);
    // The assertion proves that init called setController on the dialog.
    assertSame(dialogController, dialog.getController());
    AskOperation operation = new AskOperation();
    DefaultActionController action = new DefaultActionController();
    action.init(NS.getQName("deleteBtn"), dialogController, operation);
    dialogController.addController(action);

    // Runs the operation through the action, which opens the question box.
    action.doAction(null);
    assertEquals("[question Delete?]", dialog.shown.toString());
    int questionHandle = operation.handle;
    // a box the delegate opens meanwhile reports to the delegate
    int infoHandle = dialogController.showMessage("Info", "meanwhile");
    // Each box gets its own handle, which is what keeps the two reports apart.
    assertNotEquals(questionHandle, infoHandle);

    // Closing the question with YES_OK calls the operation with ok true; its follow-up puts
    // "message Deleted" at index 2 of shown, after the question and Info.
    dialogController.boxClosed(questionHandle, QuestionBoxResult.YES_OK, null);
    assertEquals("[" + questionHandle + " true Delete? yes_ok]", operation.results.toString());
    assertTrue(delegate.results.isEmpty());
    // the message shown from the operation's dialogClosed is the operation's too
    assertEquals("message Deleted", dialog.shown.get(2));

    // Here the handle-less overload reaches the operation as the close of the Deleted message, the
    // last box opened, while Info stays open.
    dialogController.boxClosed(QuestionBoxResult.YES_OK, null);
    assertEquals(2, operation.results.size());
    assertTrue(operation.results.get(1).endsWith("true Deleted yes_ok"));

    dialogController.boxClosed(infoHandle, QuestionBoxResult.YES_OK, null);
    // The Info box, opened directly on the controller, reaches the delegate with ok true and its
    // title.
    assertEquals("[true Info]", delegate.results.toString());
    // a closed box is not reported twice
    dialogController.boxClosed(questionHandle, QuestionBoxResult.YES_OK, null);
    // The question's handle was already used, so the count stays at two.
    assertEquals(2, operation.results.size());
  }

  @Test
  public void noAndCancelAreNotOk() {
    BoxDialog dialog = new BoxDialog();
    DialogController dialogController = createDialog(dialog, new RecordingDelegate());
    AskOperation operation = new AskOperation();
    DefaultActionController action = new DefaultActionController();
    action.init(NS.getQName("ask"), dialogController, operation);
    // Starts the operation directly through runOperation instead of doAction, with no data
    // context.
    dialogController.runOperation(operation, action.getID(), action, null);
    // A NO close gives ok false and the button name no.
    dialogController.boxClosed(operation.handle, QuestionBoxResult.NO, null);
    assertEquals("[" + operation.handle + " false Delete? no]", operation.results.toString());
    // With ok false the operation opens no Deleted message, so only the question was shown.
    assertEquals(1, dialog.shown.size());
  }
}
