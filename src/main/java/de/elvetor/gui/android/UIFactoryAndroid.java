package de.elvetor.gui.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import de.elvetor.gui.android.adapter.AndroidButtonAdapter;
import de.elvetor.gui.android.adapter.AndroidCellAdapter;
import de.elvetor.gui.android.adapter.AndroidChartAdapter;
import de.elvetor.gui.android.adapter.AndroidFlagAdapter;
import de.elvetor.gui.android.adapter.AndroidListAdapter;
import de.elvetor.gui.android.adapter.AndroidModuleAdapter;
import de.elvetor.gui.android.adapter.AndroidPaintAdapter;
import de.elvetor.gui.android.adapter.AndroidProgressAdapter;
import de.elvetor.gui.android.adapter.AndroidTabPaneAdapter;
import de.elvetor.gui.android.adapter.AndroidTextAdapter;
import de.elvetor.gui.android.adapter.AndroidUIAdapter;
import de.elvetor.gui.android.adapter.AndroidValueAdapter;
import de.elvetor.gui.android.adapter.AndroidViewContainer;
import de.elvetor.gui.android.component.AndroidChartView;
import de.elvetor.gui.android.component.AndroidPaintView;
import de.elvetor.gui.android.controller.AndroidDialog;
import de.elvetor.gui.chart.ChartViewPI;
import de.elvetor.gui.component.base.ComponentBitmap;
import de.elvetor.gui.component.base.Platform;
import de.elvetor.gui.controller.base.ProgressController;
import de.elvetor.gui.controller.base.TabPaneController;
import de.elvetor.gui.platform.android.AndroidApplication;
import de.elvetor.gui.ui.base.UIAdapter;
import de.elvetor.gui.ui.base.UIButtonAdapter;
import de.elvetor.gui.ui.base.UICodeEditorAdapter;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.ui.base.UIDateAdapter;
import de.elvetor.gui.ui.base.UIFactory;
import de.elvetor.gui.ui.base.UIFlagAdapter;
import de.elvetor.gui.ui.base.UIListAdapter;
import de.elvetor.gui.ui.base.UIModuleAdapter;
import de.elvetor.gui.ui.base.UIPaintAdapter;
import de.elvetor.gui.ui.base.UITextAdapter;
import de.elvetor.gui.ui.base.UIValueAdapter;
import de.elvetor.gui.view.base.ButtonViewPI;
import de.elvetor.gui.view.base.CodeEditorViewPI;
import de.elvetor.gui.view.base.DateViewPI;
import de.elvetor.gui.view.base.FlagViewPI;
import de.elvetor.gui.view.base.HTMLEditorViewPI;
import de.elvetor.gui.view.base.ListViewPI;
import de.elvetor.gui.view.base.ModuleViewPI;
import de.elvetor.gui.view.base.PaintViewPI;
import de.elvetor.gui.view.base.TextViewPI;
import de.elvetor.gui.view.base.ValueViewPI;
import de.elvetor.gui.view.base.ViewFactory;
import de.elvetor.gui.view.base.ViewPI;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The Android UI factory and view factory. Names of the GUI definition are Android resource
 * names: a dialog or module ID is the name of its layout (res/layout/&lt;name&gt;.xml), a component ID
 * the android:id of its widget (@+id/&lt;name&gt;), a row component ID the layout of a list row. Each
 * adapter finds the widget with the view's component ID in its UIContainer (the activity of an
 * AndroidDialog, or the view tree of an AndroidViewContainer) and wraps it. The views themselves
 * are the platform independent defaults of ViewFactory.
 */
public class UIFactoryAndroid implements UIFactory, ViewFactory {

  private static final ConcurrentHashMap<String, Integer> ressourceIDs = new ConcurrentHashMap<String, Integer>();

  public UIFactoryAndroid() {
  }

  /**
   * Returns the id of the app's resource named like the local name of name, 0 if there is none.
   * @param type resource type: "layout", "id", "color", "raw", "drawable", "menu"
   */
  public static int getRessourceID(String type, QName name) {
    if (name == null) return 0;
    String key = type + "/" + name.getName();
    Integer id = ressourceIDs.get(key);
    if (id == null) {
      Context context = AndroidApplication.getInstance();
      if (context == null) {
        Logger.warn("No application to look up resource " + key);
        return 0;
      }
      id = context.getResources().getIdentifier(name.getName(), type, context.getPackageName());
      if (id == 0) Logger.warn("Missing resource " + key);
      ressourceIDs.put(key, id);
    }
    return id;
  }

  /**
   * True for values shown as image: an image ID (QName), a ComponentBitmap or a Bitmap.
   */
  public static boolean isImageValue(Object value) {
    return (value instanceof QName) || (value instanceof ComponentBitmap) || (value instanceof Bitmap);
  }

  /**
   * The Bitmap of an image value, an image ID loaded through Platform.getBitmap; null if value is
   * no image or cannot be loaded.
   */
  public static Bitmap getBitmap(Object value) {
    if (value instanceof Bitmap) return (Bitmap) value;
    ComponentBitmap componentBitmap = null;
    if (value instanceof ComponentBitmap) {
      componentBitmap = (ComponentBitmap) value;
    }
    else if ((value instanceof QName) && (Platform.getInstance() != null)) {
      componentBitmap = Platform.getInstance().getBitmap((QName) value);
    }
    if ((componentBitmap != null) && (componentBitmap.getImage() instanceof Bitmap)) {
      return (Bitmap) componentBitmap.getImage();
    }
    return null;
  }

  /**
   * Returns the widget with id componentID in uiContainer, null if there is none.
   */
  public View findView(UIContainer uiContainer, QName componentID) {
    int id = getRessourceID("id", componentID);
    if (id == 0) return null;
    View view = null;
    if (uiContainer instanceof AndroidDialog) {
      Activity activity = ((AndroidDialog) uiContainer).getActivity();
      if (activity != null) view = activity.findViewById(id);
    }
    else if (uiContainer instanceof AndroidViewContainer) {
      View root = ((AndroidViewContainer) uiContainer).getRootView();
      view = (root.getId() == id) ? root : root.findViewById(id);
    }
    if (view == null) Logger.warn("No view with id " + componentID.getName() + " in " + uiContainer);
    return view;
  }

  private View findView(UIContainer uiContainer, ViewPI viewPI, Class<?> viewClass, String kind) {
    View view = findView(uiContainer, viewPI.getComponentID());
    if ((view != null) && !viewClass.isInstance(view)) {
      Logger.error("View " + viewPI.getComponentID().getName() + " is a " + view.getClass().getName() + ", " + kind + " needs a " + viewClass.getName());
      return null;
    }
    return view;
  }

  /**
   * Inflates the layout named rowCompID, e.g. a list row.
   */
  public View createView(QName rowCompID, ViewGroup parent, boolean attachToParent) {
    int layoutID = getRessourceID("layout", rowCompID);
    if (layoutID == 0) {
      throw new IllegalArgumentException("No layout for row " + rowCompID);
    }
    return LayoutInflater.from(parent.getContext()).inflate(layoutID, parent, attachToParent);
  }

  /**
   * Fills a list row with row. Views of a table's row layout whose id is a column's component ID
   * show that column's cell; a row without such cells shows the list's cell value in the row
   * itself (a TextView) or in its first TextView.
   */
  public void updateView(View rowView, Model row, AndroidListAdapter listAdapter) {
    ListViewPI listViewPI = listAdapter.getListViewPI();
    if (listViewPI == null) return;
    if (fillCells(rowView, row, listAdapter)) return;
    TextView textView = findFirstTextView(rowView);
    if (textView != null) {
      textView.setText(AndroidUIAdapter.toText(listViewPI.getCellValue(row, null)));
    }
  }

  private boolean fillCells(View view, Model row, AndroidListAdapter listAdapter) {
    boolean filled = false;
    if (view.getId() != View.NO_ID) {
      AndroidCellAdapter cellAdapter = listAdapter.findCellAdapter(view.getId());
      if (cellAdapter != null) {
        cellAdapter.updateCell(view, row, listAdapter.getUIContainer());
        filled = true;
      }
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        if (fillCells(group.getChildAt(i), row, listAdapter)) filled = true;
      }
    }
    return filled;
  }

  private static TextView findFirstTextView(View view) {
    if (view instanceof TextView) return (TextView) view;
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        TextView found = findFirstTextView(group.getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }

  //------------------------------------------------------------------ UIFactory

  @Override
  public UITextAdapter createTextAdapter(UIContainer uiContainer, TextViewPI textViewPI) {
    View view = findView(uiContainer, textViewPI, TextView.class, "text");
    if (view == null) return null;
    return new AndroidTextAdapter(textViewPI, uiContainer, (TextView) view);
  }

  /**
   * Not available on Android: the view stays without widget.
   */
  @Override
  public UICodeEditorAdapter createCodeEditorAdapter(UIContainer uiContainer, CodeEditorViewPI codeEditorViewPI) {
    Logger.warn("No code editor on Android, view " + codeEditorViewPI.getComponentID());
    return null;
  }

  /**
   * Not available on Android: the view stays without widget.
   */
  @Override
  public UIDateAdapter createDateAdapter(UIContainer uiContainer, DateViewPI dateViewPI) {
    Logger.warn("No date picker on Android, view " + dateViewPI.getComponentID());
    return null;
  }

  /**
   * The HTML text is shown and edited as plain text.
   */
  @Override
  public UITextAdapter createHTMLEditorAdapter(UIContainer uiContainer, HTMLEditorViewPI htmlEditorViewPI) {
    return createTextAdapter(uiContainer, htmlEditorViewPI);
  }

  @Override
  public UIFlagAdapter createFlagAdapter(UIContainer uiContainer, FlagViewPI flagViewPI) {
    View view = findView(uiContainer, flagViewPI, View.class, "flag");
    if (view == null) return null;
    return new AndroidFlagAdapter(flagViewPI, uiContainer, view);
  }

  @Override
  public UIButtonAdapter createButtonAdapter(UIContainer uiContainer, ButtonViewPI buttonViewPI) {
    View view = findView(uiContainer, buttonViewPI, View.class, "button");
    if (view == null) return null;
    return new AndroidButtonAdapter(buttonViewPI, uiContainer, view);
  }

  /**
   * A ListView shows lists, tables and trees with their row layout, a Spinner is a choice.
   */
  @Override
  public UIListAdapter createListAdapter(UIContainer uiContainer, ListViewPI listViewPI) {
    View view = findView(uiContainer, listViewPI.getComponentID());
    if (view instanceof ListView) {
      return new AndroidListAdapter(listViewPI, (ListView) view, uiContainer, null, null);
    }
    if (view instanceof Spinner) {
      return new AndroidListAdapter(listViewPI, (Spinner) view);
    }
    if (view != null) {
      Logger.error("View " + listViewPI.getComponentID().getName() + " is a " + view.getClass().getName() + ", a list needs a ListView or Spinner");
    }
    return null;
  }

  /**
   * The widget is an AndroidPaintView, or a ViewGroup into which one is put, filling it.
   */
  @Override
  public UIPaintAdapter createPaintAdapter(UIContainer uiContainer, PaintViewPI paintViewPI) {
    View view = findView(uiContainer, paintViewPI.getComponentID());
    AndroidPaintView paintView = null;
    if (view instanceof AndroidPaintView) {
      paintView = (AndroidPaintView) view;
    }
    else if (view instanceof ViewGroup) {
      paintView = (AndroidPaintView) findChild((ViewGroup) view, AndroidPaintView.class);
      if (paintView == null) {
        paintView = new AndroidPaintView(view.getContext());
        addFilling((ViewGroup) view, paintView);
      }
    }
    else if (view != null) {
      Logger.error("View " + paintViewPI.getComponentID().getName() + " is a " + view.getClass().getName() + ", a paint view needs an AndroidPaintView or ViewGroup");
    }
    if (paintView == null) return null;
    return new AndroidPaintAdapter(paintViewPI, uiContainer, paintView);
  }

  /**
   * A TabPaneController's view is a tab pane (ViewGroup of pages), a ProgressBar a progress bar;
   * any other view shows the value as image or text (AndroidValueAdapter).
   */
  @Override
  public UIValueAdapter createValueAdapter(UIContainer uiContainer, ValueViewPI valueViewPI) {
    View view = findView(uiContainer, valueViewPI.getComponentID());
    if (view == null) return null;
    if (valueViewPI.getController() instanceof TabPaneController) {
      if (view instanceof ViewGroup) return new AndroidTabPaneAdapter(valueViewPI, uiContainer, (ViewGroup) view);
      Logger.error("Tab pane " + valueViewPI.getComponentID().getName() + " needs a ViewGroup, is a " + view.getClass().getName());
      return null;
    }
    if (view instanceof ProgressBar) {
      return new AndroidProgressAdapter(valueViewPI, uiContainer, (ProgressBar) view);
    }
    if ((valueViewPI.getController() instanceof ProgressController) && !(view instanceof ImageView) && !(view instanceof TextView)) {
      Logger.warn("Progress " + valueViewPI.getComponentID().getName() + " is no ProgressBar, it is only shown and hidden");
    }
    return new AndroidValueAdapter(valueViewPI, uiContainer, view);
  }

  @Override
  public UIModuleAdapter createModuleAdapter(UIContainer uiContainer, ModuleViewPI moduleViewPI) {
    View view = findView(uiContainer, moduleViewPI, ViewGroup.class, "module container");
    if (view == null) return null;
    return new AndroidModuleAdapter(moduleViewPI, uiContainer, (ViewGroup) view);
  }

  /**
   * The widget is an AndroidChartView, or a ViewGroup into which one is put, filling it.
   */
  @Override
  public UIAdapter createChartAdapter(UIContainer uiContainer, ChartViewPI chartViewPI) {
    View view = findView(uiContainer, chartViewPI.getComponentID());
    AndroidChartView chartView = null;
    if (view instanceof AndroidChartView) {
      chartView = (AndroidChartView) view;
    }
    else if (view instanceof ViewGroup) {
      chartView = (AndroidChartView) findChild((ViewGroup) view, AndroidChartView.class);
      if (chartView == null) {
        chartView = new AndroidChartView(view.getContext());
        addFilling((ViewGroup) view, chartView);
      }
    }
    else if (view != null) {
      Logger.error("View " + chartViewPI.getComponentID().getName() + " is a " + view.getClass().getName() + ", a chart needs an AndroidChartView or ViewGroup");
    }
    if (chartView == null) return null;
    return new AndroidChartAdapter(chartViewPI, uiContainer, chartView);
  }

  private static View findChild(ViewGroup parent, Class<?> viewClass) {
    for (int i = 0; i < parent.getChildCount(); i++) {
      if (viewClass.isInstance(parent.getChildAt(i))) return parent.getChildAt(i);
    }
    return null;
  }

  private static void addFilling(final ViewGroup parent, final View child) {
    Runnable add = new Runnable() {
      @Override
      public void run() {
        parent.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      }
    };
    if (AndroidUIAdapter.isUIThread()) add.run();
    else parent.post(add);
  }
}
