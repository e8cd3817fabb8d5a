package de.elvetor.models.tree;

import de.elvetor.log.Logger;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.SimpleType;
import de.elvetor.models.types.Type;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.NamespaceTable;
import de.elvetor.qnames.QName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * A leaf holding one value of a SimpleType as its content, e.g. an element with text only. It has
 * no key, no attributes and no children.
 */
public class SimpleModel implements Model, EventSender {

  private final SimpleType type;
  private Object content;
  private Model parent;
  private QName parentRelationID;
  private Model cloneSource;
  private NamespaceTable nsTable;
  private NamespaceTable detachedNsTable;
  private final List<EventListener> listeners = new ArrayList<EventListener>();

  public SimpleModel(SimpleType type, Object content) {
    if (type == null) throw new IllegalArgumentException("Type of a model must not be null");
    this.type = type;
    this.content = content;
  }

  public Key key() {
    return null;
  }

  public Type type() {
    return type;
  }

  public Enumeration anyAttributeNames() {
    return Collections.emptyEnumeration();
  }

  public Model getParent(boolean findLinkedNodes) {
    if ((parent == null) && findLinkedNodes && (cloneSource != null)) {
      return cloneSource.getParent(true);
    }
    return parent;
  }

  public StringBuffer createPath(Model ancestor) {
    StringBuffer buf = (parent == null) || (parent == ancestor) ? new StringBuffer() : parent.createPath(ancestor);
    if (parentRelationID != null) {
      if (buf.length() > 0) buf.append(XPath.DELIMITER);
      buf.append(parentRelationID.getName());
    }
    return buf;
  }

  public QName getParentRelationID() {
    return parentRelationID;
  }

  public void setParent(Model parent, QName relationID) {
    this.parent = parent;
    this.parentRelationID = relationID;
  }

  /**
   * Returns the content for ComplexType.CDATA, else null.
   */
  public Object get(QName modelID) {
    return (modelID == ComplexType.CDATA) ? content : null;
  }

  public Model get(QName relationID, Key key) {
    return null;
  }

  public void set(QName modelID, Object newValue) throws ValidationException {
    if (modelID == ComplexType.CDATA) {
      setContent(newValue);
    }
    else {
      throw new ValidationException("A simple model has no attribute " + modelID);
    }
  }

  public Object getContent() {
    return content;
  }

  public void setContent(Object newValue) throws ValidationException {
    if (newValue != null) {
      int error = type.checkValid(newValue);
      if ((error != 0) && (error != -1)) {
        throw new ValidationException("Invalid content '" + newValue + "' for type " + type.name() + ": " + type.getErrorMessage(error));
      }
      newValue = type.convert(newValue);
    }
    Object oldValue = content;
    if (SequenceModel.equal(oldValue, newValue)) return;
    content = newValue;
    fireEvent(EventListener.VALUE_CHANGED, ComplexType.CDATA, oldValue, newValue);
  }

  public int childCount(QName relationID) {
    return 0;
  }

  public void add(QName relationID, Model child) {
    throw new IllegalArgumentException("A simple model cannot have children");
  }

  public void replace(QName relationID, Object newValue) {
    set(relationID, newValue);
  }

  public boolean remove(QName relationID, Model child) {
    return false;
  }

  public void removeAll(QName relationID) {
  }

  public ModelIterator iterator(QName relationID, Filter filter) {
    return ModelIteratorChildList.EMPTY_ITER;
  }

  public Model clone(Key key, boolean withData, boolean changeSource) {
    SimpleModel copy = new SimpleModel(type, withData ? content : null);
    if (changeSource) copy.clonedFrom(this);
    return copy;
  }

  public void addListener(EventListener listener) {
    synchronized (listeners) {
      if (!listeners.contains(listener)) listeners.add(listener);
    }
  }

  public void removeListener(EventListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  private void fireEvent(int eventType, QName id, Object oldValue, Object newValue) {
    EventListener[] targets;
    synchronized (listeners) {
      if (listeners.isEmpty()) return;
      targets = listeners.toArray(new EventListener[listeners.size()]);
    }
    for (EventListener listener : targets) {
      try {
        listener.eventOccured(this, eventType, this, id, oldValue, newValue);
      }
      catch (RuntimeException ex) {
        Logger.error("Error in listener " + listener + " for event " + eventType + " on " + id, ex);
      }
    }
  }

  public Model nextSibling(QName relationID) {
    return (parent instanceof SequenceModel) ? ((SequenceModel) parent).children.nextSibling(this, relationID) : null;
  }

  public Model prevSibling(QName relationID) {
    return (parent instanceof SequenceModel) ? ((SequenceModel) parent).children.prevSibling(this, relationID) : null;
  }

  public int indexOfChild(QName relationID, Model child) {
    return -1;
  }

  public Model firstChild(QName relationID) {
    return null;
  }

  public Model lastChild(QName relationID) {
    return null;
  }

  public void ownNamespaceTable(NamespaceTable nsTable) {
    this.nsTable = nsTable;
  }

  public NamespaceTable namespaceTable() {
    if (nsTable != null) return nsTable;
    if (parent != null) return parent.namespaceTable();
    if (detachedNsTable == null) detachedNsTable = new NamespaceTable();
    return detachedNsTable;
  }

  public void changeSibling(int relativePos, Model newSibling) {
    if (!(parent instanceof SequenceModel)) throw new IllegalArgumentException("Model has no parent: " + this);
    Model target = this;
    while ((target != null) && (relativePos != 0)) {
      target = (relativePos > 0) ? target.nextSibling(null) : target.prevSibling(null);
      relativePos += (relativePos > 0) ? -1 : 1;
    }
    if (target == null) throw new IllegalArgumentException("No sibling at that position");
    ((SequenceModel) parent).replaceChild(target, newSibling);
  }

  public boolean update(Model other) {
    if (SequenceModel.equal(content, other.getContent())) return false;
    setContent(other.getContent());
    return true;
  }

  public void insert(QName relationID, Model sibling, Model newChild) {
    throw new IllegalArgumentException("A simple model cannot have children");
  }

  public Model cloneSource() {
    return cloneSource;
  }

  public void clonedFrom(Model source) {
    this.cloneSource = source;
  }

  public boolean sort(QName relationID, Comparator comparator) {
    return false;
  }

  public boolean isReadOnly(QName modelID) {
    return modelID != ComplexType.CDATA;
  }

  @Override
  public String toString() {
    return String.valueOf(content);
  }
}
