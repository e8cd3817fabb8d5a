package de.elvetor.models.tree;

import de.elvetor.models.types.Type;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.NamespaceTable;
import de.elvetor.qnames.QName;
import java.util.Enumeration;

/**
 * A node of the model tree: typed attributes, an optional content and children in relations.
 * A null relationID means any relation, a null key the first child.
 */
public interface Model {

  public Key key();

  public Type type();

  public Enumeration anyAttributeNames();

  public Model getParent(boolean findLinkedNodes);

  public StringBuffer createPath(Model parent);

  public QName getParentRelationID();

  public void setParent(Model parent, QName relationID);

  /** Returns the attribute modelID, else the transient attribute, else the first child of relation modelID. */
  public Object get(QName modelID);

  public Model get(QName relationID, Key key);

  public void set(QName modelID, Object newValue) throws ValidationException;

  public Object getContent();

  public void setContent(Object newValue) throws ValidationException;

  public int childCount(QName relationID);

  public void add(QName relationID, Model child);

  public void replace(QName relationID, Object newValue);

  public boolean remove(QName relationID, Model child);

  public void removeAll(QName relationID);

  public ModelIterator iterator(QName relationID, Filter filter);

  public Model clone(Key key, boolean withData, boolean changeSource);

  public void addListener(EventListener listener);

  public void removeListener(EventListener listener);

  public Model nextSibling(QName relationID);

  public Model prevSibling(QName relationID);

  public int indexOfChild(QName relationID, Model child);

  public Model firstChild(QName relationID);

  public Model lastChild(QName relationID);

  public void ownNamespaceTable(NamespaceTable nsTable);

  public NamespaceTable namespaceTable();

  public void changeSibling(int relativePos, Model newSibling);

  public boolean update(Model xmlElement);

  public void insert(QName relationID, Model sibling, Model newChild);

  public Model cloneSource();

  public void clonedFrom(Model source);

  public boolean sort(QName relationID, Comparator comparator);

  public boolean isReadOnly(QName modelID);
}
