package de.elvetor.models.binding;

import de.elvetor.models.tree.Model;
import de.elvetor.qnames.QName;

/**
 * BindingListListener is used to get change events from list type binding implementations
 */
public interface BindingListListener
    extends BindingListener {

  /**
   * The list of representer models was changed
   * @param changeType INSERTED, CHANGED, REMOVED
   * @param tableRelation the list name
   * @param oldModel the changed or removed representer model or NULL if a new list element was inserted
   * @param newModel the changed or inserted representer model or NULL if a list element was removed
   */
  public void listChanged(int changeType, QName tableRelation, Model oldModel, Model newModel);

}
