package de.elvetor.models.tree;

import de.elvetor.qnames.QName;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * The QNameIteratorEnum is an iterator for a stream of QNames.
 *
 *
 */
public class QNameIteratorEnum implements QNameIterator {

  /**
   * Shared instance with a null Enumeration; hasNext() is always false.
   */
  public static QNameIteratorEnum EMPTY_ITERATOR = new QNameIteratorEnum(null);

  private Enumeration idEnum;
  private QNameIterator parentIter;

  /**
   * Creates an QNameIterator for the given qNameIDString
   *
   * @param idEnum Enumeration of QName instances
   */
  public QNameIteratorEnum(Enumeration idEnum) {
    this.idEnum = idEnum;
  }

  /**
   * Creates an QNameIterator for the given qNameIDString
   * @param idEnum Enumeration of QName instances
   * @param parentIter the parent iterator this iterator is a child of
   */
  public QNameIteratorEnum(Enumeration idEnum, QNameIterator parentIter) {
    this.idEnum = idEnum;
    this.parentIter = parentIter;
  }

  /**
   * Returns true, if this iterator has more elements
   *
   * @return true, if this iterator has more elements
   */
  public boolean hasNext() {
    // Parent elements come first, then the enumeration.
    if ((parentIter != null) && parentIter.hasNext()) {
      return true;
    } else {
      if (idEnum == null) return false;
      return this.idEnum.hasMoreElements();
    }
  }

  /**
   * Return the next element
   *
   * @return the next element
   */
  public QName next() {
    if (parentIter != null) {
      if (parentIter.hasNext()) {
        return parentIter.next();
      } else {
        // Once spent, the parent is dropped so it is not asked again.
        parentIter = null;
      }
    }
    // A null enumeration makes this throw NullPointerException, and a non-QName element throws
    // ClassCastException.
    QName modelID = (QName) idEnum.nextElement();
    return modelID;
  }

  /**
   * Not implemented!
   */
  public void remove() {
    // TODO
    throw new RuntimeException("TODO");
  }

  public Iterator<QName> iterator() {
    return this;
  }
}
