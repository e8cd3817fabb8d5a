package de.elvetor.models.binding;

import de.elvetor.models.tree.Context;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelSource;
import de.elvetor.models.tree.XPath;
import de.elvetor.qnames.NamespaceTable;
import de.elvetor.qnames.QName;

/**
 * Selection holding at most one model of the list relation. Unless emptyAllowed, the first
 * list element is selected whenever nothing is.
 */
public class SingleSelection extends Selection {

  private Model selectedValue = null;

  /**
   * Create a new SingleSelection on the given list relation
   * @param tableRelationID  the ID of the represented list in the represented model
   * @param emptyAllowed  true, if no model element needs to be selected
   */
  public SingleSelection(QName tableRelationID, boolean emptyAllowed) {
    super(tableRelationID, emptyAllowed);
  }

  /**
   * Create a new SingleSelection on the relation relationID of the model found by path in
   * listSource.
   * @param path path from listSource's model to the list's owner, NULL for listSource's model
   */
  public SingleSelection(Context context, NamespaceTable nsTable, ModelSource listSource, QName relationID, String path, boolean emptyAllowed) {
    super(relationID, emptyAllowed);
    XPath xPath = null;
    if ((path != null) && (path.length() > 0)) {
      xPath = new XPath(nsTable, path);
    }
    setListBinding(new ModelListBinding(context, listSource, xPath, relationID, null));
  }

  @Override
  public int size() {
    return (selectedValue == null) ? 0 : 1;
  }

  @Override
  public int selectedValueCount() {
    return size();
  }

  @Override
  public Model getSelectedValue(int index) {
    if (index == 0) return selectedValue;
    else if (index > 0) return null;
    else throw new IndexOutOfBoundsException("index=" + index);
  }

  /**
   * Selects modelElem instead of the selected model
   * @param modelElem the model element to select or NULL to clear the selection
   * @return the new selected model
   */
  @Override
  public Model select(Model modelElem) {
    if ((modelElem == null) && !emptyAllowed) {
      throw new IllegalArgumentException("Value must not be null");
    }
    Model oldValue = selectedValue;
    if (modelElem != oldValue) {
      selectedValue = modelElem;
      if (oldValue != null) fireDataRemoved(null, oldValue, modelElem);
      if (modelElem != null) fireDataAdded(modelElem);
    }
    return modelElem;
  }

  @Override
  public boolean isSelected(Model modelElem) {
    return (modelElem != null) && (modelElem == selectedValue);
  }

  @Override
  public boolean deSelect(Model value) {
    if (!emptyAllowed || (selectedValue == null)) return false;
    if ((value == null) || (value == selectedValue)) {
      Model oldValue = selectedValue;
      selectedValue = null;
      fireDataRemoved(null, oldValue, null);
      return true;
    }
    return false;
  }

  @Override
  public boolean isMultiSelect() {
    return false;
  }

  @Override
  public void clear() {
    if (!emptyAllowed) {
      throw new IllegalArgumentException("Must not clear a selection with emptyAllowed==false");
    }
    deSelect(null);
  }

  /**
   * Returns the model preceding the selected model in the value list, NULL if the selected model
   * is first or nothing is selected.
   */
  @Override
  public Model getSelectedPrev() {
    if (selectedValue == null) return null;
    Model prevModel = null;
    for (Model part : valueIter()) {
      if (part == selectedValue) break;
      else prevModel = part;
    }
    return prevModel;
  }

  /**
   * Returns the model following the selected model in the value list, the first one if nothing
   * is selected, or the selected model if it is last.
   */
  @Override
  public Model getSelectedNext() {
    boolean useFirst = (selectedValue == null);
    for (Model part : valueIter()) {
      if (useFirst) return part;
      if (part == selectedValue) useFirst = true;
    }
    return selectedValue;
  }

  @Override
  public boolean isValidSelection(Model selValue) {
    if (selValue == null) return emptyAllowed;
    Model list = (getListBinding() == null) ? null : getListBinding().getModel();
    return (list != null) && (list.indexOfChild(tableRelationID, selValue) >= 0);
  }

  @Override
  public void valueChanged(Binding binding, Object value) {
    // ignore
  }

  @Override
  public void modelChanged(Binding binding, Model model) {
    fireTableChanged(0, null, null, null);
    if ((selectedValue != null) && !isValidSelection(selectedValue)) {
      Model oldValue = selectedValue;
      selectedValue = null;
      fireDataRemoved(null, oldValue, null);
    }
    selectFirstIfRequired();
  }

  @Override
  public void listChanged(int changeType, QName tableRelation, Model oldModel, Model newModel) {
    if (changeType == 1) {
      fireTableChanged(changeType, tableRelation, oldModel, newModel);
      if (!emptyAllowed && (selectedValue == null) && (newModel != null)) select(newModel);
    }
    else if (changeType == 2) {
      fireTableChanged(changeType, tableRelation, oldModel, newModel);
      if ((selectedValue != null) && ((oldModel == selectedValue) || !isValidSelection(selectedValue))) {
        Model oldValue = selectedValue;
        Model nextValue = ((newModel != null) && isValidSelection(newModel)) ? newModel : null;
        selectedValue = null;
        fireDataRemoved(null, oldValue, nextValue);
        if (nextValue != null) select(nextValue);
      }
      selectFirstIfRequired();
    }
    else {
      modelChanged(getListBinding(), newModel);
    }
  }

  private void selectFirstIfRequired() {
    if (!emptyAllowed && (selectedValue == null) && (getListBinding() != null)) {
      Model list = getListBinding().getModel();
      if (list != null) {
        Model first = list.get(tableRelationID, null);
        if (first != null) select(first);
      }
    }
  }
}
