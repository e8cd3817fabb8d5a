/*
 * Acts as the Android BaseAdapter behind a ListView or Spinner, mirroring the rows of a ListViewPI
 * and passing selection and swipe gestures back to it. Row edits are posted to the widget's
 * thread, applied to displayRows under its lock, then copied into adapterRows, which getCount,
 * getItem and getView read, before notifyDataSetChanged. Selection runs both ways: item clicks and
 * spinner selections call listViewPI.onSelectionChanged, while setSelected and clearSelection post
 * checks to the widget. Each constructor posts the wiring of adapter and listeners; detach undoes
 * it and nulls the widget and view references, after which the null-checked methods return
 * defaults or do nothing.
 */
package de.elvetor.gui.android.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import de.elvetor.gui.android.UIFactoryAndroid;
import de.elvetor.gui.component.base.ComponentColor;
import de.elvetor.gui.component.base.Platform;
import de.elvetor.gui.controller.base.ColumnInfo;
import de.elvetor.gui.controller.base.SelectionController;
import de.elvetor.gui.controller.base.TableController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.ui.base.UIListAdapter;
import de.elvetor.gui.view.base.ListViewPI;
import de.elvetor.gui.view.base.TableViewPI;
import de.elvetor.gui.view.base.ViewPI;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;

import java.util.ArrayList;
import java.util.List;

public class AndroidListAdapter extends BaseAdapter implements UIListAdapter, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {

  /**
   * Static, yet the ListView constructor overwrites it with the component name, so every instance
   * shares the name of the last list built that way.
   */
  protected static String ME = "AndroidListAdapter";

  /**
   * Chooses which swipe directions onFling passes on to the given gesture listener.
   */
  public enum SwipeListenerType {HORIZONTAL, VERTICAL, BOTH};

  protected UIContainer uiContainer;
  protected AdapterView androidListView;
  protected ListViewPI listViewPI;
  /**
   * Stays null when the widget background is not a plain color; resetBackground then falls back to
   * transparent.
   */
  private Integer initialBackgroundColor;
  /**
   * Fallback background for the selected row when the ListViewPI supplies no color of its own; 0
   * for spinners.
   */
  protected int selectedRowColor;

  protected int fontColor;

  /**
   * One view shared by every row whose view type is not VIEWTYPE_RENDERROW, created on first use.
   */
  protected View selectedRowView = null;
  /**
   * Click listener the ListView had before this adapter replaced it; onItemClick chains to it and
   * detach restores it.
   */
  protected AdapterView.OnItemClickListener oldOnItemClickListener;
  private GestureDetector.OnGestureListener gestureListener;
  private GestureDetector gestureDetector;
  private SwipeListenerType listenerType;
  /**
   * The first onItemSelected callback is swallowed, such as the one a Spinner raises for its
   * initial position, so it is not reported as a user choice.
   */
  protected boolean firstEvent = true;

  protected static final int VIEWTYPE_RENDERROW = 0;
  protected static final int VIEWTYPE_EDITROW = 1;

  protected static final boolean DEBUG_STATES = false;
  protected static final boolean DEBUG_RENDER = false;

  /**
   * Text sizes in dip, used only when createRowView builds a plain TextView: list rows and spinner
   * drop-down rows.
   */
  protected int textHeightList = 16;
  protected int textHeightCombo = 24;

  /**
   * The row order as the model sees it, edited only inside posted runnables while holding its own
   * lock.
   */
  private final List<Model> displayRows = new ArrayList<Model>();
  /**
   * The rows the widget reads; refreshed only in endUpdate, so the count the widget sees changes
   * together with notifyDataSetChanged.
   */
  private final List<Model> adapterRows = new ArrayList<Model>();

  /**
   * One entry per table column, filled by attachColumns; an entry stays null when its column has
   * no view.
   */
  private AndroidCellAdapter[] cellAdapter;

  /**
   * Reads selection and font colors from resources, falling back to DKGRAY and WHITE when lookup
   * fails.
   */
  public AndroidListAdapter(final ListViewPI listViewPI, final ListView androidListView, final UIContainer uiContainer, final GestureDetector.OnGestureListener gestureListener, final SwipeListenerType listenerType) {
    ME = listViewPI.getComponentID().getName();
    this.listViewPI = listViewPI;
    this.uiContainer = uiContainer;
    this.androidListView = androidListView;
    Drawable background = androidListView.getBackground();
    if (background instanceof ColorDrawable) {
      this.initialBackgroundColor = ((ColorDrawable)background).getColor();
    }
    try {
      int ressourceID = UIFactoryAndroid.getRessourceID("color", ControllerBuilder.NAMESPACE.getQName("spinner_selection"));
      selectedRowColor = androidListView.getResources().getColor(ressourceID);
    }
    catch (Exception ex) {
      selectedRowColor = Color.DKGRAY;
    }
    // The detector reports back to this object; only its onFling does anything, filtering swipes
    // before they reach gestureListener.
    this.gestureDetector = new GestureDetector(null, this);
    this.gestureListener = gestureListener;
    this.listenerType = listenerType;
    // Posted so the wiring runs on the widget's thread; row edits posted later queue behind it and
    // so find the adapter already set.
    androidListView.post(new Runnable() {
      @Override
      public void run() {
        androidListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        androidListView.setAdapter(AndroidListAdapter.this);
        // Saved before replacement so clicks still reach the earlier listener and detach can put
        // it back.
        oldOnItemClickListener = androidListView.getOnItemClickListener();
        androidListView.setOnItemClickListener(AndroidListAdapter.this);
        if (AndroidListAdapter.this.gestureListener != null) {
          androidListView.setOnTouchListener(AndroidListAdapter.this); // use given listener only as OnFling
        }
        attachColumns();
      }
    });
    try {
      int ressourceID = UIFactoryAndroid.getRessourceID("color", ControllerBuilder.NAMESPACE.getQName("spinner_text"));
      fontColor = androidListView.getResources().getColor(ressourceID);
    }
    catch (Exception ex) {
      fontColor = Color.WHITE;
    }
  }

  /**
   * Spinner variant: no container, no gesture handling and ME is left as it is; selection arrives
   * through onItemSelected instead of item clicks.
   */
  public AndroidListAdapter(final ListViewPI listViewPI, final Spinner androidSpinner) {
    this.listViewPI = listViewPI;
    this.androidListView = androidSpinner;
    Drawable background = androidSpinner.getBackground();
    if (background instanceof ColorDrawable) {
      this.initialBackgroundColor = ((ColorDrawable)background).getColor();
    }
    this.selectedRowColor = 0; // no selection color for spinner
    androidSpinner.post(new Runnable() {
      @Override
      public void run() {
        androidSpinner.setAdapter(AndroidListAdapter.this);
        androidSpinner.setOnItemSelectedListener(AndroidListAdapter.this);
        attachColumns();
      }
    });
    try {
      int ressourceID = UIFactoryAndroid.getRessourceID("color", ControllerBuilder.NAMESPACE.getQName("spinner_text"));
      fontColor = androidSpinner.getResources().getColor(ressourceID);
    }
    catch (Exception ex) {
      fontColor = Color.WHITE;
    }
  }

  @Override
  public void detach() {
    // Spinner is skipped because a Spinner rejects setOnItemClickListener with an exception.
    AdapterView androidListView = this.androidListView;
    if (androidListView != null) {
      if (!(androidListView instanceof Spinner)) androidListView.setOnItemClickListener(oldOnItemClickListener);
      androidListView.setOnItemSelectedListener(null);
      androidListView.setOnTouchListener(null);
      // Once nulled, isVisible, isFocused and isEnabled return false and getSelectedIndex returns
      // -1.
      this.androidListView = null;
    }
    listViewPI = null;
  }

  @Override
  public ViewPI getViewPI() {
    return listViewPI;
  }

  @Override
  public UIContainer getUIContainer() {
    return uiContainer;
  }

  /**
   * Builds one AndroidCellAdapter per column when the list controller is a TableController, keyed
   * by the Android resource id of the column's render view; other controllers get none. The array
   * is created once, so later calls refill the same slots.
   */
  private void attachColumns() {
    SelectionController selectionCtrl = getListViewPI().getListCtrl();
    if (selectionCtrl instanceof TableController) {
      TableController tableController = (TableController) selectionCtrl;
      if (cellAdapter == null) {
        cellAdapter = new AndroidCellAdapter[tableController.columnCount()];
      }
      for (short i = 0; i < cellAdapter.length; i++) {
        ColumnInfo colInfo = tableController.getColumn(i);
        ViewPI columnView = colInfo.getRenderCtrl().getView();
        if (columnView == null) {
          Logger.error("Missing view for column name="+colInfo.getColName());
        }
        else {
          int viewRessourceID = UIFactoryAndroid.getRessourceID("id", columnView.getComponentID());
          cellAdapter[i] = new AndroidCellAdapter(colInfo, viewRessourceID);
        }
      }
    }
  }

  /**
   * Linear search by resource id; returns null when no column matches or no table columns were
   * attached.
   */
  public AndroidCellAdapter findCellAdapter(int ressourceID) {
    if (cellAdapter != null) {
      for (short i = 0; i < cellAdapter.length; i++) {
        AndroidCellAdapter celladapter = cellAdapter[i];
        if ((celladapter != null) && (celladapter.getRessourceID() == ressourceID)) {
          return cellAdapter[i];
        }
      }
    }
    return null;
  }

  public void setTextHeightList(int textHeightList) {
    this.textHeightList = textHeightList;
  }

  public void setTextHeightCombo(int textHeightCombo) {
    this.textHeightCombo = textHeightCombo;
  }

  public void setSelectedRowColor(int selectedRowColor) {
    this.selectedRowColor = selectedRowColor;
  }

  public ListViewPI getListViewPI() {
    return listViewPI;
  }

  public AdapterView getAndroidListView() {
    return androidListView;
  }

  @Override
  public void setVisible(final boolean visible) {
    androidListView.post(new Runnable() {
      @Override
      public void run() {
        // INVISIBLE keeps the widget's layout space, unlike GONE.
        if (visible) androidListView.setVisibility(View.VISIBLE);
        else androidListView.setVisibility(View.INVISIBLE);
      }
    });
  }

  @Override
  public boolean isVisible() {
    if (androidListView == null) return false;
    else return (androidListView.getVisibility() == View.VISIBLE);
  }

  @Override
  public boolean isFocused() {
    if (androidListView == null) return false;
    else return androidListView.isFocused();
  }

  @Override
  public void setEnabled(boolean enabled) {
    if (androidListView != null) androidListView.setEnabled(enabled);
  }

  @Override
  public boolean isEnabled() {
    if (androidListView == null) return false;
    else return androidListView.isEnabled();
  }

  @Override
  public void setBackground(ComponentColor color) {
    if (androidListView != null) {
      androidListView.post(new UIUpdater(androidListView, UpdateJob.SET_BACKGROUND, color.getColor()));
    }
  }

  @Override
  public void resetBackground() {
    if (androidListView != null) {
      if (initialBackgroundColor != null) androidListView.post(new UIUpdater(androidListView, UpdateJob.SET_BACKGROUND, initialBackgroundColor));
      else setBackground(Platform.getInstance().getColor(ComponentColor.TRANSPARENT));
    }
  }

  private void startUpdate() {
  }

  /**
   * Copies displayRows into adapterRows slot by slot, then trims the surplus; e.g. 3 display rows
   * over 5 adapter rows sets slots 0 to 2 and removes slots 4 and 3. Nothing happens after detach.
   */
  private void endUpdate() {
    if (androidListView != null) {
      for (int i = 0; i < displayRows.size(); i++) {
        if (i < adapterRows.size()) {
          adapterRows.set(i, displayRows.get(i));
        }
        else {
          adapterRows.add(displayRows.get(i));
        }
      }
      while (adapterRows.size() > displayRows.size()) adapterRows.remove(adapterRows.size()-1);
      fireDataSetInvalidated();
    }
  }

  @Override
  public void removeAllDisplayRows() {
    androidListView.post(new Runnable() {
      @Override
      public void run() {
        synchronized (displayRows) {
          startUpdate();
          displayRows.clear();
          endUpdate();
        }
      }
    });
  }

  @Override
  public void insertRow(final Model newRow, final Model beforeRow) {
    androidListView.post(new Runnable() {
      @Override
      public void run() {
        synchronized (displayRows) {
          startUpdate();
          // A null or unknown beforeRow appends; otherwise the row goes in front of it, e.g.
          // [a,b,c] before b gives idx 1 and [a,new,b,c].
          int idx = -1;
          if (beforeRow == null) idx = -1;
          else idx = indexOf(beforeRow);
          if (idx < 0) displayRows.add(newRow);
          else displayRows.add(idx, newRow);
          endUpdate();
        }
      }
    });
  }

  @Override
  public void removeRow(final Model removedRow) {
    androidListView.post(new Runnable() {
      @Override
      public void run() {
        synchronized (displayRows) {
          startUpdate();
          displayRows.remove(removedRow);
          endUpdate();
        }
      }
    });
  }

  @Override
  public void updateRow(final Model changedRow) {
    androidListView.post(new Runnable() {
      @Override
      public void run() {
        synchronized (displayRows) {
          startUpdate();
          // Found by identity, so a new but equal model object is not matched.
          int idx = indexOf(changedRow);
          if (idx > 0) displayRows.set(idx, changedRow);
          // endUpdate notifies even when nothing was replaced, so the widget rebinds every row and
          // shows the changed row's current contents.
          endUpdate();
        }
      }
    });
  }

  /**
   * Compares by reference, not equals; returns -1 for an absent or null row.
   */
  public int indexOf(Model row) {
    for (int i = 0; i < displayRows.size(); i++) {
      if (displayRows.get(i) == row) return i;
    }
    return -1;
  }

  @Override
  public void setSelected(Model rowModel, boolean selected) {
    ComponentSelectionEvent actionEvent = new ComponentSelectionEvent(this, rowModel, selected);
    showSelection(actionEvent);
  }

  @Override
  public void clearSelection() {
    ComponentSelectionEvent actionEvent = new ComponentSelectionEvent(this, null, false);
    showSelection(actionEvent);
  }

  /**
   * Checks the event's row in a ListView (none for a null row), or selects it in a Spinner, after the
   * row edits posted before, so the list shows the selection its controller holds.
   */
  private void showSelection(final ComponentSelectionEvent actionEvent) {
    // Captured locally so a detach before the runnable runs cannot null the widget under it.
    final AdapterView view = androidListView;
    if (view == null) return;
    view.post(new Runnable() {
      @Override
      public void run() {
        int idx = indexOf((Model) actionEvent.getRow());
        if (view instanceof ListView) {
          if (actionEvent.getRow() == null) ((ListView) view).clearChoices();
          if (idx >= 0) ((ListView) view).setItemChecked(idx, actionEvent.isSelected());
        }
        else if ((view instanceof Spinner) && actionEvent.isSelected() && (idx >= 0)) view.setSelection(idx);
      }
    });
  }

  /**
   * ListView reports the checked position set by setItemChecked, a Spinner its selected position;
   * getView compares each position with this to decide which row to highlight.
   */
  public int getSelectedIndex() {
    if (androidListView == null) return -1;
    if (androidListView instanceof ListView) {
      ListView list = (ListView) androidListView;
      return list.getCheckedItemPosition();
    }
    else {
      return androidListView.getSelectedItemPosition();
    }
  }

  protected void fireDataSetInvalidated() {
    notifyDataSetChanged();
  }

  /**
   * Unlike fireDataSetInvalidated, skips notification once detached.
   */
  protected void fireDataSetChanged() {
    if (listViewPI != null) notifyDataSetChanged();
  }

  @Override
  public int getDisplayRowCount() {
    return displayRows == null ? 0 : displayRows.size();
  }

  @Override
  public Model getDisplayRow(int idx) {
    synchronized (displayRows) {
      // Out-of-range indexes, including -1, give null instead of throwing.
      if ((idx > getDisplayRowCount()-1) || (idx < 0)) return null;
      return displayRows.get(idx);
    }
  }

  @Override
  public int getCount() {
    // Reads adapterRows, not displayRows, so the count matches the data of the last notification.
    return adapterRows.size();
  }

  @Override
  public Object getItem(int position) {
    if (listViewPI == null) return null;
    return adapterRows.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Positions serve as ids, so a row's id changes when rows are inserted or removed before it.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return getView(position, convertView, parent, textHeightList);
  }

  /**
   * Reuses convertView when given; a new render row is made non-focusable and non-clickable so the
   * ListView still receives the item click.
   */
  protected View getView(int position, View convertView, ViewGroup parent, int textSize) {
    View rowView = convertView;
    try {
      Model row = (Model) getItem(position);
      if (convertView == null) {
        int viewType = getItemViewType(position);
        switch (viewType) {
          case VIEWTYPE_RENDERROW:
            rowView = createRowView(parent, textSize);
            rowView.setFocusable(false);
            rowView.setClickable(false);
            break;
          default:
            if (selectedRowView == null) {
              selectedRowView = createRowView(parent, textSize);
            }
            rowView = selectedRowView;
            break;
        }
        rowView.setVisibility(View.VISIBLE);
      }

      boolean selectable = true;
      boolean selected = false;
      if (listViewPI instanceof TableViewPI) {
        TableViewPI tableViewPI = (TableViewPI) listViewPI;
        selectable = tableViewPI.isSelectable();
      }

      // Recycled views keep their old colors, so unselected rows are explicitly reset to
      // transparent and the default font color.
      if (selectable) {
        selected = (position == getSelectedIndex());
        if (selected) {
          ComponentColor selectedRowColor = null;
          ComponentColor selectedRowFontColor = null;
          if (listViewPI != null) {
            selectedRowColor = listViewPI.getSelectedRowColor();
            selectedRowFontColor = listViewPI.getSelectedRowFontColor();
          }
          // The ListViewPI colors take precedence; the adapter fields apply only when it returns
          // null.
          if (selectedRowColor == null) rowView.setBackgroundColor(this.selectedRowColor);
          else rowView.setBackgroundColor((Integer) selectedRowColor.getColor());
          if (selectedRowFontColor == null) setFontColorRecursive(rowView, fontColor);
          else setFontColorRecursive(rowView, (Integer)selectedRowFontColor.getColor());
        }
        else {
          rowView.setBackgroundColor(Color.TRANSPARENT);
          setFontColorRecursive(rowView, fontColor);
        }
      }
      // The UI factory binds the row model's values into the row view's children.
      UIFactoryAndroid uiFactory = (UIFactoryAndroid) Platform.getInstance().getUiFactory();
      uiFactory.updateView(rowView, row, this);
      return rowView;
    }
    catch (Exception ex) {
      Logger.error("Error creating row view, pos=" + position, ex);
      // On any failure an empty TextView is returned so the widget still gets a view for the
      // position.
      return new TextView(parent.getContext());
    }
  }


  /**
   * Depth-first walk setting the color on every TextView, which includes subclasses such as
   * Button.
   */
  private void setFontColorRecursive(View rowView, int textColor) {
    if (rowView instanceof TextView) {
      ((TextView)rowView).setTextColor(textColor);
    }
    else if (rowView instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup)rowView;
      for (int i = 0; i < viewGroup.getChildCount(); i++) {
        setFontColorRecursive(viewGroup.getChildAt(i), textColor);
      }
    }
  }

  /**
   * Without a row component a plain TextView in fontColor is used; otherwise the factory builds
   * the row layout and its children get this adapter's listeners.
   */
  protected View createRowView(ViewGroup parent, int textSize) {
    QName rowCompID = listViewPI == null ? null : listViewPI.getRowCompID();
    if (rowCompID == null) {
      TextView textView = new TextView(parent.getContext());
      textView.setTextColor(fontColor);
      textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
      return textView;
    }
    else {
      View rowView = ((UIFactoryAndroid) Platform.getInstance().getUiFactory()).createView(rowCompID, parent, false);
      if (rowView instanceof ViewGroup) {
        setListenersRecursive((ViewGroup) rowView);
      }
      return rowView;
    }
  }


  /**
   * Taps on child views land in onClick, which turns them into item clicks; touch listeners are
   * added only when swipes are forwarded.
   */
  private void setListenersRecursive(ViewGroup viewGroup) {
    for (int i = 0; i < viewGroup.getChildCount(); i++) {
      View child = viewGroup.getChildAt(i);
      child.setOnClickListener(this);
      if (gestureListener != null) {
        child.setOnTouchListener(this);
      }
      if (child instanceof ViewGroup) {
        setListenersRecursive((ViewGroup) child);
      }
    }
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    return getView(position, convertView, parent, textHeightCombo);
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    if (gestureDetector != null) {
      // Returning the detector's result lets the widget's own handling run for events the detector
      // did not consume.
      return gestureDetector.onTouchEvent(event);
    }
    return false;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    // Also reached from onClick through performItemClick; the adapter marks the row, informs the
    // view, then chains to the saved listener.
    if (listViewPI != null) {
      Model row = getDisplayRow(i);
      setSelected(row, true);
      listViewPI.onSelectionChanged(row, true);
      if (oldOnItemClickListener != null) {
        oldOnItemClickListener.onItemClick(adapterView, view, i, l);
      }
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> adapterView) {
  }

  @Override
  public void onItemSelected(AdapterView<?> adapterView, View selectedItemView, int position, long id) {
    if (firstEvent) {
      firstEvent = false;
    }
    else {
      if (listViewPI != null) {
        Model row = getDisplayRow(position);
        listViewPI.onSelectionChanged(row, true);
      }
    }
  }

  @Override
  public boolean processCommand(final QName actionID, char shortcut, final int flags) {
    throw new RuntimeException("TODO");
  }

  @Override
  public void performOnClick() {
    throw new RuntimeException("TODO");
  }

  @Override
  public void repaint() {
    notifyDataSetChanged();
    getAndroidListView().invalidate();
  }

  @Override
  public void setState(short setState, short clearState, Boolean focus, Boolean selected, Boolean enabled, Boolean visible) {
    // Only negative setState and clearState are accepted; the Boolean arguments apply one by one
    // when not null, and focus false is ignored.
    if ((setState >= 0) || (clearState >= 0)) {
      throw new RuntimeException("TODO");
    }
    if ((enabled != null)) {
      setEnabled(enabled);
    }
    if ((visible != null)) {
      setVisible(visible);
    }
    if ((focus != null) && (focus)) {
      if (androidListView != null) {
        androidListView.requestFocus();
      }
    }
    if ((selected != null)) {
      if (androidListView != null) {
        androidListView.setSelected(selected);
      }
    }
  }

  @Override
  public boolean onDown(MotionEvent event) {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent event) {

  }

  @Override
  public boolean onSingleTapUp(MotionEvent event) {
    return false;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e) {

  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    // A swipe counts when one axis dominates and it covers at least 300 pixels. E.g. dx 400, dy
    // 100 gives rel 4 and passes as horizontal; dx 50, dy 400 gives rel 0.125 and passes as
    // vertical; dx 300, dy 200 gives rel 1.5 and passes neither. With no movement rel is NaN and
    // nothing is forwarded. The fling is always reported as consumed.
    if (gestureListener != null) {
      boolean detect = false;
      float diffY = Math.abs(e1.getY() - e2.getY());
      float diffX = Math.abs(e1.getX() - e2.getX());
      boolean horizontal = diffX > diffY;
      float rel = diffX / diffY;
      if (horizontal && (rel >= 2)) {
        if ((listenerType == SwipeListenerType.HORIZONTAL) || (listenerType == SwipeListenerType.BOTH)) {
          detect = diffX >= 300;
        }
      } else if (!horizontal && (rel <= 0.2f)) {
        if ((listenerType == SwipeListenerType.VERTICAL) || (listenerType == SwipeListenerType.BOTH)) {
          detect = diffY >= 300;
        }
      }
      if (detect) {
        gestureListener.onFling(e1, e2, velocityX, velocityY);
      }
    }
    return true;
  }

  /**
   * Performs an item click on the list for the row containing the given view
   * @param view the calling view
   */
  @Override
  public void onClick(View view) {
    // The position found for the child view is also passed as the id, matching getItemId.
    int pos = androidListView.getPositionForView(view);
    androidListView.performItemClick(view, pos, pos);
  }
}
