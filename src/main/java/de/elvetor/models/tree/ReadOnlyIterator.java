package de.elvetor.models.tree;

import java.util.Iterator;

/**
 * A ReadOnlyIterator wraps another ModelIterator and returns each of its
 * models wrapped in a ReadOnlyWrapper.
 *
 */
public class ReadOnlyIterator implements ModelIterator<Model>{

  private ModelIterator sourceIter;

  public ReadOnlyIterator(ModelIterator sourceIter) {
    this.sourceIter = sourceIter;
  }

  /**
   * Returns true, if there are more nodes in the source iterator
   *
   * @return true, if there are more nodes in the source iterator
   */
  public boolean hasNext() {
    return sourceIter.hasNext();
  }

  /**
   * Returns a read only model from the next mutable model in the source iterator.
   *
   * @return a read only wrapped model portion
   */
  public Model next() {
    // Each call creates a new wrapper, so two next() results for the same model are distinct
    // objects.
    Model mutableModel = (Model) sourceIter.next();
    return new ReadOnlyWrapper(mutableModel);
  }

  /**
   * Not supported by read only wrapped models, throws IllegalArgumentException.
   */
  public void remove() {
    // Removal is refused with IllegalArgumentException rather than UnsupportedOperationException.
    throw new IllegalArgumentException("Cannot remove: This iterator is read only");
  }

  /**
   * Returns the text representation of the object.
   *
   * @return the text representation of the object.
   */
  public String toString() {
    return "ModeliteratorReadOnly, souureIter=" + sourceIter;
  }

  public Iterator<Model> iterator() {
    return this;
  }
}
