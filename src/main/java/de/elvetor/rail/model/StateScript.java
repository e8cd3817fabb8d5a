/*
 * Models one state of an action as a tree node. Its attributes are the value char, name (id),
 * position, busy char, end position and dcc number, and it has seven repeated command child lists:
 * if, else, setIO, set, call, delay and on. Each list can be reached through keyed get, add,
 * remove, iterator and count methods, and through a List field built over the same key.
 * getValueChar and getBusyChar reduce their string attributes to the first char. getIconName
 * builds the icon base name from function type, name and icon state, and checkName validates a new
 * name.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.string.Helper;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;
import java.util.List;

/**
 * One state of an action (value char and name) plus the script run when the action enters it.
 * The command lists are the same as in IfCmd.
 */
public class StateScript extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_BUSY = NAMESPACE.getQName("busy");
  public static final QName ID_CALL = NAMESPACE.getQName("call");
  public static final QName ID_DCC = NAMESPACE.getQName("dcc");
  public static final QName ID_DELAY = NAMESPACE.getQName("delay");
  public static final QName ID_ELSE = NAMESPACE.getQName("else");
  public static final QName ID_ENDPOS = NAMESPACE.getQName("endPos");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_IF = NAMESPACE.getQName("if");
  public static final QName ID_ON = NAMESPACE.getQName("on");
  public static final QName ID_POS = NAMESPACE.getQName("pos");
  public static final QName ID_SET = NAMESPACE.getQName("set");
  public static final QName ID_SETIO = NAMESPACE.getQName("setIO");
  public static final QName ID_VALUE = NAMESPACE.getQName("value");

  /**
   * Not part of the schema: selector ids for the command-type picker, both stored under ID_SET.
   */
  public static final QName ID_SET_CHAR = NAMESPACE.getQName("setChar");
  public static final QName ID_SET_INT = NAMESPACE.getQName("setInt");

  /**
   * Each list field is built over this node and the same key its get, add, remove, iterator and
   * count methods use; elseList holds IfCmd elements just like ifList, only under ID_ELSE.
   */
  private final List<IfCmd> ifList = new ModelList<IfCmd>(ID_IF, this);
  private final List<IfCmd> elseList = new ModelList<IfCmd>(ID_ELSE, this);
  private final List<SetIO> setIOList = new ModelList<SetIO>(ID_SETIO, this);
  private final List<SetCmd> setList = new ModelList<SetCmd>(ID_SET, this);
  private final List<CallCmd> callList = new ModelList<CallCmd>(ID_CALL, this);
  private final List<DelayCmd> delayList = new ModelList<DelayCmd>(ID_DELAY, this);
  private final List<MsgState> onList = new ModelList<MsgState>(ID_ON, this);

  public StateScript() {
    super(null, PiRailFactory.STATESCRIPT_TYPE, null, null, null);
  }

  protected StateScript(Key key, ComplexType type, Object[] values, Hashtable<QName,Object> attributes, ChildList children) {
    super(key, type, values, attributes, children);
  }

  public StateScript(Key key, Object[] values, Hashtable<QName,Object> attributes, ChildList children) {
    super(key, PiRailFactory.STATESCRIPT_TYPE, values, attributes, children);
  }

  /**
   * The char value becomes a one-character string and pos is autoboxed; e.g. (id, '1', 2) stores
   * value "1" and pos 2.
   */
  public StateScript(QName id, char value, int pos) {
    this();
    setId(id);
    setValue(String.valueOf(value));
    setPos(pos);
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public void setId(QName value) {
    set(ID_ID, value);
  }

  public String getValue() {
    return (String) get(ID_VALUE);
  }

  public void setValue(String value) {
    set(ID_VALUE, value);
  }

  public Integer getPos() {
    return (Integer) get(ID_POS);
  }

  public void setPos(Integer value) {
    set(ID_POS, value);
  }

  public String getBusy() {
    return (String) get(ID_BUSY);
  }

  public void setBusy(String value) {
    set(ID_BUSY, value);
  }

  public QName getEndPos() {
    return (QName) get(ID_ENDPOS);
  }

  public void setEndPos(QName value) {
    set(ID_ENDPOS, value);
  }

  public Integer getDcc() {
    return (Integer) get(ID_DCC);
  }

  public void setDcc(Integer value) {
    set(ID_DCC, value);
  }

  public IfCmd getIf(Key id) {
    return (IfCmd) get(ID_IF, id);
  }

  public void addIf(IfCmd child) {
    add(ID_IF, child);
  }

  public void removeIf(IfCmd child) {
    remove(ID_IF, child);
  }

  public ModelIterator<IfCmd> ifIter() {
    return iterator(ID_IF, null);
  }

  public int ifCount() {
    return childCount(ID_IF);
  }

  public List<IfCmd> getIfList() {
    return ifList;
  }

  public IfCmd getElse(Key id) {
    return (IfCmd) get(ID_ELSE, id);
  }

  public void addElse(IfCmd child) {
    add(ID_ELSE, child);
  }

  public void removeElse(IfCmd child) {
    remove(ID_ELSE, child);
  }

  public ModelIterator<IfCmd> elseIter() {
    return iterator(ID_ELSE, null);
  }

  public int elseCount() {
    return childCount(ID_ELSE);
  }

  public List<IfCmd> getElseList() {
    return elseList;
  }

  public SetIO getSetIO(Key id) {
    return (SetIO) get(ID_SETIO, id);
  }

  public void addSetIO(SetIO child) {
    add(ID_SETIO, child);
  }

  public void removeSetIO(SetIO child) {
    remove(ID_SETIO, child);
  }

  public ModelIterator<SetIO> setIOIter() {
    return iterator(ID_SETIO, null);
  }

  public int setIOCount() {
    return childCount(ID_SETIO);
  }

  public List<SetIO> getSetIOList() {
    return setIOList;
  }

  public SetCmd getSet(Key id) {
    return (SetCmd) get(ID_SET, id);
  }

  public void addSet(SetCmd child) {
    add(ID_SET, child);
  }

  public void removeSet(SetCmd child) {
    remove(ID_SET, child);
  }

  public ModelIterator<SetCmd> setIter() {
    return iterator(ID_SET, null);
  }

  public int setCount() {
    return childCount(ID_SET);
  }

  public List<SetCmd> getSetList() {
    return setList;
  }

  public CallCmd getCall(Key id) {
    return (CallCmd) get(ID_CALL, id);
  }

  public void addCall(CallCmd child) {
    add(ID_CALL, child);
  }

  public void removeCall(CallCmd child) {
    remove(ID_CALL, child);
  }

  public ModelIterator<CallCmd> callIter() {
    return iterator(ID_CALL, null);
  }

  public int callCount() {
    return childCount(ID_CALL);
  }

  public List<CallCmd> getCallList() {
    return callList;
  }

  public DelayCmd getDelay(Key id) {
    return (DelayCmd) get(ID_DELAY, id);
  }

  public void addDelay(DelayCmd child) {
    add(ID_DELAY, child);
  }

  public void removeDelay(DelayCmd child) {
    remove(ID_DELAY, child);
  }

  public ModelIterator<DelayCmd> delayIter() {
    return iterator(ID_DELAY, null);
  }

  public int delayCount() {
    return childCount(ID_DELAY);
  }

  public List<DelayCmd> getDelayList() {
    return delayList;
  }

  public MsgState getOn(Key id) {
    return (MsgState) get(ID_ON, id);
  }

  public void addOn(MsgState child) {
    add(ID_ON, child);
  }

  public void removeOn(MsgState child) {
    remove(ID_ON, child);
  }

  public ModelIterator<MsgState> onIter() {
    return iterator(ID_ON, null);
  }

  public int onCount() {
    return childCount(ID_ON);
  }

  public List<MsgState> getOnList() {
    return onList;
  }

  /**
   * An unset position reads as 0, the same as position 0.
   */
  public int getPosInt() {
    Integer pos = getPos();
    if (pos == null) return 0;
    return pos;
  }

  /**
   * Returns character 0 when value is unset or empty.
   */
  public char getValueChar() {
    // Only the first character counts: value "ab" yields 'a'.
    String value = getValue();
    if (Helper.isNullOrEmpty(value)) {
      return 0;
    }
    return value.charAt(0);
  }

  /**
   * Returns character 0 when the state has no busy char.
   */
  public char getBusyChar() {
    // Same rule as getValueChar, applied to the busy string.
    String busy = getBusy();
    if (Helper.isNullOrEmpty(busy)) {
      return 0;
    }
    return busy.charAt(0);
  }

  /**
   * Base name of the state's icon below "icons/actions/", built like the track icons:
   * "Type/type_name_iconState", e.g. "Light/light_on_active" or "Left/left_straight_inactive".
   * Without a function type it is "name_iconState". A state without name uses its value.
   */
  public String getIconName(FunctionType functionType, String iconState) {
    StringBuilder buf = new StringBuilder();
    // Without a function type neither the folder part nor the lowercase prefix is written, so the
    // name starts directly with the state's name.
    if (functionType != null) {
      buf.append(functionType.getValue());
      buf.append("/");
      buf.append(functionType.getValue().toLowerCase());
      buf.append("_");
    }
    QName id = getId();
    // The id's local name wins over value; with id null the value is appended instead, and if
    // value is null too, StringBuilder appends the text "null".
    if (id != null) {
      buf.append(id.getName());
    }
    else {
      buf.append(getValue());
    }
    // A null or empty iconState adds no suffix, so the result then ends with the state name, e.g.
    // "Light/light_on".
    if (!Helper.isNullOrEmpty(iconState)) {
      buf.append("_");
      buf.append(iconState);
    }
    return buf.toString();
  }

  /**
   * Returns null when the name is valid, otherwise a message. A valid name has 1 to 25
   * characters, each an ASCII digit, ASCII letter, '_' or '-', because it is also part of the
   * icon file name.
   */
  public static String checkName(String name) {
    // The checks run in order (emptiness, then length against PiRailFactory.NAME_MAX_LEN, then
    // each character), and the first failing check decides the message.
    if (Helper.isNullOrEmpty(name)) {
      return "Ein Zustands-Name muss mindestens 1 Zeichen lang sein!";
    }
    else if (name.length() > PiRailFactory.NAME_MAX_LEN) {
      return "Ein Zustands-Name darf maximal " + PiRailFactory.NAME_MAX_LEN + " Zeichen lang sein";
    }
    else {
      for (int i = 0; i < name.length(); i++) {
        char ch = name.charAt(i);
        // The ranges are tested on char codes, so only ASCII digits, letters, '_' and '-' pass:
        // "on-1" is valid, "on 1" fails at its space and "an" with an umlaut fails at that letter.
        if (((ch < '0') || (ch > '9')) && ((ch < 'A') || (ch > 'Z')) && ((ch < 'a') || (ch > 'z')) && (ch != '_') && (ch != '-')) {
          // Unlike the two fixed messages above, this message is looked up through SystemManager
          // under the key invalidCharName.
          return SystemManager.getInstance().getLocalizedMessage("invalidCharName", null, null);
        }
      }
    }
    // null means valid, so callers must test the result against null rather than against an empty
    // string.
    return null;
  }

  @Override
  public String toString() {
    QName id = getId();
    // Example: value "1" with id name "on" gives "onState 1 (on)"; without id it is just "onState
    // 1".
    return "onState " + getValue() + ((id == null) ? "" : " (" + id.getName() + ")");
  }

  @Override
  public boolean isContentAllowed() {
    return false;
  }
}
