/*
 * Presents the children of one relation under an owner model as a java.util.List. Positional
 * lookups walk the sibling chain from the owner's first child of that relation, so each costs time
 * linear in the position.
 */
package de.elvetor.models.tree;

import de.elvetor.qnames.QName;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

/**
 * A ModelList is a ModelCollections specialized for lists / arrays
 */
public class ModelList<CM extends Model> extends ModelCollection<CM> implements List<CM>  {

  @Deprecated
  public ModelList(QName relationID, ChildList childList) {
    // The owner is taken from the child list's parent, which must be a SequenceModel or the cast
    // fails.
    super(relationID, (SequenceModel) childList.getParent());
  }

  public ModelList(QName relationID, SequenceModel owner) {
    super(relationID, owner);
  }

  @Override
  public boolean addAll(int index, Collection<? extends CM> c) {
    throw new RuntimeException("TODO");
  }

  @Override
  public CM get(int index) {
    // Counts siblings until the index matches; a negative index or one past the end falls off the
    // chain and gives null, e.g. index 3 with two children returns null.
    Model model = owner.firstChild(relationID);
    int i = 0;
    while (model != null) {
      if (i == index) return (CM) model;
      i++;
      model = model.nextSibling(relationID);
    }
    return null;
  }

  @Override
  public CM set(int index, CM element) {
    throw new RuntimeException("TODO");
  }

  @Override
  public void add(int index, CM element) {
    throw new RuntimeException("TODO");
  }

  @Override
  public CM remove(int index) {
    throw new RuntimeException("TODO");
  }

  @Override
  public int indexOf(Object o) {
    // Compares by identity, not equals, and counts positions within this relation only; -1 if
    // absent.
    Model model = owner.firstChild(relationID);
    int i = 0;
    while (model != null) {
      if (model == o) return i;
      i++;
      model = model.nextSibling(relationID);
    }
    return -1;
  }

  @Override
  public int lastIndexOf(Object o) {
    return indexOf(o); // all elements are defined once only
  }

  @Override
  public ListIterator<CM> listIterator() {
    throw new RuntimeException("TODO");
  }

  @Override
  public ListIterator<CM> listIterator(int index) {
    throw new RuntimeException("TODO");
  }

  @Override
  public List<CM> subList(int fromIndex, int toIndex) {
    throw new RuntimeException("TODO");
  }

  @Override
  public Object[] toArray(Object[] a) {
    return super.toArray(a);
  }
}
