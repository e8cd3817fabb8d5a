package de.elvetor.models.tree;

import de.elvetor.qnames.QName;

public interface EventListener {

  public static final int VALUE_CHANGED = 0;
  public static final int CHILD_ADDED = 1;
  public static final int CHILD_REMOVED = 2;

  /**
   * @param eventType VALUE_CHANGED (modelID is the attribute), CHILD_ADDED or CHILD_REMOVED
   *                  (modelID is the relation; newValue resp. oldValue is the child)
   */
  public void eventOccured(EventSender sender, int eventType, Object source, QName modelID, Object oldValue, Object newValue);
}
