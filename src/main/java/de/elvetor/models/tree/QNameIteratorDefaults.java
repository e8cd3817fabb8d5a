package de.elvetor.models.tree;

/**
 * Companion class holding the default method bodies of QNameIterator.
 */
public final class QNameIteratorDefaults {
  /**
   * Simply calls next() on the given iterator.
   */
  public static Object next(QNameIterator iterator) {
    return iterator.next();
  }
}
