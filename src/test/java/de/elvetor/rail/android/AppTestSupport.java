package de.elvetor.rail.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.elvetor.gui.android.activity.DefaultActivity;
import de.elvetor.gui.android.activity.PiMobileActivity;
import de.elvetor.service.base.ParameterList;

import de.elvetor.rail.RailTestSupport;
import de.elvetor.rail.railway.RailDevice;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app inside Robolectric the way Android does (Robolectric has created AndroidApplication; PIRailActivity
 * is started with ACTION_MAIN) after the device stand-in, and drives its views. Waits run the main looper, which
 * carries the UI updates posted by the app's threads.
 */
public final class AppTestSupport {

  private AppTestSupport() {
  }

  /**
   * Starts the stand-in (once), then the app's launcher activity; returns when the app knows the stand-in's devices.
   * @param seconds how long the stand-in runs at most
   */
  public static ActivityController<PIRailActivity> startApp(long seconds) throws Exception {
    RailTestSupport.startStandIn(seconds);
    ActivityController<PIRailActivity> app = Robolectric.buildActivity(PIRailActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
    waitUntil("the stand-in's loco Lok1 and switchbox SB1 with their config and state", 40000, () ->
        ready(RailTestSupport.loco("Lok1")) && ready(RailTestSupport.switchBox("SB1")));
    return app;
  }

  private static boolean ready(RailDevice device) {
    return (device != null) && device.isConfigValid() && (device.getState() != null);
  }

  /** Runs the main looper until cond holds; fails after timeoutMs. */
  public static void waitUntil(String what, long timeoutMs, BooleanSupplier cond) throws InterruptedException {
    long end = System.currentTimeMillis() + timeoutMs;
    while (true) {
      idle();
      if (cond.getAsBoolean()) return;
      if (System.currentTimeMillis() > end) fail("timeout waiting for " + what);
      Thread.sleep(20);
    }
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  public static int id(Activity activity, String name) {
    return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
  }

  public static <V extends View> V view(Activity activity, String idName) {
    V view = activity.findViewById(id(activity, idName));
    assertNotNull("view " + idName, view);
    return view;
  }

  /** Clicks the view with id idName and lets the UI follow. */
  public static void click(Activity activity, String idName) {
    idle();
    assertTrue(idName + " handles the click", view(activity, idName).performClick());
    idle();
  }

  public static String text(Activity activity, String idName) {
    return ((TextView) view(activity, idName)).getText().toString();
  }

  /** The row views of a list, created for all its items. */
  public static List<View> rows(ListView list) {
    list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 720, 4000);
    shadowOf(list).populateItems();
    List<View> rows = new ArrayList<View>();
    for (int i = 0; i < list.getChildCount(); i++) {
      rows.add(list.getChildAt(i));
    }
    return rows;
  }

  /** The row of list whose view cellID shows text, null if there is none. */
  public static View row(ListView list, String cellID, String text) {
    for (View row : rows(list)) {
      View cell = row.findViewById(id((Activity) list.getContext(), cellID));
      if ((cell instanceof TextView) && text.equals(((TextView) cell).getText().toString())) return row;
    }
    return null;
  }

  /** The dialog activity that opener started last (a child dialog), built and shown. */
  public static DefaultActivity openedDialog(Activity opener, String dialogName) {
    idle();
    Intent intent = shadowOf(opener).getNextStartedActivity();
    assertNotNull("a dialog started by " + opener, intent);
    org.junit.Assert.assertEquals(dialogName, intent.getAction());
    DefaultActivity dialog = Robolectric.buildActivity(DefaultActivity.class, intent).setup().get();
    idle();
    return dialog;
  }

  /** Clicks the view cellID in the row of list whose view keyCellID shows text. */
  public static void clickInRow(ListView list, String keyCellID, String text, String cellID) throws InterruptedException {
    waitUntil(text + " listed", 10000, () -> row(list, keyCellID, text) != null);
    View cell = row(list, keyCellID, text).findViewById(id((Activity) list.getContext(), cellID));
    assertTrue(cellID + " of " + text + " handles the click", cell.performClick());
    idle();
  }

  /** The texts shown by the visible views below view. */
  public static List<String> visibleTexts(View view) {
    List<String> texts = new ArrayList<String>();
    collectTexts(view, texts);
    return texts;
  }

  private static void collectTexts(View view, List<String> texts) {
    if (view.getVisibility() != View.VISIBLE) return;
    if ((view instanceof TextView) && (((TextView) view).getText().length() > 0)) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        collectTexts(group.getChildAt(i), texts);
      }
    }
  }

  /**
   * Opens dialog as a child of parent's dialog with params, as the dialog's opener operations do, and starts the
   * activity Android would start for it.
   */
  public static ActivityController<DefaultActivity> openChild(PiMobileActivity parent, String dialog, ParameterList params) {
    parent.getDialogController().openChildDialog(PiMobileActivity.NAMESPACE.getQName(dialog), dialog, params);
    idle();
    Intent intent = shadowOf(parent).getNextStartedActivity();
    assertNotNull("activity of " + dialog + " started", intent);
    ActivityController<DefaultActivity> child = Robolectric.buildActivity(DefaultActivity.class, intent).setup();
    idle();
    return child;
  }

  /** The box (message, question or input) shown last, after the UI followed; fails if there is none. */
  public static AlertDialog latestBox(String what) throws InterruptedException {
    waitUntil(what, 5000, () -> (ShadowAlertDialog.getLatestAlertDialog() != null) && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  /** Types text into the input box shown last and presses its OK button. */
  public static void answerInput(String text) throws InterruptedException {
    AlertDialog box = latestBox("an input box");
    EditText input = (EditText) shadowOf(box).getView();
    input.setText(text);
    assertTrue(box.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
    idle();
  }

  /** The body of an HTTP GET, e.g. a file a stand-in device serves. */
  public static String httpGet(String url) throws IOException {
    try (InputStream in = new URL(url).openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}
