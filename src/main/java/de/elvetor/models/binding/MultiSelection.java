package de.elvetor.models.binding;

import de.elvetor.models.tree.Model;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.QName;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection holding several models from the list relation, kept in selection order without
 * duplicates.
 */
public class MultiSelection extends Selection {

  private List<Model> selectedValues = new ArrayList<Model>();

  /**
   * Create a new MultiSelection on the given list relation
   * @param tableRelationID  the ID of the represented list in the represented model
   * @param emptyAllowed  true, if an empty list is allowed, i.e. no model element selected
   */
  public MultiSelection(QName tableRelationID, boolean emptyAllowed) {
    super(tableRelationID, emptyAllowed);
  }

  public int size() {
    return selectedValues.size();
  }

  public int selectedValueCount() {
    return selectedValues.size();
  }

  public Model getSelectedValue(int index) {
    // Out-of-range high index gives null; a negative index still throws.
    if (index >= selectedValues.size()) return null;
    else return selectedValues.get(index);
  }

	/**
	 * Returns a copy of the list of selected models
	 * @return a copy of the list of selected models
	 */
	public List<Model> toList() {
		List<Model> modelList = new ArrayList<Model>();
		if (selectedValueCount() > 0) {
			for (int i = 0; i < selectedValueCount(); i++) {
				modelList.add(getSelectedValue(i));
			}
		}
		return modelList;
	}

  /**
   * Sets the selected representer model
   * @param modelElem the model element to select or NULL to clear the selection
   * @return the new selected representer model
   */
  public Model select(Model modelElem) {
    // Throws for null when an empty selection is not allowed.
    checkValid(modelElem);
    if (modelElem == null) {
      selectedValues.clear();
      fireDataRemoved(null, null, null);
      return null;
    }
    else {
      // Re-selecting an already selected model fires no event.
      if (!selectedValues.contains(modelElem)) {
        selectedValues.add(modelElem);
        fireDataAdded(modelElem);
      }
      return modelElem;
    }
  }

  /**
   * Returns true if the given modelElem is selected
   * @param modelElem the ModelElement to test
   * @return true if the given modelElem is selected
   */
  public boolean isSelected(Model modelElem) {
    return (selectedValues.contains(modelElem));
  }

  /**
   * Returns the model preceding the last selected model in the value list.
   * If the last selected model is not found the last value is returned.
   * @return the previous model element in list
   */
  @Override
  public Model getSelectedPrev() {
    Model curSel;
    // The most recently selected model is the reference point.
    if (selectedValues.size() < 1) curSel = null;
    else curSel = selectedValues.get(selectedValues.size()-1);
    Model prevModel = null;
    for (Model part : valueIter()) {
      // Returns null when the reference is the first value or nothing is selected.
      if (part == curSel) break;
      else prevModel = part;
    }
    return prevModel;
  }

  /**
   * Returns the model following the last selected model in the value list. If nothing
   * is selected the first value is returned; if no next model exists the last selected
   * model is returned.
   *
   * @return the next model element in list
   */
  @Override
  public Model getSelectedNext() {
    Model curSel;
    if (selectedValues.size() < 1) curSel = null;
    else curSel = selectedValues.get(selectedValues.size()-1);
    boolean useFirst = curSel == null;
    for (Model part : valueIter()) {
      if (useFirst) return part;
      if (part == curSel) useFirst = true;
    }
    // Reaches here for an empty list or when the reference is last or absent.
    return curSel;
  }

  @Override
  public void valueChanged(Binding binding, Object value) {
    // ignore
  }

  @Override
  public void modelChanged(Binding binding, Model model) {
    // Listeners are told the table changed before the selection is pruned.
    fireTableChanged(0, null, null, null);
    Model list = getListBinding().getModel();
    if (list == null) {
      if (emptyAllowed) clear();
      else {
        selectedValues.clear();
        fireDataRemoved(null, null, null);
      }
      return;
    }
    Model sel;
    // Iterates backwards so removals do not shift unvisited indices.
    for (int s = selectedValues.size()-1; s >= 0; s--) {
      sel = selectedValues.get(s);
      if (!isValidSelection(sel)) {
        deSelect(sel);
      }
    }
    if (!emptyAllowed && (selectedValues.size() == 0)) {
      // Selects the first list entry so a non-empty selection is kept when required.
      Model newSel = list.get(tableRelationID, null);
      if (newSel != null) select(newSel);
    }
  }

  @Override
  public boolean isValidSelection(Model selValue) {
    // Dereferences the list model without a null check; callers must have a bound list.
    if (selValue == null) return emptyAllowed;
    else return (getListBinding().getModel().indexOfChild(tableRelationID, selValue) >= 0);
  }

  /**
   * Checks of the given modelElem is a valid selection
   * @param modelElem the model element to check
   * @throws IllegalArgumentException if modelElem is null and null is not allowed
   */
  protected void checkValid(Model modelElem) {
    if (modelElem == null) {
      if (!emptyAllowed) {
        throw new IllegalArgumentException("Value must not be null");
      }
    }
    else {
      // Result unused; any exception from indexOfChild is the only effect.
      getListBinding().getModel().indexOfChild(tableRelationID, modelElem);
    }
  }

  @Override
	public boolean deSelect(Model value) {
    // The last remaining selection can be removed only when empty is allowed.
    if ((size() > 1) || emptyAllowed) {
      if (value == null) {
        selectedValues.clear();
        fireDataRemoved(null, null, null);
        return true;
      }
      else {
        int index = selectedValues.indexOf(value);
        selectedValues.remove(value);
        Model curSel;
        // Reports the element that moved into the removed slot as the new current one, or null.
        if ((index >= 0) && (index < selectedValues.size())) curSel = selectedValues.get(index);
        else curSel = null;
        fireDataRemoved(null, value, curSel);
        return true;
      }
    }
    else return false;
  }

	/**
	 * Adds the representerModel of the given key to the selection
	 * @param key the key of the value to add to selection
	 */
	public void select(Key key) {
		// A key not found yields null, which clears the selection or throws as in select.
		Model representerModel = getListBinding().getModel().get(tableRelationID, key);
		select(representerModel);
	}

	/**
	 * Removes the representerModel of the given key from the selection
	 * @param key the key of the value to remove from selection
	 */
	public void deSelect(Key key) {
		Model representerModel = getListBinding().getModel().get(tableRelationID, key);
		deSelect(representerModel);
	}

  public boolean isMultiSelect() {
    return true;
  }

  public void clear() {
    // Throws rather than break the non-empty rule.
    if (!emptyAllowed) {
      throw new IllegalArgumentException("Must not clear a selection with emptyAllowed==false");
    }
    else {
      selectedValues.clear();
      fireDataRemoved(null, null, null);
    }
  }

  @Override
  public void listChanged(int changeType, QName tableRelation, Model oldModel, Model newModel) {
    // changeType 1: insertion auto-selects the new element when a selection is required and none
    // exists.
    if (changeType == 1) {
      fireTableChanged(changeType, tableRelation, oldModel, newModel);
      if (!emptyAllowed && (selectedValues.size() == 0)) select(newModel);
    }
    else if (changeType == 2) {
      fireTableChanged(changeType, tableRelation, oldModel, newModel);
      // changeType 2: only reacts when the affected model was selected or is unknown.
      if ((oldModel == null) || selectedValues.contains(oldModel)) {
        if (!emptyAllowed && (selectedValues.size() <= 1)) {
          if (newModel == null) {
            // Falls back to the first list element to keep a required selection.
            newModel = getListBinding().getModel().get(tableRelationID, null);
            if (emptyAllowed || (newModel != null)) select(newModel);
            else selectedValues.clear();
          }
          else select(newModel);
          if ((oldModel != null) && (oldModel != newModel)) deSelect(oldModel);
        }
        else deSelect(oldModel);
      }
    }
    else {
      // Any other change type is handled as a full reload of the list.
      modelChanged(getListBinding(), newModel);
    }
  }
}
