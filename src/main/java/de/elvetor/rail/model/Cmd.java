/*
 * Holds a command as a tree model in the pi-rail namespace. Plain values such as id and sender are
 * read and written with get and set. The mo, set, lck, syn and tst parts are single child slots
 * filled with setChild. The msg entries can repeat and are handled by add, remove, iterator and
 * childCount. The QName constructor builds an empty command and then stamps its sender.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Collection;
import java.util.Hashtable;

/**
 * Command model
 */
public class Cmd extends SequenceModel {

  /**
   * Each ID_ constant is a qualified name in this namespace, used as the key for get, set,
   * setChild, add and remove below.
   */
  public static final Namespace NAMESPACE =               Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_ID =                       NAMESPACE.getQName("id");
  public static final QName ID_LCK =                      NAMESPACE.getQName("lck");
  public static final QName ID_MO =                       NAMESPACE.getQName("mo");
  public static final QName ID_MSG =                      NAMESPACE.getQName("msg");
  public static final QName ID_SENDER =                   NAMESPACE.getQName("sender");
  public static final QName ID_SET =                      NAMESPACE.getQName("set");
  public static final QName ID_SYN =                      NAMESPACE.getQName("syn");
  public static final QName ID_TST =                      NAMESPACE.getQName("tst");

  /**
   * Created once for ID_MSG over this model, so getMsgs returns the same object on every call.
   */
  private final Collection<MsgState> msgs = new ModelCollection<>(ID_MSG, this);

  public Cmd() {
    // Starts an empty command of CMD_TYPE with null key, data, qnames and children.
    super(null, PiRailFactory.CMD_TYPE, null, null, null);
  }

  /**
   * Lets a subclass pass its own ComplexType instead of CMD_TYPE.
   */
  protected Cmd(Key key, ComplexType type, Object[] data, Hashtable<QName, Object> qnames, ChildList children) {
    super(key, type, data, qnames, children);
  }

  public Cmd(Key key, Object[] data, Hashtable<QName, Object> compiledQNames, ChildList children) {
    super(key, PiRailFactory.CMD_TYPE, data, compiledQNames, children);
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public void setId(QName id) {
    set(ID_ID, id);
  }

  public QName getSender() {
    return (QName) get(ID_SENDER);
  }

  public void setSender(QName sender) {
    set(ID_SENDER, sender);
  }

  public MoCmd getMo() {
    // Single child slots are read with a null key, unlike msg, whose entries are looked up by
    // their own Key.
    return (MoCmd) get(ID_MO, null);
  }

  public void setMo(MoCmd child) {
    setChild(ID_MO, child);
  }

  public SetCmd getSet() {
    return (SetCmd) get(ID_SET, null);
  }

  public void setSet(SetCmd child) {
    setChild(ID_SET, child);
  }

  public LockCmd getLck() {
    return (LockCmd) get(ID_LCK, null);
  }

  public void setLck(LockCmd child) {
    setChild(ID_LCK, child);
  }

  public SyncCmd getSyn() {
    return (SyncCmd) get(ID_SYN, null);
  }

  public void setSyn(SyncCmd child) {
    setChild(ID_SYN, child);
  }

  /**
   * tst uses the SetCmd type, the same as set, but is stored under its own name ID_TST.
   */
  public SetCmd getTst() {
    return (SetCmd) get(ID_TST, null);
  }

  public void setTst(SetCmd child) {
    setChild(ID_TST, child);
  }

  public MsgState getMsg(Key id) {
    return (MsgState) get(ID_MSG, id);
  }

  public void addMsg(MsgState item) {
    add(ID_MSG, item);
  }

  public void removeMsg(MsgState item) {
    remove(ID_MSG, item);
  }

  public ModelIterator<MsgState> msgIter() {
    return iterator(ID_MSG, null);
  }

  public int msgCount() {
    return childCount(ID_MSG);
  }

  public Collection<MsgState> getMsgs() {
    return msgs;
  }

  /**
   * Creates a new Cmd instance with the given sender
   *
   * @param fromId id of the sender
   */
  public Cmd(QName fromId) {
    // this() must run first so the model has CMD_TYPE before setSender writes ID_SENDER.
    this();
    setSender(fromId);
  }
}
