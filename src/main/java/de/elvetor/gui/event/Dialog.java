package de.elvetor.gui.event;

import de.elvetor.gui.controller.base.ActionController;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.ImageChooserType;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.PopupController;
import de.elvetor.gui.controller.file.FileChooserParameter;
import de.elvetor.gui.guidef.DialogDef;
import de.elvetor.gui.guidef.DialogType;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.qnames.QName;
import de.elvetor.rights.RightsRequireListener;
import de.elvetor.service.base.ParameterList;

/**
 * Dialog interface for concrete implementations
 */
public interface Dialog extends UIContainer {

  /**
   * Getter for title. Default is the same as name
   * @return String key for title
   */
  public String getTitle();

  /**
   * Event called by datamodel when title has changed. Subclasses must change title in GUI element.
   * @param formTitle changed formTitle
   */
  public void onTitleChanged(String formTitle);

  /**
   * Binds a keyboard shortcut to an action on this dialog. The actionController given is the one
   * to run when the shortcut is pressed.
   */
  public void registerShortcut(QName actionID, ActionController actionController);

  /**
   * Return the dialog's controller
   * @return this dialog's controller
   */
  public DialogController getController();

  /**
   * Must be called by subclasses when a dialog is opened a la detail_form
   */
  public void showPopup(PopupController popupController, ModuleGroup moduleGroup, String context);

  /**
   * Open a child dialog like aDialogRef
   * @param dialogType for dialog type
   * @param parameterList GUI parameters
   */
  public void openChildDialog(DialogType dialogType, String guiParamDef, ParameterList parameterList);

  /**
   * Open a child dialog
   * @param dialogDef of child dialog
   * @param parameterList GUI parameters
   */
  @Deprecated
  public void openChildDialog(DialogDef dialogDef, String guiParamDef, ParameterList parameterList);

  /**
   * A subclass must call this method to inform that the user has closed the
   * dialog. This method calls the DialogControllers closing() method and returns
   * its return value.
   *
   * @return true, if application is close safety
   */
  public boolean closing(boolean applicationShutdown);

  /**
   * Sets guis' style e.g. "topbox, noscroll"
   *
   * @param style new style
   */
  public void setStyle(String style);

  /**
   * Sets dialog's controller
   * @param controller the dialog's controller
   */
  public void setController(DialogController controller);

  /**
   * Lower bound for the dialog's width, in the same units as the other size limits below. It
   * should not exceed the value passed to setMaxWidth.
   */
  public void setMinWidth(int minWidth);

  /**
   * Upper bound for the dialog's width. It should not be below the value passed to setMinWidth.
   */
  public void setMaxWidth(int maxWidth);

  /**
   * Lower bound for the dialog's height. It should not exceed the value passed to setMaxHeight.
   */
  public void setMinHeight(int minHeight);

  /**
   * Upper bound for the dialog's height. It should not be below the value passed to setMinHeight.
   */
  public void setMaxHeight(int maxHeight);

  /**
   * Modify all labels and hints on the gui where a language specific text is used
   */
  public void updateLanguage();

  /**
   * Shows a dialog window with the given message
   * @param title the title of the dialog
   * @param message the message to show
   */
  public void showMessage(String title, String message);

  /**
   * Shows a dialog with a yes/no question
   * @param title the title of the dialog
   * @param message the question to show
   */
  public void showQuestion(String title, String message, String yesAction, String trueCallback, String falseCallback);

  /**
   * Shows an input dialog
   * @param title The title of the dialog
   * @param message the question to show
   */
  public void showInput(String title, String message, String yesAction, String trueCallback, String falseCallback);

  /**
   * Shows a short message that needs no answer, unlike showMessage, which opens a dialog window.
   */
  public void showToast(String message);

  /**
   * Reads the given text out loud.
   */
  public void speak(String s);

  /**
   * Opens a file chooser configured by param. The callbackContext identifies the caller when the
   * chosen file is handed back.
   */
  public void showFileChooser(final String callbackContext, final FileChooserParameter param);

  /**
   * Asks for the rights this dialog needs. Listeners added with addRightsRequireListener are the
   * way to learn the outcome.
   */
  public void requireRights();

  /**
   * Registers a listener for the result of requireRights, so add it before calling requireRights.
   */
  public void addRightsRequireListener(RightsRequireListener listener);

  /**
   * Keeps this dialog above other windows while true. getAlwaysOnTop returns the value set here.
   */
  public void setAlwaysOnTop(boolean alwaysOnTop);

  public boolean getAlwaysOnTop();

  /**
   * Show the dialog as modalDlg dialog or pop-up window
   *
   * @param parentDlg the parent dialog, if null then there is no parent and a pop-up window is opened
   * @param modal     if true opens a modal dialog
   */
  public void show(Dialog parentDlg, boolean modal);

  /**
   * Shows a busy indicator until the next call of showBusy(false)
   * @param showBusy if true shows busy indicator else hides it
   */
  public void showBusy(boolean showBusy);

  /**
   * Opens an image chooser of the given type. As with showFileChooser, the callbackContext
   * identifies the caller when the result comes back.
   */
  public void showImageChooser(ImageChooserType type, String callbackContext);

  /**
   * Bring the dialog to the front above all other dialogs
   */
  public void toFront();

  /**
   * Bring the dialog to the back below all other dialogs
   */
  public void toBack();

  /**
   * Close this dialog with result and given parameters, removing the dialog.
   */
  public void close(boolean success, ParameterList parameterList);

  /**
   * Close the given pop-up and remove it. If isCancelled is false, then all pop-ups above the given one are closed too.
   * @param popup the pop-up to close
   * @param isCancelled opened dialog was cancelled
   */
  public void closePopup(PopupController popup, boolean isCancelled);
}
