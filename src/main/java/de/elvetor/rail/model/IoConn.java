package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Base of the connections of an item (OutPin, InPin, Port): the item's pin id, the connected IO
 * slot (ioID) and the number of slots used.
 */
public abstract class IoConn extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_IOID = NAMESPACE.getQName("ioID");
  public static final QName ID_SIZE = NAMESPACE.getQName("size");

  protected IoConn(Key key, ComplexType type, Object[] initData, Hashtable<QName, Object> attributeMap, ChildList children) {
    super(key, type, initData, attributeMap, children);
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public QName getIoID() {
    return (QName) get(ID_IOID);
  }

  public void setIoID(QName value) {
    set(ID_IOID, value);
  }

  public Integer getSize() {
    return (Integer) get(ID_SIZE);
  }

  public void setSize(Integer value) {
    set(ID_SIZE, value);
  }

  public int getSizeInt() {
    Integer size = getSize();
    if (size == null) return 0;
    return size;
  }

  /**
   * Pins can sit inside a Port, so the parents are walked up to the first ItemConn.
   */
  public ItemConn getItemConn() {
    Model parent = getParent(false);
    while (parent != null) {
      if (parent instanceof ItemConn) {
        return (ItemConn) parent;
      }
      parent = parent.getParent(false);
    }
    return null;
  }

  @Override
  public boolean isContentAllowed() {
    return false;
  }
}
