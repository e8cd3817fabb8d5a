/*
 * An Iterator that is also Iterable, usable wherever either is expected.
 */
package de.elvetor.models.tree;

import java.util.Iterator;

public interface ModelIterator<CM> extends Iterator<CM>, Iterable<CM> {
}
