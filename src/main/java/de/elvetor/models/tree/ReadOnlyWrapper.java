/*
 * Wraps a model so it can be read but not changed: reads delegate to the wrapped model, and the
 * mutating methods throw IllegalArgumentException. Parent, child, sibling and keyed lookups and
 * iteration return their models wrapped as well, so walking from a wrapper never hands out a
 * writable node. Wrappers passed in as arguments are unwrapped first, so the wrapped model works
 * on its own nodes.
 */
package de.elvetor.models.tree;

import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.Type;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.NamespaceTable;
import de.elvetor.qnames.QName;

import java.util.Enumeration;

/**
 * A ReadOnlyWrapper takes model as source and wraps all models obtained via its methods.
 * It prevents any changes to the wrapped model(s).
 *
 */
public class ReadOnlyWrapper implements Model, Transient {

  /**
   * The single underlying model; every read goes to it, and it is only assigned in the
   * constructor.
   */
  private Model wrappedModel;

  /**
   * No null check is made here, and wrapping a model that is already a wrapper nests them.
   */
  public ReadOnlyWrapper(Model wrappedModel) {
    this.wrappedModel = wrappedModel;
  }

  /**
   * Gives the unwrapped model back; createPath and indexOfChild use it to unwrap their arguments.
   */
  public Model wrappedModel() {
    return this.wrappedModel;
  }

  public Key key() {
    return wrappedModel.key();
  }

  public Type type() {
    return wrappedModel.type();
  }

  public Enumeration anyAttributeNames() {
    return wrappedModel.anyAttributeNames();
  }

  public Model getParent(boolean findLinkedNodes) {
    Model retValue = wrappedModel.getParent(true);
    // A parent that is already a wrapper is returned as is. A null parent is returned as null.
    if (retValue != null && !(retValue instanceof ReadOnlyWrapper)) {
      retValue = new ReadOnlyWrapper(retValue);
    }
    return retValue;
  }

  /**
   * Unwraps a wrapper passed as parent so the wrapped model builds the path against its own tree
   * nodes; a plain model or null is passed through unchanged.
   */
  public StringBuffer createPath(Model parent) {
    Model lastNode;
    if (parent instanceof ReadOnlyWrapper) {
      lastNode = ((ReadOnlyWrapper) parent).wrappedModel();
    }
    else {
      lastNode = parent;
    }
    return wrappedModel.createPath(lastNode);
  }

  public QName getParentRelationID() {
    return wrappedModel.getParentRelationID();
  }

  public void setParent(Model parent, QName relationID) {
    throw new IllegalArgumentException("This model is read only (wrapped)");
  }

  /**
   * Unlike the methods that return a Model, this value is returned as the wrapped model gives it,
   * not wrapped.
   */
  public Object get(QName modelID) {
    return wrappedModel.get(modelID);
  }

  public Model get(QName relationID, Key key) {
    Model childModel = wrappedModel.get(relationID, key);
    // Null is passed through rather than wrapped, like the sibling and child navigation methods
    // below.
    if (childModel == null) return null;

    return new ReadOnlyWrapper(childModel);
  }

  public void set(QName modelID, Object newValue) throws ValidationException {
    throw new IllegalArgumentException("This model is read only (wrapped)");
  }

  public Object getContent() {
    return wrappedModel.getContent();
  }

  public void setContent(Object newValue) throws ValidationException {
    throw new IllegalArgumentException("This model is read only (wrapped)");
  }

  public int childCount(QName relationID) {
    return wrappedModel.childCount(relationID);
  }

  public void add(QName relationID, Model child) {
    throw new IllegalArgumentException("This model is read only (wrapped)");
  }

  public void replace(QName relationID, Object newValue) {
    throw new IllegalArgumentException("This model is read only (wrapped)");
  }

  public boolean remove(QName relationID, Model child) {
    throw new IllegalArgumentException("This model is read only (wrapped)");
  }

  public void removeAll(QName relationID) {
    throw new IllegalArgumentException("This model is read only (wrapped)");
  }

  /**
   * Each model the inner iterator yields is wrapped by ReadOnlyIterator, which also refuses
   * remove.
   */
  public ModelIterator iterator(QName relationID, Filter filter) {
    return new ReadOnlyIterator(wrappedModel.iterator(relationID, filter));
  }

  /**
   * Only clones with changeSource false are delegated, and the result is returned unwrapped;
   * changeSource true throws before the wrapped model is touched.
   */
  public Model clone(Key key, boolean withData, boolean changeSource) {
    if (changeSource) {
      throw new IllegalArgumentException("Cannot create a linked clone of a read only wrapped model");
    }
    return wrappedModel.clone(key, withData, changeSource);
  }

  /**
   * Listeners are registered on the wrapped model itself, not on the wrapper.
   */
  public void addListener(EventListener listener) {
    wrappedModel.addListener(listener);
  }

  public void removeListener(EventListener listener) {
    wrappedModel.removeListener(listener);
  }

  public Model nextSibling(QName relationID) {
    // A missing sibling gives null, so callers can check for the end by null.
    Model sibling = wrappedModel.nextSibling(relationID);
    if (sibling == null) return null;
    return new ReadOnlyWrapper(sibling);
  }

  public Model prevSibling(QName relationID) {
    Model sibling = wrappedModel.prevSibling(relationID);
    if (sibling == null) return null;
    return new ReadOnlyWrapper(sibling);
  }

  /**
   * A wrapper child is unwrapped so the wrapped model looks up its own node rather than the
   * wrapper object.
   */
  public int indexOfChild(QName relationID, Model child) {
    if (child instanceof ReadOnlyWrapper) {
      child = ((ReadOnlyWrapper) child).wrappedModel();
    }
    return wrappedModel.indexOfChild(relationID, child);
  }

  public Model firstChild(QName relationID) {
    // A missing child gives null.
    Model child = wrappedModel.firstChild(relationID);
    if (child == null) return null;
    return new ReadOnlyWrapper(child);
  }

  public Model lastChild(QName relationID) {
    Model child = wrappedModel.lastChild(relationID);
    if (child == null) return null;
    return new ReadOnlyWrapper(child);
  }

  public void ownNamespaceTable(NamespaceTable nsTable) {
    throw new IllegalArgumentException("This model is read only (wrapped)");
  }

  public NamespaceTable namespaceTable() {
    return wrappedModel.namespaceTable();
  }

  public void changeSibling(int relativePos, Model newSibling) {
    throw new IllegalArgumentException("This model is read only (wrapped)");
  }

  public boolean update(Model xmlElement) {
    throw new IllegalArgumentException("This model is read only (wrapped)");
  }

  public void insert(QName relationID, Model sibling, Model newChild) {
    throw new IllegalArgumentException("This model is read only (wrapped)");
  }

  /**
   * Clone tracking is refused in both directions, so a wrapper can be neither asked for its clone
   * source nor marked as cloned from one.
   */
  public Model cloneSource() {
    throw new IllegalArgumentException("Clone source not supported for ReadOnlyWrapper.");
  }

  public void clonedFrom(Model source) {
    throw new IllegalArgumentException("Clone source not supported for ReadOnlyWrapper.");
  }

  public boolean sort(QName relationID, Comparator comparator) {
    throw new IllegalArgumentException("This model is read only (wrapped)");
  }

  /**
   * Gives null when the wrapped model is not Transient, so the wrapper answers Transient calls
   * even for models without that data.
   */
  public ComplexType transientType() {
    ComplexType retValue = null;
    if (wrappedModel instanceof Transient) {
      retValue = ((Transient) wrappedModel).transientType();
    }
    return retValue;
  }

  /**
   * Same rule as transientType: any index gives null when the wrapped model is not Transient.
   */
  public Object transientGet(int index) {
    Object retValue = null;
    if (wrappedModel instanceof Transient) {
      retValue = ((Transient) wrappedModel).transientGet(index);
    }
    return retValue;
  }

  public void transientSet(int index, Object value) {
    throw new IllegalArgumentException("This model is read only (wrapped)");
  }

  /**
   * Reports every modelID as read only, matching the setters above that all throw.
   */
  public boolean isReadOnly(QName modelID) {
    return true;
  }
}
