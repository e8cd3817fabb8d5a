/*
 * Models a lock command as a tree node with two values, the target id and the apply flag. Both are
 * read and written through the inherited get and set under the QName keys declared below. The
 * convenience constructor first chains to the no-argument constructor, so the node has its type
 * before any value is set.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Lock command: requests (apply = true) or releases the lock of an item for the sender of the
 * enclosing Cmd.
 */
public class LockCmd extends SequenceModel {

  /**
   * Every key is created in this namespace; the other model classes in this package use the same
   * URI for theirs.
   */
  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_APPLY = NAMESPACE.getQName("apply");
  public static final QName ID_ID = NAMESPACE.getQName("id");

  public LockCmd() {
    super(null, PiRailFactory.LOCKCMD_TYPE, null, null, null);
  }

  public LockCmd(Key key, Object[] initData, Hashtable<QName, Object> attributeMap, ChildList children) {
    super(key, PiRailFactory.LOCKCMD_TYPE, initData, attributeMap, children);
  }

  protected LockCmd(Key key, ComplexType type, Object[] initData, Hashtable<QName, Object> attributeMap, ChildList children) {
    super(key, type, initData, attributeMap, children);
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public void setId(QName value) {
    set(ID_ID, value);
  }

  public Boolean getApply() {
    return (Boolean) get(ID_APPLY);
  }

  public void setApply(Boolean value) {
    set(ID_APPLY, value);
  }

  /**
   * The boolean apply is autoboxed on setApply, so a command built here always carries an apply
   * value.
   */
  public LockCmd(QName id, boolean apply) {
    this();
    setId(id);
    setApply(apply);
  }

  @Override
  public boolean isContentAllowed() {
    return false;
  }
}
