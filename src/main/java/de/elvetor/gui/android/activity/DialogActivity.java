/*
 * Lets an activity expose the DialogController that drives its dialog.
 */
package de.elvetor.gui.android.activity;

import de.elvetor.gui.controller.base.DialogController;

public interface DialogActivity {

  public DialogController getDialogController();
}
