package de.elvetor.models.tree;

import de.elvetor.qnames.QName;

import java.util.Iterator;

/**
 * Implements an Iterator for a child model.  To iterate over the child models of a parent
 * node of a given relationID use the parents models getter method.
 * Call iterator() on the parent model and specify the given relationID.
 *
 */
public class ModelIteratorChildList<CM extends Model> implements ModelIterator<CM> {


  /**
   * Shared iterator over an empty ChildList, so hasNext() is always false and next() throws; every
   * caller gets the same instance.
   */
  public static ModelIterator EMPTY_ITER = new ModelIteratorChildList(new ChildList(), null, null);

  private QName relationID;
  private CM next;
  private Filter filter;


  public ModelIteratorChildList(ChildList childList, QName relationID, Filter filter) {
    this.relationID = relationID;
    this.filter = filter;

    // The first child is taken unfiltered; the filter is applied on the next line so a
    // non-matching head is skipped before hasNext() is first asked.
    CM firstNode = (CM) childList.getFirstChild(relationID);
    next = firstNode;
    if ((filter != null) && (next != null) && !filter.matches(next)) findNext();
  }

  /**
   * Finds the next model.
   *
   */
  private void findNext() {
    // Precondition: next is non-null on entry. The loop walks siblings of the same relationID
    // until one matches the filter or the chain ends with null.
    do {
      next = (CM) next.nextSibling(relationID);
      if (next == null) return;
    } while ((filter != null) && !filter.matches(next));
  }

  /**
   * Returns true, if there is at least one more element.
   *
   * @return true, if there is at least one more element.
   */
  public boolean hasNext() {
    return next != null;
  }

  /**
   * Returns the next Model
   *
   * @return the next Model
   */
  public CM next() {
    // The following element is found before returning, so hasNext() stays accurate after each
    // call.
    CM retNode = next;
    if (retNode == null) {
      // Exhausted iteration throws IllegalArgumentException, not NoSuchElementException as
      // java.util.Iterator documents.
      throw new IllegalArgumentException("No more Elements in iterator.");
    }

    findNext();
    return retNode;
  }

  /**
   * Not yet implemented!
   *
   */
  public void remove() {
    // TODO
    throw new RuntimeException("TODO");
  }

  /**
   * Returns the text representation of the object.
   *
   * @return the text representation of the object.
   */
  public String toString() {
    return "ModeliteratorChildList relationID=" + relationID + ", next=" + next;
  }

  public Iterator<CM> iterator() {
    return this;
  }
}
