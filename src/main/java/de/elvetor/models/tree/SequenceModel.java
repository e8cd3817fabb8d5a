package de.elvetor.models.tree;

import de.elvetor.log.Logger;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.Relation;
import de.elvetor.models.types.SimpleType;
import de.elvetor.models.types.Type;
import de.elvetor.models.types.complex.AnyAttribute;
import de.elvetor.models.types.complex.AnyElement;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.NamespaceTable;
import de.elvetor.qnames.QName;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Base of all typed models: attribute values as declared by the ComplexType, any-attributes,
 * content and children in document order (ChildList). Attributes and children that the type does
 * not declare may be declared by the transientType(); those are computed or held in memory only.
 */
public abstract class SequenceModel implements Model, Transient, EventSender {

  private final ComplexType type;
  private Key key;
  private Object[] attrValues;
  private Hashtable<QName, Object> anyAttribs;
  private Object content;
  private Object[] transientValues;

  private Model parent;
  private QName parentRelationID;
  private Model cloneSource;
  private NamespaceTable nsTable;
  private NamespaceTable detachedNsTable;
  private final List<EventListener> listeners = new ArrayList<EventListener>();

  protected ChildList children;

  /**
   * @param key        the key; null derives it from the key attributes. A given key fills key
   *                   attributes that have no value.
   * @param attrValues values in the type's attribute order, or null; unset ones get the type's
   *                   defaults
   * @param anyAttribs values of attributes matched by the type's anyAttribute, or null
   * @param children   the children, or null for none
   */
  public SequenceModel(Key key, ComplexType type, Object[] attrValues, Hashtable<QName, Object> anyAttribs, ChildList children) {
    if (type == null) throw new IllegalArgumentException("Type of a model must not be null");
    this.type = type;
    int count = type.attributeCount();
    if (attrValues == null) {
      attrValues = type.createAttributeArray();
    }
    else if (attrValues.length < count) {
      Object[] values = type.createAttributeArray();
      System.arraycopy(attrValues, 0, values, 0, attrValues.length);
      attrValues = values;
    }
    this.attrValues = attrValues;
    for (int i = 0; i < count; i++) {
      if (attrValues[i] == null) {
        attrValues[i] = typedValue(type.getAttributeType(i), type.getAttributeDefault(i));
      }
      else if (attrValues[i] instanceof String) {
        attrValues[i] = typedValue(type.getAttributeType(i), attrValues[i]);
      }
    }
    this.anyAttribs = anyAttribs;
    this.children = (children == null) ? new ChildList() : children;
    this.children.setParent(this);
    if (key == null) {
      this.key = deriveKey();
    }
    else {
      this.key = key;
      fillKeyAttributes(attrValues, key);
    }
    initTransient();
  }

  /**
   * Converts a default or String value to the attribute's value class where possible.
   */
  private Object typedValue(SimpleType attrType, Object value) {
    if ((value == null) || (attrType == null)) return value;
    try {
      if ((attrType.getValueClass() != null) && attrType.getValueClass().isInstance(value)) return value;
      return attrType.convert(value);
    }
    catch (RuntimeException ex) {
      Logger.warn("Cannot convert value '" + value + "' to type " + attrType.name() + " in " + type.name());
      return value;
    }
  }

  private void fillKeyAttributes(Object[] values, Key newKey) {
    int keyCount = type.keyAttributeCount();
    for (int i = 0; i < keyCount; i++) {
      QName keyAttr = type.getKeyAttribute(i);
      int index = type.indexOfAttribute(keyAttr);
      if ((index >= 0) && (values[index] == null)) {
        try {
          values[index] = newKey.getKeyValue(i);
        }
        catch (RuntimeException ex) {
          // the key has fewer values than the type has key attributes
        }
      }
    }
  }

  /**
   * One key attribute whose value is a Key (e.g. a QName) gives that value, otherwise a
   * SimpleKey of the key attribute values; null if the type has no key or no value is set.
   */
  protected Key deriveKey() {
    int keyCount = type.keyAttributeCount();
    if (keyCount == 0) return key;
    Object[] values = new Object[keyCount];
    boolean found = false;
    for (int i = 0; i < keyCount; i++) {
      int index = type.indexOfAttribute(type.getKeyAttribute(i));
      if (index >= 0) values[i] = attrValues[index];
      if (values[i] != null) found = true;
    }
    if (!found) return null;
    if ((keyCount == 1) && (values[0] instanceof Key)) return (Key) values[0];
    return new SimpleKey(values);
  }

  protected void initTransient() {
  }

  //--------------------------------------------------------------------------------------
  // identity and type

  public Key key() {
    return key;
  }

  public Type type() {
    return type;
  }

  public boolean isContentAllowed() {
    return true;
  }

  public Enumeration anyAttributeNames() {
    if (anyAttribs == null) return Collections.emptyEnumeration();
    return anyAttribs.keys();
  }

  //--------------------------------------------------------------------------------------
  // parent

  public Model getParent(boolean findLinkedNodes) {
    if ((parent == null) && findLinkedNodes && (cloneSource != null)) {
      return cloneSource.getParent(true);
    }
    return parent;
  }

  public QName getParentRelationID() {
    return parentRelationID;
  }

  public void setParent(Model parent, QName relationID) {
    this.parent = parent;
    this.parentRelationID = relationID;
  }

  public StringBuffer createPath(Model ancestor) {
    StringBuffer buf = new StringBuffer();
    NamespaceTable table = namespaceTable();
    Model model = this;
    while ((model != null) && (model != ancestor)) {
      QName relationID = model.getParentRelationID();
      if (relationID != null) {
        StringBuilder step = new StringBuilder(prefixedName(table, relationID));
        Key modelKey = model.key();
        if (modelKey instanceof QName) {
          step.append('[').append(prefixedName(table, (QName) modelKey)).append(']');
        }
        else if (modelKey != null) {
          step.append("['").append(modelKey.getKeyValue(0)).append("']");
        }
        if (buf.length() > 0) step.append(XPath.DELIMITER);
        buf.insert(0, step);
      }
      model = model.getParent(false);
    }
    return buf;
  }

  private static String prefixedName(NamespaceTable table, QName name) {
    String prefix = (table == null) ? null : table.getPrefix(name.getNamespace());
    if ((prefix == null) || (prefix.length() == 0)) return name.getName();
    return prefix + ":" + name.getName();
  }

  //--------------------------------------------------------------------------------------
  // attributes and content

  /**
   * Returns the attribute modelID, else the transient attribute, else the any-attribute, else
   * the first child of relation modelID.
   */
  public Object get(QName modelID) {
    int index = type.indexOfAttribute(modelID);
    if (index >= 0) return attrValues[index];
    ComplexType transType = transientType();
    if (transType != null) {
      index = transType.indexOfAttribute(modelID);
      if (index >= 0) return transientGet(index);
    }
    if (modelID == ComplexType.CDATA) return content;
    if ((anyAttribs != null) && (modelID != null)) {
      Object value = anyAttribs.get(modelID);
      if (value != null) return value;
    }
    return findChild(modelID, null);
  }

  public void set(QName modelID, Object newValue) throws ValidationException {
    int index = type.indexOfAttribute(modelID);
    if (index >= 0) {
      setAttribute(index, modelID, newValue);
      return;
    }
    ComplexType transType = transientType();
    if (transType != null) {
      index = transType.indexOfAttribute(modelID);
      if (index >= 0) {
        transientSet(index, newValue);
        return;
      }
    }
    if (modelID == ComplexType.CDATA) {
      setContent(newValue);
      return;
    }
    if (((newValue == null) || (newValue instanceof Model)) && (type.getRelation(modelID) != null)) {
      setChild(modelID, (Model) newValue);
      return;
    }
    AnyAttribute anyAttribute = type.getAnyAttribute();
    if ((anyAttribute != null) && (modelID != null)) {
      if (anyAttribs == null) anyAttribs = new Hashtable<QName, Object>();
      Object oldValue = (newValue == null) ? anyAttribs.remove(modelID) : anyAttribs.put(modelID, newValue);
      if (!equal(oldValue, newValue)) fireDataChanged(modelID, oldValue, newValue);
      return;
    }
    throw new ValidationException("Unknown attribute " + modelID + " for type " + type.name());
  }

  private void setAttribute(int index, QName attrName, Object newValue) {
    SimpleType attrType = type.getAttributeType(index);
    if ((newValue != null) && (attrType != null)) {
      int error = attrType.checkValid(newValue);
      if ((error != 0) && (error != -1)) {
        throw new ValidationException("Invalid value '" + newValue + "' for attribute " + attrName + " of type " + type.name()
            + ": " + attrType.getErrorMessage(error));
      }
      try {
        newValue = attrType.convert(newValue);
      }
      catch (IllegalArgumentException ex) {
        throw new ValidationException("Invalid value '" + newValue + "' for attribute " + attrName + " of type " + type.name(), ex);
      }
    }
    Object oldValue = attrValues[index];
    if (equal(oldValue, newValue)) return;
    attrValues[index] = newValue;
    if (type.getKeyIndex(attrName) >= 0) key = deriveKey();
    fireDataChanged(attrName, oldValue, newValue);
  }

  public Object getContent() {
    return content;
  }

  public void setContent(Object newValue) throws ValidationException {
    SimpleType contentType = type.getContentType();
    if ((newValue != null) && (contentType != null)) {
      int error = contentType.checkValid(newValue);
      if ((error != 0) && (error != -1)) {
        throw new ValidationException("Invalid content '" + newValue + "' for type " + type.name() + ": " + contentType.getErrorMessage(error));
      }
      newValue = contentType.convert(newValue);
    }
    Object oldValue = content;
    if (equal(oldValue, newValue)) return;
    content = newValue;
    fireDataChanged(ComplexType.CDATA, oldValue, newValue);
  }

  public boolean isReadOnly(QName modelID) {
    return false;
  }

  /**
   * Copies attribute values, any-attributes and content from other.
   *
   * @return true if anything changed
   */
  public boolean update(Model other) {
    boolean modified = false;
    ComplexType otherType = (other.type() instanceof ComplexType) ? (ComplexType) other.type() : null;
    for (int i = 0; i < attrValues.length; i++) {
      QName attrName = type.getAttributeName(i);
      if ((otherType != null) && (otherType != type) && (otherType.indexOfAttribute(attrName) < 0)) continue;
      Object newValue = other.get(attrName);
      if (!equal(attrValues[i], newValue)) {
        setAttribute(i, attrName, newValue);
        modified = true;
      }
    }
    Enumeration names = other.anyAttributeNames();
    while (names.hasMoreElements()) {
      QName name = (QName) names.nextElement();
      Object newValue = other.get(name);
      if (!equal(get(name), newValue)) {
        set(name, newValue);
        modified = true;
      }
    }
    if (!equal(content, other.getContent())) {
      setContent(other.getContent());
      modified = true;
    }
    return modified;
  }

  //--------------------------------------------------------------------------------------
  // transient values

  /**
   * Subclasses return a type declaring their transient attributes and relations; its attribute
   * indexes are the ones transientGet and transientSet take.
   */
  public ComplexType transientType() {
    return null;
  }

  public Object transientGet(int index) {
    if ((transientValues == null) || (index >= transientValues.length)) return null;
    return transientValues[index];
  }

  public void transientSet(int index, Object value) {
    ComplexType transType = transientType();
    if (transType == null) throw new IllegalArgumentException("Model has no transient type: " + this);
    if ((transientValues == null) || (transientValues.length <= index)) {
      Object[] values = new Object[Math.max(index + 1, transType.attributeCount())];
      if (transientValues != null) System.arraycopy(transientValues, 0, values, 0, transientValues.length);
      transientValues = values;
    }
    Object oldValue = transientValues[index];
    if (equal(oldValue, value)) return;
    transientValues[index] = value;
    fireDataChanged(transType.getAttributeName(index), oldValue, value);
  }

  /**
   * Children of the relations declared by transientType(); subclasses compute them.
   */
  public ModelIterator transientChildIter(QName relationID, Filter filter) {
    return ModelIteratorChildList.EMPTY_ITER;
  }

  private boolean isTransientRelation(QName relationID) {
    if (relationID == null) return false;
    ComplexType transType = transientType();
    return (transType != null) && (transType.getRelation(relationID) != null) && (type.getRelation(relationID) == null);
  }

  //--------------------------------------------------------------------------------------
  // children

  public Model get(QName relationID, Key key) {
    return findChild(relationID, key);
  }

  private Model findChild(QName relationID, Key key) {
    if (isTransientRelation(relationID)) {
      ModelIterator iter = transientChildIter(relationID, null);
      while (iter.hasNext()) {
        Model child = (Model) iter.next();
        if (keyMatches(child, key)) return child;
      }
      return null;
    }
    Model child = children.getFirstChild(relationID);
    while ((child != null) && !keyMatches(child, key)) {
      child = children.nextSibling(child, relationID);
    }
    return child;
  }

  private static boolean keyMatches(Model child, Key key) {
    if (key == null) return true;
    Key childKey = child.key();
    return (childKey == key) || ((childKey != null) && childKey.equals(key));
  }

  public int childCount(QName relationID) {
    if (isTransientRelation(relationID)) {
      int count = 0;
      ModelIterator iter = transientChildIter(relationID, null);
      while (iter.hasNext()) {
        iter.next();
        count++;
      }
      return count;
    }
    return children.size(relationID);
  }

  public ModelIterator iterator(QName relationID, Filter filter) {
    if (isTransientRelation(relationID)) return transientChildIter(relationID, filter);
    return new ModelIteratorChildList(children, relationID, filter);
  }

  public Model firstChild(QName relationID) {
    if (isTransientRelation(relationID)) return findChild(relationID, null);
    return children.getFirstChild(relationID);
  }

  public Model lastChild(QName relationID) {
    if (isTransientRelation(relationID)) {
      Model last = null;
      ModelIterator iter = transientChildIter(relationID, null);
      while (iter.hasNext()) last = (Model) iter.next();
      return last;
    }
    return children.getLastChild(relationID);
  }

  public int indexOfChild(QName relationID, Model child) {
    return children.indexOf(relationID, child);
  }

  /**
   * Appends child after all existing children, so children keep the order in which they were
   * added across all relations.
   */
  public void add(QName relationID, Model child) {
    insert(relationID, null, child);
  }

  /**
   * Inserts newChild before sibling, or appends it if sibling is null.
   */
  public void insert(QName relationID, Model sibling, Model newChild) {
    checkChild(relationID, newChild, true);
    detach(newChild);
    children.insert(relationID, sibling, newChild);
    fireEvent(EventListener.CHILD_ADDED, this, relationID, null, newChild);
  }

  private void detach(Model child) {
    Model oldParent = child.getParent(false);
    if (oldParent == this) throw new IllegalArgumentException("Model is already a child of " + this + ": " + child);
    if (oldParent != null) oldParent.remove(child.getParentRelationID(), child);
  }

  /**
   * Checks that the type declares relationID for the child's type and, if countCheck, that the
   * relation is not full.
   */
  protected void checkChild(QName relationID, Model child, boolean countCheck) {
    if (child == null) throw new IllegalArgumentException("Child must not be null, relation=" + relationID);
    if (relationID == null) throw new IllegalArgumentException("Relation ID must not be null");
    if (type instanceof AnyElement) return;
    Relation relation = type.getRelation(relationID);
    if (relation == null) {
      ComplexType transType = transientType();
      if ((transType != null) && (transType.getRelation(relationID) != null)) return;
      if (type.allowsChild(relationID, child.type()) == 0) return;
      if (type.getRelation(AnyElement.ANY_ELEMENT) != null) return;
      throw new ValidationException("Relation " + relationID + " is not allowed in type " + type.name());
    }
    Type childType = relation.getChildType();
    if ((childType != null) && (child.type() != null) && !childType.isAssignableFrom(child.type())) {
      throw new ValidationException("Child of type " + child.type().name() + " is not allowed in relation " + relationID
          + " of type " + type.name() + ", expected " + childType.name());
    }
    if (countCheck && (children.size(relationID) >= relation.getMaxOccurs())) {
      throw new ValidationException("Relation " + relationID + " of type " + type.name() + " allows at most "
          + relation.getMaxOccurs() + " children");
    }
  }

  public boolean remove(QName relationID, Model child) {
    QName childRelation = children.relationOf(child);
    if ((childRelation == null) || ((relationID != null) && (relationID != childRelation))) return false;
    children.remove(child);
    fireEvent(EventListener.CHILD_REMOVED, this, childRelation, child, null);
    return true;
  }

  public void removeAll(QName relationID) {
    Model child = children.getLastChild(relationID);
    while (child != null) {
      remove(relationID, child);
      child = children.getLastChild(relationID);
    }
  }

  /**
   * Sets the only child of a single valued relation: replaces the current one in its place, or
   * removes it if child is null.
   */
  protected void setChild(QName relationID, Model child) {
    Model oldChild = children.getFirstChild(relationID);
    if (oldChild == child) return;
    if (child == null) {
      removeAll(relationID);
    }
    else if (oldChild == null) {
      add(relationID, child);
    }
    else {
      replaceChild(oldChild, child);
    }
  }

  /**
   * Puts newChild in the place of oldChild, in oldChild's relation.
   */
  void replaceChild(Model oldChild, Model newChild) {
    QName relationID = children.relationOf(oldChild);
    checkChild(relationID, newChild, false);
    detach(newChild);
    children.insert(relationID, oldChild, newChild);
    children.remove(oldChild);
    fireEvent(EventListener.CHILD_REMOVED, this, relationID, oldChild, null);
    fireEvent(EventListener.CHILD_ADDED, this, relationID, null, newChild);
  }

  /**
   * Sets the attribute modelID, or the only child of relation modelID.
   */
  public void replace(QName relationID, Object newValue) {
    if ((type.indexOfAttribute(relationID) >= 0) || !((newValue == null) || (newValue instanceof Model))) {
      set(relationID, newValue);
    }
    else {
      setChild(relationID, (Model) newValue);
    }
  }

  /**
   * Replaces the sibling relativePos places away from this model (0 = this) across all relations.
   */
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

  /**
   * Exchanges the places of two children. Listeners get a VALUE_CHANGED event with the relation
   * of first as modelID, first as old and second as new value.
   */
  public void swap(SequenceModel first, SequenceModel second) {
    children.swap(first, second);
    fireEvent(EventListener.VALUE_CHANGED, this, children.relationOf(first), first, second);
  }

  /**
   * Sorts the children of relationID. If their order changed, listeners get a VALUE_CHANGED event
   * with the relation as modelID.
   */
  public boolean sort(QName relationID, Comparator comparator) {
    if (relationID == null) throw new IllegalArgumentException("Relation ID must not be null");
    boolean changed = children.sort(relationID, comparator);
    if (changed) fireEvent(EventListener.VALUE_CHANGED, this, relationID, null, null);
    return changed;
  }

  public Model nextSibling(QName relationID) {
    return (parent instanceof SequenceModel) ? ((SequenceModel) parent).children.nextSibling(this, relationID) : null;
  }

  public Model prevSibling(QName relationID) {
    return (parent instanceof SequenceModel) ? ((SequenceModel) parent).children.prevSibling(this, relationID) : null;
  }

  //--------------------------------------------------------------------------------------
  // namespaces

  public void ownNamespaceTable(NamespaceTable nsTable) {
    this.nsTable = nsTable;
  }

  /**
   * Returns the own table, else the parent's; a model without either gets an empty table of its
   * own, used only while it has no parent.
   */
  public NamespaceTable namespaceTable() {
    if (nsTable != null) return nsTable;
    if (parent != null) return parent.namespaceTable();
    if (detachedNsTable == null) detachedNsTable = new NamespaceTable();
    return detachedNsTable;
  }

  //--------------------------------------------------------------------------------------
  // clone

  /**
   * @param newKey       key of the copy, null for this model's key
   * @param withData     copy attribute values, content and (deep) children; else only the key
   * @param changeSource link the copy to this model (cloneSource()), so getParent(true) of the
   *                     copy finds this model's parent
   */
  public Model clone(Key newKey, boolean withData, boolean changeSource) {
    Object[] values = type.createAttributeArray();
    Hashtable<QName, Object> anyValues = null;
    if (withData) {
      System.arraycopy(attrValues, 0, values, 0, Math.min(values.length, attrValues.length));
      if (anyAttribs != null) anyValues = new Hashtable<QName, Object>(anyAttribs);
    }
    Key cloneKey = key;
    if (newKey != null) {
      cloneKey = newKey;
      for (int i = 0; i < type.keyAttributeCount(); i++) {
        int index = type.indexOfAttribute(type.getKeyAttribute(i));
        if (index >= 0) values[index] = null;
      }
      fillKeyAttributes(values, newKey);
    }
    SequenceModel copy = newInstance(cloneKey, values, anyValues);
    if (withData) {
      copy.content = content;
      for (Model child = children.getFirstChild(null); child != null; child = children.nextSibling(child, null)) {
        copy.children.add(children.relationOf(child), child.clone(null, true, changeSource));
      }
    }
    if (changeSource) copy.clonedFrom(this);
    return copy;
  }

  /**
   * Creates a model of this class through its (Key, ComplexType, Object[], Hashtable, ChildList)
   * constructor, else a DefaultModel.
   */
  protected SequenceModel newInstance(Key newKey, Object[] values, Hashtable<QName, Object> anyValues) {
    try {
      Constructor<? extends SequenceModel> ctor = getClass().getDeclaredConstructor(Key.class, ComplexType.class, Object[].class, Hashtable.class, ChildList.class);
      ctor.setAccessible(true);
      return ctor.newInstance(newKey, type, values, anyValues, null);
    }
    catch (NoSuchMethodException ex) {
      Logger.warn("No clone constructor in " + getClass().getName() + ", cloning as DefaultModel");
    }
    catch (Exception ex) {
      Logger.error("Could not clone " + getClass().getName(), ex);
    }
    return new DefaultModel(newKey, type, values, anyValues, null);
  }

  public Model cloneSource() {
    return cloneSource;
  }

  public void clonedFrom(Model source) {
    this.cloneSource = source;
  }

  //--------------------------------------------------------------------------------------
  // events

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

  protected void fireDataChanged(QName id, Object oldValue, Object newValue) {
    fireEvent(EventListener.VALUE_CHANGED, this, id, oldValue, newValue);
  }

  /**
   * Sends an event with this model as sender to every listener; a failing listener is logged and
   * does not stop the others.
   */
  protected void fireEvent(int eventType, Object source, QName id, Object oldValue, Object newValue) {
    EventListener[] targets;
    synchronized (listeners) {
      if (listeners.isEmpty()) return;
      targets = listeners.toArray(new EventListener[listeners.size()]);
    }
    for (EventListener listener : targets) {
      try {
        listener.eventOccured(this, eventType, source, id, oldValue, newValue);
      }
      catch (RuntimeException ex) {
        Logger.error("Error in listener " + listener + " for event " + eventType + " on " + id, ex);
      }
    }
  }

  static boolean equal(Object first, Object second) {
    return (first == second) || ((first != null) && first.equals(second));
  }

  @Override
  public String toString() {
    return type.name().getName() + ((key == null) ? "" : "[" + key + "]");
  }
}
