/*
 * Android entry activity that picks a dialog name from the launching intent, finds the layout
 * resource for it and builds the view. Any failure while creating the view is logged and reported
 * as IllegalArgumentException, so the activity never runs with a partial view.
 */
package de.elvetor.gui.android.activity;

import android.content.Intent;
import android.os.Bundle;

import de.elvetor.gui.android.UIFactoryAndroid;
import de.elvetor.gui.component.base.Platform;
import de.elvetor.log.Logger;
import de.elvetor.qnames.QName;

public class DefaultActivity extends PiMobileActivity {

  @Override
  protected void onCreate( final Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );

    QName dialogName;
    String actionName = getIntent().getAction();
    // The launcher action, or no action, opens the application's configured operation, falling back to main_view;
    // any other action string is used as the dialog name.
    if( actionName == null || actionName.equals( Intent.ACTION_MAIN )) {
      dialogName = Platform.getInstance().getControllerBuilder().getApplication().getOperation();
      if( dialogName == null ) {
        dialogName = NAMESPACE.getQName( "main_view" );
      }
    }
    else {
      dialogName = NAMESPACE.getQName( actionName );
    }
    try {
      // Uses the dialog name to look up a resource of type layout.
      int layoutRessID = UIFactoryAndroid.getRessourceID( "layout", dialogName );
      createView( layoutRessID, dialogName );
    }
    catch( Exception ex ) {
      String txt = "Error creating dialog name="+dialogName;
      Logger.error( txt, ex );
      // The cause is logged but not passed to the new exception.
      throw new IllegalArgumentException( txt );
    }
  }

  /**
   * Left empty, so this activity requires no rights.
   */
  @Override
  public void requireRights() {
  }
}
