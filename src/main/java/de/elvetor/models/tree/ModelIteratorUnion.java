package de.elvetor.models.tree;

import de.elvetor.qnames.QName;

import java.util.Iterator;

/**
 * An ModelIteratorUnion is an iterator which iterates over union elements.
 * It returns all the children specified by the relationIDs.
 *     
 */
public class ModelIteratorUnion<CM extends Model>  implements Iterator<CM> {
  
  private QName[] relationIDs;
  private CM next;
  private Filter filter;
    

  public ModelIteratorUnion(ChildList childList, QName[] relationIDs, Filter filter) {
     this.relationIDs = relationIDs;
     this.filter = filter;

     // Starts from the first child of any relation (null relationID) and advances to the first
     // child whose parent relation is one of relationIDs.
     CM firstNode = getNext(childList.getFirstChild(null));
     next = firstNode;
     // The filter is applied after the relation match, so next is either a child that passes both
     // tests or null.
     if ((filter != null) && (next != null) && !filter.matches(next)) findNext();
  }
      
    
  /**
   * Gets the next node belonging to one of the relation specified at construction.
   *
   * @param node the node from where we start looking for the next
   * @return the next node belonging to one of the relation specified at construction.
   */
  private CM getNext(Model node) {
    while (node != null) {
      QName parentRel = node.getParentRelationID();
      for (int i = 0; i < relationIDs.length; i++) {
        // Relations are compared by identity, so this relies on QName instances being unique per
        // name.
        if (parentRel == relationIDs[i]) return (CM) node;
      }
      // Siblings are walked across all relations (null), so children of other relations are
      // visited and skipped here.
      node = node.nextSibling(null);
    }
    return null;
  }
    
    
  /**
   * Finds the next model.
   *
   */
  private void findNext() {
    do {
      // Precondition: next is non-null. The search continues from the sibling after the current
      // element, across all relations.
      next = getNext(next.nextSibling(null));
      if (next == null) return;
    } while ((filter != null) && !filter.matches(next));
  }
      
      
  /**
   * Returns true, if there is at least one more element.
   *
   * @return true, if there is at least one more element.
   */
  public boolean hasNext() {
    return next != null;
  }
  
  /**
   * Returns the next models if any
   *
   * @return the next models if any
   */
  public CM next() {
    CM retNode = next;
    if (retNode == null) {
      throw new IllegalArgumentException("No more Elements in iterator.");
    }
    findNext();
    return retNode;
  }
    
    
  
  /**
   * Not yet implemented!
   *
   */
  public void remove() {
    // TODO
    throw new RuntimeException("TODO");
  }
  
     
  /**
   * Returns the text representation of the object.
   *
   * @return the text representation of the object.
   */
  public String toString() {
    // Prints the array reference, not its elements.
    return "ModeliteratorUnion relationIDs=" + relationIDs + ", next=" + next;
  }
}
