package de.elvetor.models.binding;

import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelIteratorSingle;
import de.elvetor.models.tree.ModelSource;
import de.elvetor.qnames.QName;

import java.util.ArrayList;
import java.util.List;

/**
 * A selection of models out of the list bound by a ModelListBinding. Listens to that binding and
 * reports its own changes to SelectionListeners.
 */
public abstract class Selection implements BindingListListener {

  protected QName tableRelationID;
  protected boolean emptyAllowed;

  private ModelListBinding listBinding;
  private final List<SelectionListener> listeners = new ArrayList<SelectionListener>();

  /**
   * @param tableRelationID  the ID of the represented list in the represented model
   * @param emptyAllowed  true, if an empty selection is allowed
   */
  protected Selection(QName tableRelationID, boolean emptyAllowed) {
    this.tableRelationID = tableRelationID;
    this.emptyAllowed = emptyAllowed;
  }

  public QName getTableRelationID() {
    return tableRelationID;
  }

  public boolean isEmptyAllowed() {
    return emptyAllowed;
  }

  public ModelListBinding getListBinding() {
    return listBinding;
  }

  /**
   * Sets the binding of the list to select from; the selection is brought in line with the
   * list's current model at once.
   */
  public void setListBinding(ModelListBinding listBinding) {
    if (this.listBinding != null) {
      this.listBinding.setBindingListener(null);
    }
    this.listBinding = listBinding;
    if (listBinding != null) {
      listBinding.setBindingListener(this);
    }
  }

  /**
   * Returns an iterator over the models that can be selected
   */
  public ModelIterator<Model> valueIter() {
    if (listBinding == null) return new ModelIteratorSingle<Model>(null);
    return listBinding.iterator();
  }

  public void addSelectionListener(SelectionListener listener) {
    synchronized (listeners) {
      if (!listeners.contains(listener)) listeners.add(listener);
    }
  }

  public void removeSelectionListener(SelectionListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  private SelectionListener[] listenerArray() {
    synchronized (listeners) {
      return listeners.toArray(new SelectionListener[listeners.size()]);
    }
  }

  protected void fireDataAdded(Model added) {
    for (SelectionListener listener : listenerArray()) {
      listener.selectionAdded(this, added);
    }
  }

  protected void fireDataRemoved(Object source, Model removed, Model newCurrent) {
    for (SelectionListener listener : listenerArray()) {
      listener.selectionRemoved(this, source, removed, newCurrent);
    }
  }

  protected void fireTableChanged(int changeType, QName tableRelation, Model oldModel, Model newModel) {
    for (SelectionListener listener : listenerArray()) {
      listener.tableChanged(this, changeType, tableRelation, oldModel, newModel);
    }
  }

  @Override
  public void modelSourceChanged(Binding binding, ModelSource modelSource) {
    // the following modelChanged brings the selection in line
  }

  /**
   * Adds modelElem to the selection; in a single selection it replaces the selected model.
   * @param modelElem the model to select or NULL to clear the selection
   * @return the selected model
   */
  public abstract Model select(Model modelElem);

  public abstract boolean deSelect(Model value);

  public abstract boolean isSelected(Model modelElem);

  public abstract boolean isMultiSelect();

  public abstract void clear();

  public abstract int size();

  public abstract int selectedValueCount();

  /**
   * Returns the selected model at index in selection order, NULL if index is too big
   */
  public abstract Model getSelectedValue(int index);

  public abstract Model getSelectedPrev();

  public abstract Model getSelectedNext();

  /**
   * Returns true if selValue may be selected: it is in the list, or it is NULL and an empty
   * selection is allowed
   */
  public abstract boolean isValidSelection(Model selValue);
}
