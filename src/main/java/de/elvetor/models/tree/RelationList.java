package de.elvetor.models.tree;

import de.elvetor.qnames.QName;

/**
 * The RelationList is a helper for ModelCollection instances and contains
 * information about children of a specific relation
 */
public class RelationList {

  /**
   * Ends of one relation's child chain; size is kept by callers and is not computed from first and
   * last.
   */
  private Model first;
  private Model last;
  private int size;
  private QName relationName;

  public RelationList(QName relationName) {
    size = 0;
    this.relationName = relationName;
  }

  public QName getRelationName() {
    return relationName;
  }

  public Model getFirst() {
    return first;
  }

  public void setFirst(Model first) {
    this.first = first;
  }

  public Model getLast() {
    return last;
  }

  public void setLast(Model last) {
    // Setting last on an empty list also sets first, so a single-element list has both ends
    // pointing to that element.
    if (this.first == null) {
      this.first = last;
    }
    this.last = last;
  }

  public int getSize() {
    return size;
  }

  public void setSize(int size) {
    this.size = size;
  }
}
