package de.elvetor.gui.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import de.elvetor.gui.android.AndroidScreen;
import de.elvetor.gui.android.controller.AndroidDialog;
import de.elvetor.gui.component.base.Platform;
import de.elvetor.gui.controller.base.ActionController;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.gui.platform.android.AndroidPlatform;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ParameterList;

/**
 * Base of the activities showing one dialog. A subclass's onCreate picks the dialog and calls
 * createView with its layout. The dialog's controllers find their widgets in that layout by the
 * widgets' ids (the component IDs).
 * <p>The action bar menu (getActionMenuLayoutID) runs the operations of the dialog's controllers
 * named like the menu items' ids; items without such a controller are hidden. The back key goes
 * to the dialog's delegate (backPressed); a child dialog the delegate leaves open is closed as
 * cancelled.</p>
 * <p>A child dialog's activity gets its opener and parameters through the intent's data Uri
 * (AndroidDialog.openChildDialog).</p>
 */
public abstract class PiMobileActivity extends Activity implements DialogActivity {

  public static final Namespace NAMESPACE = ControllerBuilder.NAMESPACE;

  private AndroidDialog androidDialog;
  private DialogController dialogController;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requireRights();
  }

  /**
   * Asks for the rights (permissions) the dialog needs.
   */
  public abstract void requireRights();

  /**
   * The menu resource of the action bar, 0 for no menu.
   */
  public int getActionMenuLayoutID() {
    return 0;
  }

  @Override
  public DialogController getDialogController() {
    return dialogController;
  }

  public AndroidDialog getAndroidDialog() {
    return androidDialog;
  }

  /**
   * Shows layout layoutResID and builds the dialog dialogName on it, once the GUI services are
   * loaded (waits for AndroidLoader if it is still loading).
   */
  protected void createView(int layoutResID, QName dialogName) {
    if (layoutResID == 0) {
      throw new IllegalArgumentException("No layout for dialog " + dialogName);
    }
    setContentView(layoutResID);
    Platform platform = Platform.getInstance();
    if (platform == null) {
      throw new IllegalStateException("No platform to build dialog " + dialogName);
    }
    if (platform instanceof AndroidPlatform) {
      ((AndroidPlatform) platform).ensureServicesLoaded();
    }
    androidDialog = new AndroidDialog(this, platform.getUiFactory());
    if (platform.getScreen() instanceof AndroidScreen) {
      ((AndroidScreen) platform.getScreen()).setFocusDialog(androidDialog);
    }
    Uri uri = getIntent().getData();
    DialogController parent = AndroidDialog.getParentController(uri);
    ParameterList parameters = AndroidDialog.getChildParameters(uri);
    try {
      dialogController = platform.getControllerBuilder().createDialog(dialogName, androidDialog, parent, parameters);
    }
    catch (RuntimeException ex) {
      throw ex;
    }
    catch (Exception ex) {
      throw new IllegalStateException("Error building dialog " + dialogName, ex);
    }
    // the opener's title is shown where the definition gives none
    String title = getIntent().getStringExtra(AndroidDialog.EXTRA_TITLE);
    if ((title != null) && (androidDialog.getTitle() == null)) androidDialog.onTitleChanged(title);
    invalidateOptionsMenu();
  }

  @Override
  protected void onResume() {
    super.onResume();
    Platform platform = Platform.getInstance();
    if ((androidDialog != null) && (platform != null) && (platform.getScreen() instanceof AndroidScreen)) {
      ((AndroidScreen) platform.getScreen()).setFocusDialog(androidDialog);
    }
  }

  @Override
  public void onBackPressed() {
    DialogController controller = dialogController;
    if ((controller == null) || controller.isClosed()) {
      super.onBackPressed();
      return;
    }
    controller.backPressed();
    if (!controller.isClosed() && (controller.getParentDialogController() != null)) {
      controller.close(false);
    }
  }

  @Override
  protected void onDestroy() {
    DialogController controller = dialogController;
    if (androidDialog != null) {
      androidDialog.destroyed();
      if ((controller != null) && !controller.isClosed()) {
        // on a configuration change the new activity builds the dialog again for the same opener
        if (isChangingConfigurations()) controller.deactivate();
        else androidDialog.closing(false);
      }
      Platform platform = Platform.getInstance();
      if ((platform != null) && (platform.getScreen() instanceof AndroidScreen)) {
        AndroidScreen screen = (AndroidScreen) platform.getScreen();
        if (screen.getFocusDialog() == androidDialog) screen.setFocusDialog(null);
      }
    }
    if (!isChangingConfigurations()) {
      AndroidDialog.releaseChild(getIntent().getData());
    }
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if ((androidDialog == null) || !androidDialog.onActivityResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if ((androidDialog != null) && androidDialog.processKey(keyCode, event)) return true;
    return super.onKeyUp(keyCode, event);
  }

  //------------------------------------------------------------------ action bar menu

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    int menuID = getActionMenuLayoutID();
    if (menuID == 0) return super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(menuID, menu);
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    for (int i = 0; i < menu.size(); i++) {
      MenuItem item = menu.getItem(i);
      if (!item.hasSubMenu()) item.setVisible(getMenuController(item) != null);
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    ActionController actionController = getMenuController(item);
    if (actionController == null) return super.onOptionsItemSelected(item);
    actionController.doAction(null);
    return true;
  }

  /**
   * The action controller of the dialog whose ID is the name of the item's id, null if none.
   */
  protected ActionController getMenuController(MenuItem item) {
    DialogController controller = dialogController;
    if ((controller == null) || (item.getItemId() == 0) || (item.getItemId() == -1)) return null;
    String name;
    try {
      name = getResources().getResourceEntryName(item.getItemId());
    }
    catch (Resources.NotFoundException ex) {
      return null;
    }
    Controller found = controller.getController(NAMESPACE.getQName(name));
    if (found instanceof ActionController) return (ActionController) found;
    return null;
  }
}
