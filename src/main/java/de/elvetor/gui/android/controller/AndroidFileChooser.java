/*
 * Shows a list dialog for picking a file or, in folder mode, a folder, starting from a resolved
 * directory and reporting the chosen absolute path or null to the dialog controller. The
 * constructor fixes the start directory, show builds the dialog and adapter, and fill rebuilds the
 * list and title from the current directory. Item clicks either move the current directory and
 * refill, or report a file and close. All exits go through report, which passes on only the first
 * result.
 */
package de.elvetor.gui.android.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.file.FileChooserParameter;
import de.elvetor.system.base.Storage;
import de.elvetor.system.base.SystemManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File chooser box over the file system, as the app's files are in its private folders, which the
 * system's document picker does not show. It lists the folders and the files matching the
 * pattern, ".." goes up; in folder mode OK chooses the folder shown. A relative start path is taken
 * in the private downloads folder. The result goes to DialogController.fileChooserClosed.
 */
class AndroidFileChooser {

  /**
   * Always listed first, except at the root, and compared by entryClicked to move up one level.
   */
  private static final String PARENT = "..";

  private final Activity activity;
  private final DialogController controller;
  private final String callbackContext;
  private final FileChooserParameter parameter;
  /**
   * Current directory, changed by navigation and read by fill and by the OK button at the moment
   * it is pressed.
   */
  private File dir;
  private AlertDialog dialog;
  private ArrayAdapter<String> entries;
  /**
   * Guards the single callback, because cancel, back and a file pick can each call report.
   */
  private boolean reported = false;

  AndroidFileChooser(Activity activity, DialogController controller, String callbackContext, FileChooserParameter parameter) {
    this.activity = activity;
    this.controller = controller;
    this.callbackContext = callbackContext;
    this.parameter = parameter;
    this.dir = startDir(parameter.getStartPath());
  }

  /**
   * A relative or null start path is resolved in the downloads storage, e.g. "exports" becomes
   * that storage's "exports" path, or "." for null. Without that storage the root is used.
   */
  private static File startDir(String startPath) {
    File start = null;
    if ((startPath != null) && new File(startPath).isAbsolute()) {
      start = new File(startPath);
    }
    else {
      Storage downloads = SystemManager.getInstance().getStorage(SystemManager.STORAGE_DOWNLOADS, ".");
      if (downloads != null) start = new File(downloads.getPath((startPath == null) ? "." : startPath));
    }
    if (start == null) start = new File("/");
    // A file path starts the listing in its containing folder.
    if (start.isFile()) start = start.getParentFile();
    if (!start.exists()) start.mkdirs();
    return start;
  }

  /**
   * Must run before any fill or click, because it creates the adapter and dialog that those
   * methods use.
   */
  void show() {
    ListView listView = new ListView(activity);
    entries = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
    listView.setAdapter(entries);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        entryClicked(entries.getItem(position));
      }
    });
    SystemManager sysMan = SystemManager.getInstance();
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(dir.getAbsolutePath());
    builder.setView(listView);
    builder.setNegativeButton(sysMan.getGlossaryString("cancel"), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface d, int which) {
        report(null);
      }
    });
    if (parameter.isOpenDir()) {
      builder.setPositiveButton(sysMan.getGlossaryString("ok"), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface d, int which) {
          report(dir.getAbsolutePath());
        }
      });
    }
    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface d) {
        report(null);
      }
    });
    dialog = builder.create();
    // Filled before showing so the first frame already holds the entries and the final title.
    fill();
    dialog.show();
  }

  private void fill() {
    List<String> names = new ArrayList<String>();
    // At the root getParentFile is null, so no ".." entry is offered there.
    if (dir.getParentFile() != null) names.add(PARENT);
    File[] files = dir.listFiles();
    // An unreadable directory lists as empty instead of failing.
    if (files == null) files = new File[0];
    Arrays.sort(files);
    for (File file : files) {
      // The trailing "/" is the only sign by which entryClicked tells folders from files.
      if (file.isDirectory()) names.add(file.getName() + "/");
    }
    // Folder mode lists no files, so only OK can end it with a result.
    if (!parameter.isOpenDir()) {
      for (File file : files) {
        if (file.isFile() && parameter.matches(file.getName())) names.add(file.getName());
      }
    }
    entries.clear();
    entries.addAll(names);
    dialog.setTitle(dir.getAbsolutePath());
  }

  private void entryClicked(String name) {
    if (PARENT.equals(name)) {
      dir = dir.getParentFile();
      fill();
    }
    else if (name.endsWith("/")) {
      // Removes the "/" added by fill to get the real folder name.
      dir = new File(dir, name.substring(0, name.length() - 1));
      fill();
    }
    else {
      report(new File(dir, name).getAbsolutePath());
      dialog.dismiss();
    }
  }

  /**
   * A null path means the user cancelled.
   */
  private void report(String path) {
    if (reported) return;
    reported = true;
    controller.fileChooserClosed(callbackContext, path);
  }
}
