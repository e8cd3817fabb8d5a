package de.elvetor.models.binding;

import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;

/**
 * Gets the changes of a Selection: what was selected or deselected, and changes of the list the
 * selection is made from.
 */
public interface SelectionListener {

  /**
   * @param added the model added to the selection
   */
  public void selectionAdded(Selection selection, Model added);

  /**
   * @param source the origin of the change, NULL for the selection itself
   * @param removed the model removed from the selection, NULL if the whole selection was cleared
   * @param newCurrent the model now taking the removed one's place in the selection or NULL
   */
  public void selectionRemoved(Selection selection, Object source, Model removed, Model newCurrent);

  /**
   * The selectable list changed
   * @param changeType EventListener.CHILD_ADDED, CHILD_REMOVED, or 0 if the whole list may have changed
   */
  public void tableChanged(Selection selection, int changeType, QName tableRelation, Model oldModel, Model newModel);
}
