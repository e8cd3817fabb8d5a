/*
 * Wraps one relation of a SequenceModel as a java.util.Collection without keeping any children of
 * its own. Every query, such as size, contains or iteration, asks the owner again. Every change
 * goes through the owner's add, remove or removeAll, so the owner's type checks and events apply.
 * The bulk operations are built from the single-element ones, so they cost one owner call per
 * element.
 */
package de.elvetor.models.tree;

import de.elvetor.qnames.QName;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

/**
 * A live Collection view of the children of one relation of its owner: changes made through it
 * change the owner's children and fire the owner's events.
 *
 * @param <CM> Model type
 */
public class ModelCollection<CM extends Model> implements Collection<CM> {

  protected QName relationID;
  protected SequenceModel owner;

  public ModelCollection(QName relationID, SequenceModel owner) {
    this.relationID = relationID;
    this.owner = owner;
  }

  @Deprecated
  public ModelCollection(QName relationID, ChildList childList) {
    // Casts the child list's parent, so a parent that is not a SequenceModel makes this throw
    // ClassCastException.
    this(relationID, (SequenceModel) childList.getParent());
  }

  public int size() {
    return owner.childCount(relationID);
  }

  public boolean isEmpty() {
    return size() == 0;
  }

  public boolean contains(Object o) {
    return (o instanceof Model) && (owner.indexOfChild(relationID, (Model) o) >= 0);
  }

  public Iterator<CM> iterator() {
    final ModelIterator<CM> modelIter = owner.iterator(relationID, null);
    return new Iterator<CM>() {
      // Holds the child most recently returned by next() so that remove() can delete it. It is
      // reset to null, so a second remove() without next() throws.
      private CM last;

      public boolean hasNext() {
        return modelIter.hasNext();
      }

      public CM next() {
        last = modelIter.next();
        return last;
      }

      public void remove() {
        if (last == null) throw new IllegalStateException("next() was not called");
        owner.remove(relationID, last);
        last = null;
      }
    };
  }

  public Object[] toArray() {
    Object[] result = new Object[size()];
    int i = 0;
    for (CM model : this) {
      result[i++] = model;
    }
    return result;
  }

  public <T> T[] toArray(T[] a) {
    int size = size();
    if (a.length < size) {
      // Creates a new array of the caller's component type when the given one is too small.
      a = (T[]) Array.newInstance(a.getClass().getComponentType(), size);
    }
    int i = 0;
    for (CM model : this) {
      a[i++] = (T) model;
    }
    if (a.length > size) a[size] = null;
    return a;
  }

  public boolean add(CM model) {
    owner.add(relationID, model);
    // Always returns true, because owner.add throws instead of failing quietly when the child is
    // null or does not fit the relation.
    return true;
  }

  public boolean remove(Object o) {
    return (o instanceof Model) && owner.remove(relationID, (Model) o);
  }

  public boolean containsAll(Collection<?> c) {
    for (Object o : c) {
      if (!contains(o)) return false;
    }
    return true;
  }

  public boolean addAll(Collection<? extends CM> c) {
    for (CM model : c) {
      add(model);
    }
    // Returns true for any non-empty input, because each add either succeeds or throws.
    return !c.isEmpty();
  }

  public boolean removeAll(Collection<?> c) {
    boolean changed = false;
    for (Object o : c) {
      changed |= remove(o);
    }
    return changed;
  }

  public boolean retainAll(Collection<?> c) {
    boolean changed = false;
    Iterator<CM> iter = iterator();
    while (iter.hasNext()) {
      if (!c.contains(iter.next())) {
        iter.remove();
        changed = true;
      }
    }
    return changed;
  }

  public void clear() {
    // owner.removeAll removes the children from last to first, with one CHILD_REMOVED event per
    // child.
    owner.removeAll(relationID);
  }

  @Override
  public String toString() {
    return "ModelCollection relationID=" + relationID + ", size=" + size();
  }
}
