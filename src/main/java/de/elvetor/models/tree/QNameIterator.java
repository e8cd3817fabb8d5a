package de.elvetor.models.tree;

import de.elvetor.qnames.QName;

import java.util.Iterator;

/**
 * The QNameIterator is an iterator for QNamePool entries.
 * 
 *
 */
public interface QNameIterator extends Iterator<QName>, Iterable<QName> {

  /**
   * Returns true, if this iterator has more elements
   * 
   * @return true, if this iterator has more elements
   */
  public abstract boolean hasNext();

  /**
   * Return the next element
   * 
   * @return the next element
   */
  public abstract QName next();

}
