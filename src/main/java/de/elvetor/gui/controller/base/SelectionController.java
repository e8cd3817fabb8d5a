package de.elvetor.gui.controller.base;

import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.view.base.ListViewPI;
import de.elvetor.log.Logger;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.binding.ModelListBinding;
import de.elvetor.models.binding.Selection;
import de.elvetor.models.binding.SelectionListener;
import de.elvetor.models.tree.EventListener;
import de.elvetor.models.tree.EventSender;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelSource;
import de.elvetor.models.tree.XPath;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.QName;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of list, table and tree controllers: rows to choose from, shown in a ListViewPI, and the
 * selected rows. The rows and the selection come from a Selection (models.binding) over a
 * ModelListBinding; TreeController supplies its own.
 * <p>As ModelSource its model is the (first) selected row: bindings on it (e.g. detail fields)
 * follow the selection, and listeners added with addListener get every selection change as
 * eventOccured(this, VALUE_CHANGED, this, controllerID, oldSelected, newSelected).</p>
 * <p>The value binding, if any, holds the key of the selected row (the row's keyID attribute, or
 * its key): selecting a row stores it, a changed value selects the row with that key.</p>
 */
public abstract class SelectionController extends ValueController implements ModelSource, EventSender, SelectionListener {

  protected Selection selection;
  protected QName keyID;
  protected XPath displayPath;
  protected QName displayID;

  private final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
  private Model lastSelected;
  private boolean selectingFromValue = false;

  /**
   * Sets up rows and selection; called by the subclasses' init.
   * @param selection the rows and the selected ones, null if the subclass supplies them
   * @param keyID attribute of a row stored by the value binding, null for the row's key
   * @param displayPath path from a row to the model whose displayID is shown, null for the row
   * @param displayID attribute shown for a row, null for the key
   */
  protected void initSelection(QName id, MutableControllerGroup controllerGroup, ListViewPI listView, Binding valueBinding, Selection selection,
                               QName keyID, XPath displayPath, QName displayID, boolean readOnly) {
    this.selection = selection;
    this.keyID = keyID;
    this.displayPath = displayPath;
    this.displayID = displayID;
    if (listView != null) {
      listView.setController(this);
    }
    if (selection != null) {
      selection.addSelectionListener(this);
      lastSelected = getSelectedRow(0);
    }
    super.init(id, controllerGroup, listView, valueBinding, readOnly);
  }

  public Selection getSelection() {
    return selection;
  }

  public ListViewPI getListView() {
    return (ListViewPI) view;
  }

  /**
   * Returns the rows to choose from, in display order.
   */
  public List<Model> getRows() {
    List<Model> rows = new ArrayList<Model>();
    if (selection != null) {
      for (Model row : selection.valueIter()) {
        if (row != null) rows.add(row);
      }
    }
    return rows;
  }

  /**
   * Returns the selected row at index in selection order, null if there is none.
   */
  public Model getSelectedRow(int index) {
    if ((selection == null) || (index < 0)) return null;
    return selection.getSelectedValue(index);
  }

  public int getSelectedRowCount() {
    if (selection == null) return 0;
    return selection.selectedValueCount();
  }

  /**
   * Selects row (in a single selection instead of the selected one); null clears the selection
   * where that is allowed.
   */
  public void selectRow(Model row) {
    if (selection == null) return;
    if (row == null) {
      if (selection.isEmptyAllowed()) selection.deSelect(null);
    }
    else if (!selection.isSelected(row)) {
      selection.select(row);
    }
  }

  public void deselectRow(Model row) {
    if (selection != null) selection.deSelect(row);
  }

  /**
   * Called by the view when the user clicked (selected) or deselected a row.
   */
  public void onSelectionChanged(Model row, boolean selected) {
    if (selected) selectRow(row);
    else if (row != null) deselectRow(row);
  }

  /**
   * The key of row stored by the value binding.
   */
  public Object getRowKey(Model row) {
    if (row == null) return null;
    if (keyID != null) return row.get(keyID);
    Key key = row.key();
    if (key == null) return null;
    return key.getKeyValue(0);
  }

  /**
   * The value shown for row: displayID of the model at displayPath, or the row's key; a QName as
   * its name.
   */
  public Object getDisplayValue(Model row) {
    if (row == null) return null;
    Model displayModel = row;
    if (displayPath != null) {
      try {
        displayModel = displayPath.getModel(row, getControllerGroup() == null ? null : getControllerGroup().getContext());
      }
      catch (Exception ex) {
        Logger.debug("Controller ID=" + id + ": display path " + displayPath + " not found in row " + row);
        displayModel = null;
      }
      if (displayModel == null) return null;
    }
    Object shown;
    if (displayID != null) {
      shown = displayModel.get(displayID);
    }
    else {
      Key key = displayModel.key();
      shown = (key == null) ? null : key.getKeyValue(0);
    }
    if (shown instanceof QName) return ((QName) shown).getName();
    return shown;
  }

  /**
   * The value shown for a row or a column of it; lists show getDisplayValue.
   */
  public Object getCellValue(Model row, QName columnID) {
    return getDisplayValue(row);
  }

  /**
   * Shows all rows in the view anew and marks the selected ones.
   */
  public void refreshRows() {
    ListViewPI listView = getListView();
    if ((listView == null) || (listView.getUIAdapter() == null)) return;
    listView.removeAllRows();
    listView.clearSelection();
    for (Model row : getRows()) {
      listView.insertRow(row, null);
    }
    for (int i = 0; i < getSelectedRowCount(); i++) {
      Model selected = getSelectedRow(i);
      if (selected != null) listView.setSelected(selected, true);
    }
  }

  @Override
  public void activate(UIContainer uiContainer) {
    super.activate(uiContainer);
    // the list's path may lead to a model only loaded after the dialog was built
    if ((selection != null) && (selection.getListBinding() != null)) selection.getListBinding().refresh();
    refreshRows();
  }

  //------------------------------------------------------------------ ModelSource

  @Override
  public Model getModel() {
    return getSelectedRow(0);
  }

  @Override
  public void addListener(EventListener listener) {
    if (!listeners.contains(listener)) listeners.add(listener);
  }

  @Override
  public void removeListener(EventListener listener) {
    listeners.remove(listener);
  }

  /**
   * Tells listeners and the value binding that the selected row changed.
   */
  protected void selectionChanged(Model newSelected) {
    Model oldSelected = lastSelected;
    if (oldSelected == newSelected) return;
    lastSelected = newSelected;
    if (!selectingFromValue) {
      Object key = getRowKey(newSelected);
      this.value = key;
      storeValue(key);
    }
    for (EventListener listener : listeners) {
      try {
        listener.eventOccured(this, EventListener.VALUE_CHANGED, this, id, oldSelected, newSelected);
      }
      catch (Exception ex) {
        Logger.error("Error notifying selection listener of controller ID=" + id, ex);
      }
    }
  }

  //------------------------------------------------------------------ SelectionListener

  @Override
  public void selectionAdded(Selection selection, Model added) {
    ListViewPI listView = getListView();
    if (listView != null) listView.setSelected(added, true);
    selectionChanged(getSelectedRow(0));
  }

  @Override
  public void selectionRemoved(Selection selection, Object source, Model removed, Model newCurrent) {
    ListViewPI listView = getListView();
    if ((listView != null) && (removed != null)) listView.setSelected(removed, false);
    // in a single selection the new row follows with selectionAdded
    if (newCurrent == null) {
      selectionChanged(getSelectedRow(0));
    }
  }

  @Override
  public void tableChanged(Selection selection, int changeType, QName tableRelation, Model oldModel, Model newModel) {
    ListViewPI listView = getListView();
    if (changeType == EventListener.CHILD_ADDED) {
      if ((listView != null) && (newModel != null)) {
        Model nextRow = (tableRelation == null) ? null : newModel.nextSibling(tableRelation);
        List<Model> rows = getRows();
        while ((nextRow != null) && !rows.contains(nextRow)) {
          nextRow = nextRow.nextSibling(tableRelation);
        }
        listView.insertRow(newModel, nextRow);
      }
    }
    else if (changeType == EventListener.CHILD_REMOVED) {
      if ((listView != null) && (oldModel != null)) listView.removeRow(oldModel);
    }
    else {
      refreshRows();
      selectFromValue(value);
    }
  }

  //------------------------------------------------------------------ value

  @Override
  protected void updateView(Object value) {
    selectFromValue(value);
  }

  @Override
  protected Object readView() {
    return null;
  }

  /**
   * Selects the row whose key equals key; nothing happens if no row has that key.
   */
  protected void selectFromValue(Object key) {
    if ((key == null) || (selection == null)) return;
    Model selected = getSelectedRow(0);
    if ((selected != null) && key.equals(getRowKey(selected))) return;
    for (Model row : getRows()) {
      if (key.equals(getRowKey(row))) {
        selectingFromValue = true;
        try {
          selectRow(row);
        }
        finally {
          selectingFromValue = false;
        }
        return;
      }
    }
  }

  @Override
  public void closing() {
    super.closing();
    if (selection != null) {
      selection.removeSelectionListener(this);
      ModelListBinding listBinding = selection.getListBinding();
      if (listBinding != null) listBinding.disconnect();
    }
    listeners.clear();
  }
}
