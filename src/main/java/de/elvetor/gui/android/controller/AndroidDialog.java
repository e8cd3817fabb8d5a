/*
 * Connects a DialogController to one Android activity: each request that touches views is queued
 * onto the UI thread with runOnUiThread, and user answers go back through controller callbacks
 * such as boxClosed and fileChooserClosed. Boxes and popups are AlertDialogs, and popups are kept
 * in opening order so closing one can close those opened after it. Image choosers and child
 * dialogs start other activities: chooser results are matched back by request code in
 * onActivityResult, and children find the opener's controller and their parameters through lookups
 * keyed by a Uri made for each child, which releaseChild clears. onActivityResult, processKey and
 * destroyed only take effect when the activity calls them.
 */
package de.elvetor.gui.android.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import de.elvetor.gui.android.UIFactoryAndroid;
import de.elvetor.gui.android.activity.DefaultActivity;
import de.elvetor.gui.android.activity.PiMobileActivity;
import de.elvetor.gui.android.adapter.AndroidViewContainer;
import de.elvetor.gui.controller.base.ActionController;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.ImageChooserType;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.PopupController;
import de.elvetor.gui.controller.base.QuestionBoxResult;
import de.elvetor.gui.controller.file.FileChooserParameter;
import de.elvetor.gui.event.Dialog;
import de.elvetor.gui.guidef.DialogDef;
import de.elvetor.gui.guidef.DialogType;
import de.elvetor.gui.platform.android.AndroidApplication;
import de.elvetor.gui.ui.base.UIFactory;
import de.elvetor.log.Logger;
import de.elvetor.qnames.QName;
import de.elvetor.rights.RightsRequireListener;
import de.elvetor.service.base.ParameterList;
import de.elvetor.stream.StreamHelper;
import de.elvetor.system.base.SystemManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The gui.event.Dialog of one PiMobileActivity. Boxes are AlertDialogs whose end is reported with
 * DialogController.boxClosed, popups are AlertDialogs holding the module's layout.
 * <p>A child dialog is an activity started with the dialog's local name as intent action and a
 * Uri (intent data) under which the opener's DialogController is in AndroidApplication's cache
 * and the parameters here; the activity is the one of the app declaring an intent filter for that
 * action, else DefaultActivity. The child's DialogController reports its result to the opener's.</p>
 */
public class AndroidDialog implements Dialog {

  /** Intent extra: the title of a child dialog */
  public static final String EXTRA_TITLE = "de.elvetor.gui.title";
  private static final String CHILD_SCHEME = "pimobile";
  private static final int REQUEST_IMAGE_BASE = 0x4700;

  /**
   * Static, so each child Uri is unique across all dialogs of the process, even for the same
   * action.
   */
  private static final AtomicInteger childCounter = new AtomicInteger();
  /**
   * Static and synchronized, because the child activity reads it through the static
   * getChildParameters without a reference to this dialog.
   */
  private static final Map<Uri, ParameterList> childParameters = new Hashtable<Uri, ParameterList>();

  private final PiMobileActivity activity;
  private final UIFactory uiFactory;
  /**
   * Read by callbacks on the UI thread and by callers on any thread; methods copy it into a local
   * before the null check.
   */
  private volatile DialogController controller;
  private volatile String title;
  private volatile boolean alwaysOnTop = false;
  private volatile boolean closed = false;
  private final List<RightsRequireListener> rightsRequireListeners = new CopyOnWriteArrayList<RightsRequireListener>();
  /**
   * Keyed by the action's QName; processKey compares only the name part.
   */
  private final Map<QName, ActionController> shortcuts = new ConcurrentHashMap<QName, ActionController>();
  /**
   * Insertion order is opening order, which closePopup relies on; every access locks the map,
   * since closePopup may run on any thread while the dismiss listener runs on the UI thread.
   */
  private final Map<PopupController, android.app.Dialog> popups = new LinkedHashMap<PopupController, android.app.Dialog>();
  /**
   * Maps each pending request code to its callback context; an entry goes when the result arrives
   * or the start fails.
   */
  private final Map<Integer, String> imageRequests = new ConcurrentHashMap<Integer, String>();
  private int nextImageRequest = 0;
  /**
   * The busy and speech fields below are only read and written inside runnables passed to
   * runOnUiThread, and in onInit and destroyed.
   */
  private ProgressBar busyIndicator;
  private int busyCount = 0;
  private TextToSpeech textToSpeech;
  private boolean speechReady = false;
  private final List<String> pendingSpeech = new ArrayList<String>();

  public AndroidDialog(PiMobileActivity activity, UIFactory uiFactory) {
    this.activity = activity;
    this.uiFactory = uiFactory;
  }

  public Activity getActivity() {
    return activity;
  }

  @Override
  public UIFactory getUIFactory() {
    return uiFactory;
  }

  @Override
  public DialogController getController() {
    return controller;
  }

  @Override
  public void setController(DialogController controller) {
    this.controller = controller;
  }

  public boolean isClosed() {
    return closed;
  }

  //------------------------------------------------------------------ title, style, size

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public void onTitleChanged(final String formTitle) {
    // The title is stored even when null, but a null is not passed on, so the activity keeps the
    // title it shows.
    this.title = formTitle;
    if (formTitle == null) return;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        activity.setTitle(formTitle);
      }
    });
  }

  /**
   * The activity's layout defines the style.
   */
  @Override
  public void setStyle(String style) {
  }

  /**
   * An activity fills the screen; size limits do not apply.
   */
  @Override
  public void setMinWidth(int minWidth) {
  }

  @Override
  public void setMaxWidth(int maxWidth) {
  }

  @Override
  public void setMinHeight(int minHeight) {
  }

  @Override
  public void setMaxHeight(int maxHeight) {
  }

  /**
   * The texts of the layout are resources, which Android chooses by language itself; the title is
   * shown again.
   */
  @Override
  public void updateLanguage() {
    onTitleChanged(title);
  }

  @Override
  public void setAlwaysOnTop(boolean alwaysOnTop) {
    this.alwaysOnTop = alwaysOnTop;
  }

  @Override
  public boolean getAlwaysOnTop() {
    return alwaysOnTop;
  }

  /**
   * The activity is shown by Android when it starts.
   */
  @Override
  public void show(Dialog parentDlg, boolean modal) {
  }

  /**
   * Brings this dialog's activity to the front.
   */
  @Override
  public void toFront() {
    // A copy of the activity's own intent, pinned to this activity class; with REORDER_TO_FRONT an
    // already running instance is moved to the front of its task instead of a new one being made.
    Intent intent = new Intent(activity.getIntent());
    intent.setComponent(new ComponentName(activity, activity.getClass()));
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    activity.startActivity(intent);
  }

  /**
   * Moves the app's task behind the other apps.
   */
  @Override
  public void toBack() {
    // true lets the task move back even when this activity is not the root of its task.
    activity.moveTaskToBack(true);
  }

  //------------------------------------------------------------------ shortcuts

  @Override
  public void registerShortcut(QName actionID, ActionController actionController) {
    // Null ids or actions are ignored; registering the same id again replaces the earlier action.
    if ((actionID != null) && (actionController != null)) shortcuts.put(actionID, actionController);
  }

  /**
   * Runs the action of the shortcut for a key pressed with Ctrl ("ctrl+s") or a function key
   * ("F5"); shortcut names are compared ignoring case and blanks.
   * @return false if no shortcut matches
   */
  public boolean processKey(int keyCode, KeyEvent event) {
    String key;
    // Function keys map by offset from F1, so KEYCODE_F5 gives "F5".
    if ((keyCode >= KeyEvent.KEYCODE_F1) && (keyCode <= KeyEvent.KEYCODE_F12)) {
      key = "F" + (keyCode - KeyEvent.KEYCODE_F1 + 1);
    }
    else if (event.isCtrlPressed()) {
      // getUnicodeChar with meta state 0 gives the character without modifiers, so Ctrl+S yields
      // 's' and the key "ctrl+s"; keys with no printable character, such as arrows, give 0 and
      // match nothing.
      int ch = event.getUnicodeChar(0);
      if (ch == 0) return false;
      key = "ctrl+" + (char) ch;
    }
    else {
      return false;
    }
    for (Map.Entry<QName, ActionController> entry : shortcuts.entrySet()) {
      // Example: a shortcut named "Ctrl + S" becomes "Ctrl+S" without blanks and matches "ctrl+s"
      // ignoring case. The first match in the map's iteration order runs with a null argument, and
      // the key counts as consumed.
      if (entry.getKey().getName().replace(" ", "").equalsIgnoreCase(key)) {
        entry.getValue().doAction(null);
        return true;
      }
    }
    return false;
  }

  //------------------------------------------------------------------ boxes

  private String label(String label, String glossaryKey) {
    // An explicit label wins; otherwise the glossary text for the key is used.
    if (label != null) return label;
    return SystemManager.getInstance().getGlossaryString(glossaryKey);
  }

  private boolean isGone() {
    // A finishing or destroyed activity cannot show windows any more, so the box methods answer at
    // once in that case.
    return activity.isFinishing() || activity.isDestroyed();
  }

  /**
   * Reports the end of box handle once.
   */
  private class BoxResult implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private final int handle;
    private final QName cancelButton;
    private final EditText input;
    /**
     * A button click followed by a cancel or dismiss, or a late call, reports only once thanks to
     * compareAndSet.
     */
    private final AtomicBoolean reported = new AtomicBoolean(false);

    BoxResult(int handle, QName cancelButton, EditText input) {
      this.handle = handle;
      this.cancelButton = cancelButton;
      this.input = input;
    }

    void report(QName button) {
      if (!reported.compareAndSet(false, true)) return;
      DialogController dialogController = controller;
      // Without a controller the result is dropped but still counts as reported.
      if (dialogController == null) return;
      // The input text is only sent with YES_OK; NO and CANCEL give null even for an input box.
      String inputValue = ((input != null) && (button == QuestionBoxResult.YES_OK)) ? input.getText().toString() : null;
      dialogController.boxClosed(handle, button, inputValue);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      // Positive gives YES_OK, negative NO and the neutral button CANCEL.
      if (which == DialogInterface.BUTTON_POSITIVE) report(QuestionBoxResult.YES_OK);
      else if (which == DialogInterface.BUTTON_NEGATIVE) report(QuestionBoxResult.NO);
      else report(QuestionBoxResult.CANCEL);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
      // The back key or a touch outside reports the box's cancel value: YES_OK for message boxes,
      // CANCEL for question and input boxes.
      report(cancelButton);
    }
  }

  private int lastBoxHandle() {
    DialogController dialogController = controller;
    // Read when the box is requested, before the UI runnable runs; without a controller it is -1,
    // and report drops such results anyway.
    return (dialogController == null) ? -1 : dialogController.getLastBoxHandle();
  }

  /**
   * Message box with an OK button; closing it reports YES_OK.
   */
  @Override
  public void showMessage(final String title, final String message) {
    final BoxResult result = new BoxResult(lastBoxHandle(), QuestionBoxResult.YES_OK, null);
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // With the activity gone the message is only logged and answered as if OK was pressed, so
        // the controller gets its result.
        if (isGone()) {
          Logger.info("Message for closed dialog: " + title + ": " + message);
          result.report(QuestionBoxResult.YES_OK);
          return;
        }
        new AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(label(null, "ok"), result)
            .setOnCancelListener(result)
            .show();
      }
    });
  }

  /**
   * Question box: yes reports YES_OK, no NO, the third button (btnCancel, if not null) and
   * dismissing the box CANCEL.
   */
  @Override
  public void showQuestion(final String title, final String message, final String btnYes, final String btnNo, final String btnCancel) {
    final BoxResult result = new BoxResult(lastBoxHandle(), QuestionBoxResult.CANCEL, null);
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (isGone()) {
          result.report(QuestionBoxResult.CANCEL);
          return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(label(btnYes, "yes"), result)
            .setNegativeButton(label(btnNo, "no"), result)
            .setOnCancelListener(result);
        // The third button only appears when btnCancel is given; unlike yes and no it has no
        // glossary fallback.
        if (btnCancel != null) builder.setNeutralButton(btnCancel, result);
        builder.show();
      }
    });
  }

  /**
   * Input box with initialValue; OK reports YES_OK with the text, cancel and dismissing CANCEL.
   */
  @Override
  public void showInput(final String title, final String message, final String initialValue, final String btnOk, final String btnCancel) {
    // The handle is taken on the calling thread; the EditText is a view and is made on the UI
    // thread, so the BoxResult holding it is built there too.
    final int handle = lastBoxHandle();
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        EditText input = new EditText(activity);
        if (initialValue != null) {
          input.setText(initialValue);
          // Puts the cursor after the initial text.
          input.setSelection(initialValue.length());
        }
        BoxResult result = new BoxResult(handle, QuestionBoxResult.CANCEL, input);
        if (isGone()) {
          result.report(QuestionBoxResult.CANCEL);
          return;
        }
        new AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setView(input)
            .setPositiveButton(label(btnOk, "ok"), result)
            .setNeutralButton(label(btnCancel, "cancel"), result)
            .setOnCancelListener(result)
            .show();
      }
    });
  }

  @Override
  public void showToast(final String message) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
      }
    });
  }

  /**
   * Reads s out loud with the system's text to speech engine.
   */
  @Override
  public void speak(final String s) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The engine is made on first use and finishes initializing later in onInit; texts spoken
        // before then wait in pendingSpeech and are sent in order once init succeeded. QUEUE_ADD
        // appends to what is being spoken instead of interrupting it.
        if (textToSpeech == null) {
          textToSpeech = new TextToSpeech(activity.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
              speechReady = (status == TextToSpeech.SUCCESS);
              if (!speechReady) Logger.warn("Text to speech not available, status=" + status);
              for (String text : pendingSpeech) {
                if (speechReady) textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, null);
              }
              pendingSpeech.clear();
            }
          });
        }
        if (speechReady) textToSpeech.speak(s, TextToSpeech.QUEUE_ADD, null, null);
        else pendingSpeech.add(s);
      }
    });
  }

  /**
   * Shows an indeterminate progress indicator over the activity; calls nest.
   */
  @Override
  public void showBusy(final boolean showBusy) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Calls nest: two showBusy(true) need two showBusy(false) before the indicator goes, and
        // extra false calls stop at 0 instead of going negative.
        busyCount = showBusy ? busyCount + 1 : Math.max(0, busyCount - 1);
        if ((busyCount > 0) && (busyIndicator == null)) {
          // android.R.id.content is the activity's content frame, so the spinner is centered over
          // the layout; without that view the count still changes but nothing is shown.
          ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
          if (content == null) return;
          busyIndicator = new ProgressBar(activity);
          busyIndicator.setIndeterminate(true);
          FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
          content.addView(busyIndicator, params);
        }
        else if ((busyCount == 0) && (busyIndicator != null)) {
          ((ViewGroup) busyIndicator.getParent()).removeView(busyIndicator);
          busyIndicator = null;
        }
      }
    });
  }

  //------------------------------------------------------------------ choosers

  @Override
  public void showFileChooser(final String callbackContext, final FileChooserParameter param) {
    // Read on the calling thread; without a controller no chooser opens and no callback follows.
    final DialogController dialogController = controller;
    if (dialogController == null) return;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (isGone()) {
          // With the activity gone the chooser is answered with null, as if nothing was chosen.
          dialogController.fileChooserClosed(callbackContext, null);
          return;
        }
        new AndroidFileChooser(activity, dialogController, callbackContext, param).show();
      }
    });
  }

  /**
   * GALLERY picks an image with the system's picker, CAMERA takes a photo (its preview image); the
   * image is copied into the app's cache folder, whose path is the result.
   */
  @Override
  public void showImageChooser(final ImageChooserType type, final String callbackContext) {
    final int requestCode;
    synchronized (imageRequests) {
      // The lock makes the increment atomic. Example: the first request gets the base code and the
      // 255th the base plus 0xfe; the 256th gets the base again, since the counter is taken modulo
      // 0xff.
      requestCode = REQUEST_IMAGE_BASE + (nextImageRequest++ % 0xff);
    }
    // Stored before the chooser starts, so the result can be matched when it arrives.
    imageRequests.put(requestCode, callbackContext);
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Intent intent;
        if (type == ImageChooserType.CAMERA) {
          // The camera intent has no output Uri, so the app returns a small preview bitmap in the
          // "data" extra.
          intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        else {
          // The openable category asks only for content that can be opened as a stream, which
          // onActivityResult reads.
          intent = new Intent(Intent.ACTION_GET_CONTENT);
          intent.setType("image/*");
          intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        try {
          activity.startActivityForResult(intent, requestCode);
        }
        catch (ActivityNotFoundException ex) {
          Logger.warn("No app to choose an image, type=" + type);
          imageRequests.remove(requestCode);
          DialogController dialogController = controller;
          if (dialogController != null) dialogController.fileChooserClosed(callbackContext, null);
        }
      }
    });
  }

  /**
   * Result of an activity started by showImageChooser.
   * @return false if the request was not one of this dialog's
   */
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    // Removing the entry answers each code once; codes not from this dialog return false so the
    // activity can handle them elsewhere.
    String callbackContext = imageRequests.remove(requestCode);
    if (callbackContext == null) return false;
    String path = null;
    if ((resultCode == Activity.RESULT_OK) && (data != null)) {
      try {
        // Named after the request code, with .img for copied content whose type is not checked and
        // .png for a camera bitmap.
        File file = new File(activity.getCacheDir(), "image-" + requestCode + (data.getData() == null ? ".png" : ".img"));
        if (data.getData() != null) {
          InputStream in = activity.getContentResolver().openInputStream(data.getData());
          OutputStream out = new FileOutputStream(file);
          try {
            // Both streams are closed in finally, even when reading or writing fails.
            out.write(StreamHelper.toBytes(in));
          }
          finally {
            StreamHelper.close(in);
            StreamHelper.close(out);
          }
          path = file.getAbsolutePath();
        }
        else if ((data.getExtras() != null) && (data.getExtras().get("data") instanceof Bitmap)) {
          OutputStream out = new FileOutputStream(file);
          try {
            ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.PNG, 100, out);
          }
          finally {
            StreamHelper.close(out);
          }
          path = file.getAbsolutePath();
        }
      }
      catch (Exception ex) {
        Logger.error("Error copying chosen image", ex);
        // Any failure reports null, as does a cancelled chooser or a result without data.
        path = null;
      }
    }
    DialogController dialogController = controller;
    // The controller is answered on cancel too; true marks the code as this dialog's.
    if (dialogController != null) dialogController.fileChooserClosed(callbackContext, path);
    return true;
  }

  //------------------------------------------------------------------ rights

  @Override
  public void requireRights() {
    activity.requireRights();
  }

  @Override
  public void addRightsRequireListener(RightsRequireListener listener) {
    if (listener != null) rightsRequireListeners.add(listener);
  }

  //------------------------------------------------------------------ popups

  /**
   * Shows the module's layout (res/layout/&lt;module ID&gt;.xml) in a popup window and activates the
   * popup's controller in it; dismissing the window closes the popup.
   */
  @Override
  public void showPopup(final PopupController popupController, final ModuleGroup moduleGroup, final String title) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The layout resource is looked up by the module group's ID, and 0 means none exists.
        int layoutID = UIFactoryAndroid.getRessourceID("layout", moduleGroup.getID());
        if ((layoutID == 0) || isGone()) {
          Logger.error("Cannot show popup " + moduleGroup.getID() + " in dialog " + activity.getTitle());
          // The popup controller is closed at once, so it does not stay open without a window.
          popupController.closePopup();
          return;
        }
        View content = LayoutInflater.from(activity).inflate(layoutID, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(content);
        if (title != null) builder.setTitle(title);
        AlertDialog popup = builder.create();
        // A dismiss by the user closes the popup controller. When closePopup or dismissPopups
        // removed the entry first, remove returns null and the controller is not called back
        // again.
        popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            boolean open;
            synchronized (popups) {
              open = (popups.remove(popupController) != null);
            }
            if (open) popupController.closePopup();
          }
        });
        // Registered before show, so a dismiss right after showing finds the entry.
        synchronized (popups) {
          popups.put(popupController, popup);
        }
        popup.show();
        // The controller is activated after the window shows, with the inflated content wrapped as
        // its view container.
        popupController.activate(new AndroidViewContainer(content, uiFactory));
      }
    });
  }

  /**
   * Removes the popup's window; unless cancelled, the popups opened after it are closed too.
   */
  @Override
  public void closePopup(PopupController popup, boolean isCancelled) {
    final android.app.Dialog window;
    List<PopupController> above = new ArrayList<PopupController>();
    synchronized (popups) {
      // in insertion order: the popups after this one were opened later
      boolean after = false;
      // Example: popups opened as A, B, C; closePopup(A, false) collects B and C, dismisses A and
      // then closes B and C. With isCancelled true, or if A was not open, the list is cleared and
      // only A's window goes, if it has one.
      for (PopupController other : popups.keySet()) {
        if (after) above.add(other);
        if (other == popup) after = true;
      }
      // Removed while holding the lock, so the dismiss listener finds no entry and does not close
      // the controller a second time.
      window = popups.remove(popup);
      if ((window == null) || isCancelled) above.clear();
    }
    if (window != null) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          window.dismiss();
        }
      });
    }
    // Run after the lock is left and in opening order.
    for (PopupController other : above) {
      other.closePopup();
    }
  }

  private void dismissPopups() {
    final List<android.app.Dialog> windows;
    synchronized (popups) {
      // Clearing the map before dismissing means the dismiss listeners find no entries and do not
      // close their popup controllers.
      windows = new ArrayList<android.app.Dialog>(popups.values());
      popups.clear();
    }
    for (android.app.Dialog window : windows) {
      window.dismiss();
    }
  }

  //------------------------------------------------------------------ child dialogs

  @Override
  public void openChildDialog(DialogType dialogType, String guiParamDef, ParameterList parameterList) {
    // guiParamDef, when set, is sent as the child's title in place of the type's title.
    startChild(dialogType.getID(), (guiParamDef != null) ? guiParamDef : dialogType.getTitle(), parameterList);
  }

  @Override
  @Deprecated
  public void openChildDialog(DialogDef dialogDef, String guiParamDef, ParameterList parameterList) {
    startChild(dialogDef.getID(), (guiParamDef != null) ? guiParamDef : dialogDef.getTitle(), parameterList);
  }

  private void startChild(QName dialogID, String childTitle, ParameterList parameters) {
    String action = dialogID.getName();
    Uri uri = Uri.parse(CHILD_SCHEME + "://" + activity.getPackageName() + "/" + action + "/" + childCounter.incrementAndGet());
    DialogController dialogController = controller;
    // Stored before the activity starts, so the child can look them up when created; the entries
    // stay until releaseChild is called with this Uri.
    if (dialogController != null) AndroidApplication.getInstance().addToCache(uri, dialogController);
    if (parameters != null) childParameters.put(uri, parameters);
    final Intent intent = new Intent(action, uri);
    // The component is set explicitly, so the intent goes to the chosen activity, not to whatever
    // Android would resolve.
    intent.setComponent(childActivity(action));
    if (childTitle != null) intent.putExtra(EXTRA_TITLE, childTitle);
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        activity.startActivity(intent);
      }
    });
  }

  /**
   * The app's activity with an intent filter for action, else DefaultActivity.
   */
  private ComponentName childActivity(String action) {
    // Resolution is limited to this app's package, so a filter for the same action in another app
    // is never picked; without a match DefaultActivity of this app is used.
    Intent probe = new Intent(action);
    probe.setPackage(activity.getPackageName());
    ResolveInfo info = activity.getPackageManager().resolveActivity(probe, 0);
    if ((info != null) && (info.activityInfo != null)) {
      return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }
    return new ComponentName(activity, DefaultActivity.class);
  }

  /**
   * The opener's DialogController of the child dialog started with uri, null if none.
   */
  public static DialogController getParentController(Uri uri) {
    // Without an application instance there is no cache to read, so null is returned.
    if ((uri == null) || (AndroidApplication.getInstance() == null)) return null;
    Object parent = AndroidApplication.getInstance().getFromCache(uri);
    // A cached value that is not a DialogController gives null.
    return (parent instanceof DialogController) ? (DialogController) parent : null;
  }

  /**
   * The parameters of the child dialog started with uri, null if none.
   */
  public static ParameterList getChildParameters(Uri uri) {
    if (uri == null) return null;
    return childParameters.get(uri);
  }

  /**
   * Forgets the opener and parameters of the child dialog started with uri.
   */
  public static void releaseChild(Uri uri) {
    if (uri == null) return;
    if (AndroidApplication.getInstance() != null) AndroidApplication.getInstance().removeFromCache(uri);
    childParameters.remove(uri);
  }

  //------------------------------------------------------------------ closing

  /**
   * The user or Android closed the activity; the dialog counts as cancelled.
   */
  @Override
  public boolean closing(boolean applicationShutdown) {
    DialogController dialogController = controller;
    // The controller may refuse: if its closing returns false the dialog stays open; without a
    // controller closing always succeeds.
    if ((dialogController != null) && !dialogController.closing(applicationShutdown)) return false;
    closed = true;
    return true;
  }

  /**
   * Called by the DialogController when it closed: the activity finishes.
   */
  @Override
  public void close(boolean success, ParameterList parameterList) {
    // Marked closed at once; on the UI thread the popups are dismissed first and the activity is
    // finished only if it is not finishing already.
    closed = true;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        dismissPopups();
        if (!activity.isFinishing()) activity.finish();
      }
    });
  }

  @Override
  public String toString() {
    DialogController dialogController = controller;
    return "AndroidDialog " + ((dialogController == null) ? activity.getClass().getSimpleName() : dialogController.getDialogID());
  }

  /**
   * The activity is destroyed: windows and speech engine are released.
   */
  public void destroyed() {
    // Popups are dismissed without closing their controllers, and the speech engine is shut down
    // and cleared, so a later speak makes a new one.
    dismissPopups();
    if (textToSpeech != null) {
      textToSpeech.shutdown();
      textToSpeech = null;
    }
  }
}
