package de.elvetor.models.tree;

import de.elvetor.qnames.QName;

import java.util.Collection;
import java.util.Iterator;

/**
 * The QNameIteratorCollection is an iterator for a stream of QNames.
 * 
 *
 */
public class QNameIteratorCollection implements QNameIterator {

  /**
   * Shared instance with a null collection; hasNext() is always false.
   */
  public static QNameIteratorCollection EMPTY_ITERATOR = new QNameIteratorCollection(null);

  private Collection<QName> qNameCollection;
  private QNameIterator parentIter;
  private Iterator<QName> namesIter;

  /**
   * Creates an QNameIterator for the given qNameIDString
   * 
   * @param qNameCollection collection fo QName instances
   */
  public QNameIteratorCollection( Collection<QName> qNameCollection ){
    this.qNameCollection = qNameCollection;
  }
  
  /**
   * Creates an QNameIterator for the given qNameIDString
   * @param qNameCollection collection fo QName instances
   * @param parentIter the parent iterator this iterator is a child of
   */
  public QNameIteratorCollection( Collection<QName> qNameCollection, QNameIterator parentIter ){
    this.qNameCollection = qNameCollection;
    this.parentIter = parentIter;
  }

  /**
   * Returns true, if this iterator has more elements
   * 
   * @return true, if this iterator has more elements
   */
  public boolean hasNext() {
    // The parent iterator is drained first, then the own collection, so the result is parent
    // elements followed by own elements.
    if ((parentIter != null) && parentIter.hasNext()) {
      return true;
    }
    else {
      if (qNameCollection == null) {
        return false;
      }
      // The collection iterator is created lazily on first use and reused afterwards.
      if (namesIter == null) {
        namesIter = qNameCollection.iterator();
      }
      return namesIter.hasNext();
    }
  }

  /**
   * Return the next element
   * 
   * @return the next element
   */
  public QName next(){
    if (parentIter != null) {
      if (parentIter.hasNext()) {
        return parentIter.next();
      }
      else {
        // Once spent, the parent is dropped so it is not asked again.
        parentIter = null;
      }
    }
    if (namesIter == null) {
      // With a null collection (as in EMPTY_ITERATOR) this throws NullPointerException, unlike
      // hasNext(), which returns false.
      namesIter = qNameCollection.iterator();
    }
    QName qName = namesIter.next();
    return qName;
  }
  
  /**
   * Not implemented!
   */
  public void remove(){
    // TODO
    throw new RuntimeException("TODO");
  }

  public Iterator<QName> iterator() {
    return this;
  }
}
