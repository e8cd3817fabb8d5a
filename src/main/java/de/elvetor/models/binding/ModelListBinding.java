package de.elvetor.models.binding;

import de.elvetor.models.tree.Context;
import de.elvetor.models.tree.EventListener;
import de.elvetor.models.tree.EventSender;
import de.elvetor.models.tree.Filter;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelIteratorSingle;
import de.elvetor.models.tree.ModelSource;
import de.elvetor.models.tree.XPath;
import de.elvetor.qnames.QName;

/**
 * Binds the children of one relation of the bound model. The bound model (getModel()) is the
 * list's owner; children added to or removed from the relation are reported to a
 * BindingListListener as listChanged(CHILD_ADDED resp. CHILD_REMOVED, ...).
 */
public class ModelListBinding extends ModelBinding {

  private QName relationID;
  private Filter filter;

  /**
   * Create a ModelListBinding to the children of relationID of the model found by modelPath
   * @param filter only children matching filter are part of the list, NULL for all
   */
  public ModelListBinding(Context context, ModelSource modelSource, XPath modelPath, QName relationID, Filter filter) {
    super(context, modelSource, modelPath, null);
    this.relationID = relationID;
    this.filter = filter;
  }

  public QName getRelationID() {
    return relationID;
  }

  public Filter getFilter() {
    return filter;
  }

  /**
   * Returns an iterator over the (filtered) list elements, empty if no model is bound
   */
  public ModelIterator<Model> iterator() {
    Model listModel = getModel();
    if (listModel == null) return new ModelIteratorSingle<Model>(null);
    return listModel.iterator(relationID, filter);
  }

  /**
   * Returns the count of (filtered) list elements
   */
  public int size() {
    Model listModel = getModel();
    if (listModel == null) return 0;
    if (filter == null) return listModel.childCount(relationID);
    int count = 0;
    for (Model child : iterator()) {
      count++;
    }
    return count;
  }

  @Override
  public void eventOccured(EventSender eventSender, int eventID, Object source, QName propertyName, Object oldValue, Object newValue) {
    super.eventOccured(eventSender, eventID, source, propertyName, oldValue, newValue);
    if ((source == getModel()) && (source != null) && ((relationID == null) || (propertyName == relationID))
        && ((eventID == EventListener.CHILD_ADDED) || (eventID == EventListener.CHILD_REMOVED))) {
      Model child = (Model) ((eventID == EventListener.CHILD_ADDED) ? newValue : oldValue);
      if ((filter != null) && (child != null) && !filter.matches(child)) return;
      if (bindingListener instanceof BindingListListener) {
        ((BindingListListener) bindingListener).listChanged(eventID, relationID, (Model) oldValue, (Model) newValue);
      }
    }
  }

  @Override
  public String toString() {
    return getModelPath() + "/" + relationID;
  }
}
