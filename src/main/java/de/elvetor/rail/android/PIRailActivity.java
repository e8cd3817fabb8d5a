/*
 * Android entry activity that builds its dialog from the launching intent's action and then styles
 * the action bar with the app logo, the title and a dark background.
 */
package de.elvetor.rail.android;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ListView;

import de.elvetor.gui.android.UIFactoryAndroid;
import de.elvetor.gui.android.activity.PiMobileActivity;
import de.elvetor.log.Logger;
import de.elvetor.qnames.QName;

public class PIRailActivity extends PiMobileActivity {

  public ImageButton ib1;
  public ListView lv1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    QName dialogName;
    // A launcher start (ACTION_MAIN) or a start without action opens the mobile_main dialog; any
    // other action string is itself used as the dialog name in NAMESPACE.
    if ((getIntent().getAction() == null) || getIntent().getAction().equals(Intent.ACTION_MAIN)) {
      dialogName = NAMESPACE.getQName("mobile_main");
    } else {
      dialogName = NAMESPACE.getQName(getIntent().getAction());
    }
    try {
      // The layout resource is looked up by the dialog name; any failure is logged and rethrown,
      // so the activity does not come up with a half-built view.
      createView(UIFactoryAndroid.getRessourceID("layout", dialogName), dialogName);
    } catch (Exception ex) {
      String msg = "Error creating dialog name="+dialogName;
      Logger.error(msg, ex);
      throw new IllegalArgumentException(msg);
    }

    ActionBar actionBar = getActionBar();
    actionBar.setLogo(R.drawable.pirail_storeicon_192x192);
    actionBar.setDisplayUseLogoEnabled(true);

    actionBar.setTitle(R.string.app_name);

    ColorDrawable background = new ColorDrawable(Color.parseColor("#090d13"));
    actionBar.setBackgroundDrawable(background);
    actionBar.show();
  }

  @Override
  public void requireRights() {
  }

  @Override
  public int getActionMenuLayoutID() {
    return R.menu.main_menu;
  }

}
