/*
 * Chains two model iterators into one, yielding every element of the first and then every element
 * of the second. One element is fetched ahead into next, so hasNext only checks it for null, and
 * iterIndex marks which source iterator is being drained.
 */
package de.elvetor.models.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ModelIteratorMulti implements ModelIterator<Model> {

  private Model next;
  private List<ModelIterator<Model>> modelIteratorList;
  private int iterIndex;

  public ModelIteratorMulti(ModelIterator iter1, ModelIterator iter2) {
    modelIteratorList = new ArrayList<ModelIterator<Model>>();
    iterIndex = 0;
    modelIteratorList.add(iter1);
    modelIteratorList.add(iter2);
    findNext();
  }

  /**
   * Skips past exhausted sources until one yields an element; once both are exhausted, iterIndex
   * equals 2 and next stays null.
   */
  private void findNext() {
    while (iterIndex < modelIteratorList.size()) {
      ModelIterator<Model> modelIterator = modelIteratorList.get(iterIndex);
      if (modelIterator.hasNext()) {
        next = modelIterator.next();
        return;
      } else {
        iterIndex++;
        next = null;
      }
    }
  }

  public boolean hasNext() {
    return next != null;
  }

  @Override
  public Model next() {
    Model retNode = next;
    if (retNode == null) {
      throw new IllegalArgumentException("No more Elements in iterator.");
    }
    findNext();
    return retNode;
  }

  @Override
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
    return "ModelIteratorMulti iterIndex=" + iterIndex + ", next=" + next;
  }

  public Iterator<Model> iterator() {
    return this;
  }
}
