package de.elvetor.models.tree;

import java.util.Iterator;

/**
 * An ModelIteratorSingle is an iterator which only iterates over the
 * model specified at construction. A ModelIteratorSingle can be used
 * at Elements where the XML structure should stay as it is but only
 * one element is defined in the models.
 *
 */
public class ModelIteratorSingle<CM extends Model>  implements ModelIterator<CM> {

  private CM model;
  boolean hasNext;


  public ModelIteratorSingle(CM model) {
    this.model = model;
    // A null model gives an iterator that is empty from the start, not one yielding a single null.
    hasNext = model != null;
  }

  /**
   * Returns true, if there is at least one more element (= only one)
   *
   * @return true, if there is at least one more element (= only one)
   */
  public boolean hasNext() {
    return hasNext;
  }

  /**
   * Returns the one child model specified at construction.
   *
   * @return the one child model specified at construction.
   */
  public CM next() {
    // Yields the model at most once; a second call throws IllegalArgumentException.
    if (hasNext) {
      hasNext = false;
      return model;
    } else {
      throw new IllegalArgumentException("No more Elements in iterator.");
    }
  }

  /**
   * Returns the text representation of the object.
   *
   * @return the text representation of the object.
   */
  public String toString() {
    return "ModelIteratorSingle, model=" + model;
  }

  public Iterator<CM> iterator() {
    return this;
  }
}
