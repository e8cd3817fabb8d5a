package de.elvetor.models.tree;

import java.util.Collection;
import java.util.Iterator;

/**
 * An ModelIteratorCollection is an iterator for a service models collection.
 *
 * @param <CM> Model type
 */
public class ModelIteratorCollection<CM extends Model> implements ModelIterator<CM> {

  private CM next;
  private Iterator<CM> modelIterator;
  private Filter filter;

  /**
   * Creates an iterator for the specified service models collection.
   *
   * @param modelList the collections models
   * @param filter the Filter for Iterator iteration
   */
  public ModelIteratorCollection(Collection<CM> modelList, Filter filter) {
    this.filter = filter;
    modelIterator = modelList.iterator();
    // An empty collection leaves next null, so hasNext() is false from the start.
    if (modelIterator.hasNext()) {
      next = modelIterator.next();
      // When the first element fails the filter, findNext() scans ahead so that next is always a
      // matching element or null.
      if (filter != null)
        if (!filter.matches(next)) {
          findNext();
        }
    }
  }

  private void findNext() {
    do {
      // A null element inside the collection is treated the same as the end, so iteration stops
      // early at the first null entry.
      if (modelIterator.hasNext()) {
        next = modelIterator.next();
      } else {
        next = null;
      }
      if (next == null) {
        return;
      }
    } while ((filter != null) && !filter.matches(next));
  }

  public boolean hasNext() {
    return next != null;
  }

  @Override
  public CM next() {
    CM retNode = next;
    if (retNode == null) {
      // Thrown when no element is left; this is IllegalArgumentException rather than
      // NoSuchElementException.
      throw new IllegalArgumentException("No more Elements in iterator.");
    }
    findNext();
    return retNode;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("ModelIteratorList does not support remove");
  }

  @Override
  public String toString() {
    return "ModelIteratorList, next=" + next;
  }

  @Override
  public Iterator<CM> iterator() {
    return this;
  }
}
