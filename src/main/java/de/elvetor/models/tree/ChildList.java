/*
 * Maintains a model's children so they can be walked in document order or per relation, with an
 * identity map from each child to its node. insert and remove patch both chains and the relation's
 * RelationList in place. swap and sort leave the nodes where they are, move models between them
 * and then call relink to rebuild the relation chains and RelationLists from the full chain.
 * Children get this list's parent when inserted, or later through setParent.
 */
package de.elvetor.models.tree;

import de.elvetor.qnames.QName;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * The children of a model in document order across all relations. Each child sits in one chain
 * of all children and in the chain of its relation; a RelationList per relation holds the ends
 * and the size of the latter.
 */
public class ChildList {

  /**
   * One node sits in both chains: prev and next link all children, while prevInRel and nextInRel
   * link only nodes with the same relationID.
   */
  private static class Node {
    Model model;
    QName relationID;
    Node prev;
    Node next;
    Node prevInRel;
    Node nextInRel;

    Node(Model model, QName relationID) {
      this.model = model;
      this.relationID = relationID;
    }
  }

  private Model parent;
  private Node head;
  private Node tail;
  private int size;
  /**
   * Keyed by identity, so two equal but distinct models count as different children.
   */
  private final IdentityHashMap<Model, Node> nodes = new IdentityHashMap<Model, Node>();
  /**
   * A RelationList exists only while its relation has children; remove drops it together with the
   * last child.
   */
  private final Hashtable<QName, RelationList> relations = new Hashtable<QName, RelationList>();

  public ChildList() {
  }

  public Model getParent() {
    return parent;
  }

  /**
   * Makes parent the owner of this list and of every child already in it.
   */
  public void setParent(Model parent) {
    this.parent = parent;
    // Walks the full chain, so children of every relation are re-parented under their own relation
    // ID.
    for (Node node = head; node != null; node = node.next) {
      node.model.setParent(parent, node.relationID);
    }
  }

  public RelationList getRelationList(QName relationID) {
    return relations.get(relationID);
  }

  public int size(QName relationID) {
    // A null relation stands for all children.
    if (relationID == null) return size;
    RelationList relList = relations.get(relationID);
    return (relList == null) ? 0 : relList.getSize();
  }

  public Model getFirstChild(QName relationID) {
    if (relationID == null) {
      return (head == null) ? null : head.model;
    }
    RelationList relList = relations.get(relationID);
    return (relList == null) ? null : relList.getFirst();
  }

  public Model getLastChild(QName relationID) {
    if (relationID == null) {
      return (tail == null) ? null : tail.model;
    }
    RelationList relList = relations.get(relationID);
    return (relList == null) ? null : relList.getLast();
  }

  public Model getChildAt(QName relationID, int index) {
    // Walks from the start of the chain, so the cost grows with index; an index past the end gives
    // null.
    if (index < 0) return null;
    Node node = firstNode(relationID);
    while ((node != null) && (index > 0)) {
      node = step(node, relationID, true);
      index--;
    }
    return (node == null) ? null : node.model;
  }

  public int indexOf(QName relationID, Model child) {
    Node node = nodes.get(child);
    // A child of another relation is not in the asked relation's chain, so it gets -1.
    if ((node == null) || ((relationID != null) && (node.relationID != relationID))) return -1;
    int index = 0;
    // The index is counted by stepping back to the chain's start: the third child of a relation
    // takes two steps back and returns 2.
    for (node = step(node, relationID, false); node != null; node = step(node, relationID, false)) {
      index++;
    }
    return index;
  }

  public boolean contains(Model child) {
    return nodes.containsKey(child);
  }

  public QName relationOf(Model child) {
    Node node = nodes.get(child);
    return (node == null) ? null : node.relationID;
  }

  public Model nextSibling(Model child, QName relationID) {
    return sibling(child, relationID, true);
  }

  public Model prevSibling(Model child, QName relationID) {
    return sibling(child, relationID, false);
  }

  /**
   * Appends child at the end of the document order.
   */
  public void add(QName relationID, Model child) {
    insert(relationID, null, child);
  }

  /**
   * Inserts child before the child before, or appends it if before is null.
   */
  public void insert(QName relationID, Model before, Model child) {
    if (relationID == null) throw new IllegalArgumentException("Relation ID must not be null");
    if (child == null) throw new IllegalArgumentException("Child must not be null");
    // A model may appear only once, because the identity map holds one node per model.
    if (nodes.containsKey(child)) throw new IllegalArgumentException("Model is already a child: " + child);
    Node ref = null;
    if (before != null) {
      ref = nodes.get(before);
      if (ref == null) throw new IllegalArgumentException("Sibling is not a child: " + before);
    }
    Node node = new Node(child, relationID);
    Node prevInRel;
    // Appending: the new node becomes the tail, and the relation's last node so far, if any,
    // becomes its predecessor in the relation chain.
    if (ref == null) {
      node.prev = tail;
      if (tail == null) head = node;
      else tail.next = node;
      tail = node;
      prevInRel = lastNode(relationID);
    }
    else {
      node.next = ref;
      node.prev = ref.prev;
      if (ref.prev == null) head = node;
      else ref.prev.next = node;
      ref.prev = node;
      // Inserting before ref: ref may belong to another relation, so the full chain is walked back
      // to the nearest node of the same relation.
      prevInRel = node.prev;
      while ((prevInRel != null) && (prevInRel.relationID != relationID)) prevInRel = prevInRel.prev;
    }
    node.prevInRel = prevInRel;
    // Without a predecessor the node becomes the relation's first and the old first follows it;
    // otherwise it is spliced in right after its predecessor.
    node.nextInRel = (prevInRel == null) ? firstNode(relationID) : prevInRel.nextInRel;
    if (prevInRel != null) prevInRel.nextInRel = node;
    if (node.nextInRel != null) node.nextInRel.prevInRel = node;

    RelationList relList = relations.get(relationID);
    if (relList == null) {
      relList = new RelationList(relationID);
      relations.put(relationID, relList);
    }
    // A RelationList end changes only where the new node has no neighbour in its relation;
    // inserting into an empty relation sets both first and last.
    if (node.prevInRel == null) relList.setFirst(child);
    if (node.nextInRel == null) relList.setLast(child);
    relList.setSize(relList.getSize() + 1);
    nodes.put(child, node);
    size++;
    // Without a parent yet, the child is re-parented later by setParent.
    if (parent != null) child.setParent(parent, relationID);
  }

  /**
   * Removes child; its parent is cleared, its relation ID kept.
   */
  public boolean remove(Model child) {
    Node node = nodes.remove(child);
    if (node == null) return false;
    if (node.prev == null) head = node.next;
    else node.prev.next = node.next;
    if (node.next == null) tail = node.prev;
    else node.next.prev = node.prev;
    if (node.prevInRel != null) node.prevInRel.nextInRel = node.nextInRel;
    if (node.nextInRel != null) node.nextInRel.prevInRel = node.prevInRel;
    size--;

    RelationList relList = relations.get(node.relationID);
    // When a relation's last child leaves, its RelationList is removed rather than kept at size
    // zero.
    if (relList.getSize() <= 1) {
      relations.remove(node.relationID);
    }
    else {
      // Otherwise an end that was this node moves to its relation neighbour, which exists because
      // the relation still has other children.
      if (node.prevInRel == null) relList.setFirst(node.nextInRel.model);
      if (node.nextInRel == null) relList.setLast(node.prevInRel.model);
      relList.setSize(relList.getSize() - 1);
    }
    // The parent is cleared only while it is still this list's parent, so a child already given
    // another parent keeps it.
    if (child.getParent(false) == parent) child.setParent(null, node.relationID);
    return true;
  }

  /**
   * Exchanges the places of two children; each keeps its relation.
   */
  public void swap(Model first, Model second) {
    Node firstNode = nodes.get(first);
    Node secondNode = nodes.get(second);
    if ((firstNode == null) || (secondNode == null)) {
      throw new IllegalArgumentException("Cannot swap models that are not children of this list");
    }
    if (firstNode == secondNode) return;
    QName firstRel = firstNode.relationID;
    // The nodes keep their places in the full chain and trade models and relation IDs. With
    // children A of relation a and B of relation b, the order [A, B] becomes [B, A], so relink
    // must rebuild both relation chains.
    firstNode.model = second;
    firstNode.relationID = secondNode.relationID;
    secondNode.model = first;
    secondNode.relationID = firstRel;
    nodes.put(first, secondNode);
    nodes.put(second, firstNode);
    relink();
  }

  /**
   * Sorts the children of one relation (stable); they take the places the relation had before.
   *
   * @return true if the order changed
   */
  public boolean sort(QName relationID, final Comparator comparator) {
    List<Node> relNodes = new ArrayList<Node>();
    List<Model> models = new ArrayList<Model>();
    // The relation's nodes are collected in order; they stay in place and only the models on them
    // are rearranged.
    for (Node node = firstNode(relationID); node != null; node = step(node, relationID, true)) {
      relNodes.add(node);
      models.add(node.model);
    }
    // Collections.sort is stable, so children that compare equal keep their relative order.
    java.util.Collections.sort(models, new java.util.Comparator<Model>() {
      public int compare(Model first, Model second) {
        return comparator.compare(first, second);
      }
    });
    boolean changed = false;
    for (int i = 0; i < relNodes.size(); i++) {
      Node node = relNodes.get(i);
      // Only nodes that receive a different model are remapped in the identity map.
      if (node.model != models.get(i)) {
        changed = true;
        node.model = models.get(i);
        nodes.put(node.model, node);
      }
    }
    // The relation links stay valid, but the RelationList ends store models, so relink must
    // refresh them.
    if (changed) relink();
    return changed;
  }

  /**
   * Rebuilds the relation chains and RelationLists from the chain of all children.
   */
  private void relink() {
    Hashtable<QName, Node> lastNodes = new Hashtable<QName, Node>();
    // One pass over the full chain rebuilds every relation; lastNodes holds the latest node seen
    // of each relation.
    relations.clear();
    for (Node node = head; node != null; node = node.next) {
      Node last = lastNodes.get(node.relationID);
      node.prevInRel = last;
      node.nextInRel = null;
      RelationList relList = relations.get(node.relationID);
      // The first node seen of a relation starts its RelationList; later ones are linked behind
      // the previous node of that relation.
      if (last == null) {
        relList = new RelationList(node.relationID);
        relations.put(node.relationID, relList);
        relList.setFirst(node.model);
      }
      else {
        last.nextInRel = node;
      }
      relList.setLast(node.model);
      relList.setSize(relList.getSize() + 1);
      lastNodes.put(node.relationID, node);
    }
  }

  private Node firstNode(QName relationID) {
    if (relationID == null) return head;
    RelationList relList = relations.get(relationID);
    // The RelationList stores models, so the node is looked up through the identity map.
    return (relList == null) ? null : nodes.get(relList.getFirst());
  }

  private Node lastNode(QName relationID) {
    if (relationID == null) return tail;
    RelationList relList = relations.get(relationID);
    return (relList == null) ? null : nodes.get(relList.getLast());
  }

  /**
   * One step along the chain of relationID (all children if null) from a node of that chain.
   */
  private Node step(Node node, QName relationID, boolean forward) {
    if (relationID == null) return forward ? node.next : node.prev;
    return forward ? node.nextInRel : node.prevInRel;
  }

  private Model sibling(Model child, QName relationID, boolean forward) {
    Node node = nodes.get(child);
    if (node == null) return null;
    // From a node of the asked relation, the relation chain gives the neighbour directly;
    // otherwise the full chain is walked to the nearest child of that relation, such as the next
    // child of relation b after a child of relation a.
    if ((relationID == null) || (relationID == node.relationID)) {
      node = step(node, relationID, forward);
    }
    else {
      do {
        node = forward ? node.next : node.prev;
      } while ((node != null) && (node.relationID != relationID));
    }
    return (node == null) ? null : node.model;
  }

  @Override
  public String toString() {
    return "ChildList size=" + size + ", parent=" + parent;
  }
}
