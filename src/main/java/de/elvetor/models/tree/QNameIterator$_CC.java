package de.elvetor.models.tree;

/**
 * Companion class holding the default method bodies of QNameIterator.
 */
public final class QNameIterator$_CC {
  /**
   * Simply calls next() on the given iterator.
   */
  public static Object $default$next(QNameIterator iterator) {
    return iterator.next();
  }
}
