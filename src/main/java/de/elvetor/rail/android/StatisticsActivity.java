/*
 * Activity that shows the statistics dialog from the statistics layout and requests no extra
 * rights.
 */
package de.elvetor.rail.android;

import android.os.Bundle;

import de.elvetor.gui.android.activity.PiMobileActivity;
import de.elvetor.qnames.QName;

public class StatisticsActivity extends PiMobileActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    QName dialogName = NAMESPACE.getQName("statistics");
    // The layout resource is fixed here rather than looked up by the dialog name.
    createView(R.layout.statistics, dialogName);
   }

  @Override
  public void requireRights() {
 }

  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {

  }
}
