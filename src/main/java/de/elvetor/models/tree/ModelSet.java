/*
 * Presents the children of one relation under an owner model as a java.util.Set, with its
 * behaviour inherited from ModelCollection.
 */
package de.elvetor.models.tree;

import de.elvetor.qnames.QName;

import java.util.Set;

/**
 * A ModelSet is a ModelCollections specialized for sets.
 */
public class ModelSet<CM extends Model> extends ModelCollection<CM> implements Set<CM>  {

  @Deprecated
  public ModelSet(QName relationID, ChildList childList) {
    super(relationID, (SequenceModel) childList.getParent());
  }

  public ModelSet(QName relationID, SequenceModel owner) {
    super(relationID, owner);
  }

  @Override
  public Object[] toArray(Object[] a) {
    return super.toArray(a);
  }


}
