/*
 * Model node that presents a track message as a readable command. setTrackMsg copies id, position
 * and distance from a TrackMsg and registers this node as a listener on that message's ItemConn.
 * Parameter events from the ItemConn then update cmd and cmdDist. getCommand turns pos, cmd and
 * cmdDist into display text. The node reports an empty variable list and offers the sender
 * commands from idSenderCommands as its values.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.EventListener;
import de.elvetor.models.tree.EventSender;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelIteratorChildList;
import de.elvetor.models.tree.ModelIteratorCollection;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.string.Helper;

import java.util.Hashtable;

public class MsgState extends Command implements EventListener {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");

  public static final QName ID_CMD = NAMESPACE.getQName("cmd");
  public static final QName ID_CMDDIST = NAMESPACE.getQName("cmdDist");
  public static final QName ID_DIST = NAMESPACE.getQName("dist");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_POS = NAMESPACE.getQName("pos");
  /**
   * The message currently mirrored. It stays null until setTrackMsg runs, and its ItemConn is the
   * one this node listens to.
   */
  private TrackMsg trackMsg = null;

  public MsgState() {
    super(null, PiRailFactory.MSGSTATE_TYPE, null, null, null);
  }

  public MsgState(Key key, Object[] initData, Hashtable<QName, Object> attributeMap, ChildList children) {
    super(key, PiRailFactory.MSGSTATE_TYPE, initData, attributeMap, children);
  }

  protected MsgState(Key key, ComplexType type, Object[] initData, Hashtable<QName, Object> attributeMap, ChildList children) {
    super(key, type, initData, attributeMap, children);
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public void setId(QName value) {
    set(ID_ID, value);
  }

  public QName getPos() {
    return (QName) get(ID_POS);
  }

  public void setPos(QName value) {
    set(ID_POS, value);
  }

  public Integer getDist() {
    return (Integer) get(ID_DIST);
  }

  public void setDist(Integer value) {
    set(ID_DIST, value);
  }

  public String getCmd() {
    return (String) get(ID_CMD);
  }

  public void setCmd(String value) {
    set(ID_CMD, value);
  }

  public Integer getCmdDist() {
    return (Integer) get(ID_CMDDIST);
  }

  public void setCmdDist(Integer value) {
    set(ID_CMDDIST, value);
  }

  public MsgState(TrackMsg trackMsg) {
    this();
    this.setTrackMsg(trackMsg);
  }

  /**
   * The node unregisters from the old message's ItemConn first, so events from a replaced message
   * cannot overwrite cmd and cmdDist. trackMsg must be non-null because its getId is called right
   * away. When the message has no TrackPos, pos and dist keep their previous values.
   */
  public void setTrackMsg(TrackMsg trackMsg) {
    if (this.trackMsg != null) {
      ItemConn oldConn = this.trackMsg.getItemConn();
      if (oldConn != null) oldConn.removeListener(this);
    }
    this.trackMsg = trackMsg;
    this.setId(trackMsg.getId());
    TrackPos trackPos = trackMsg.getTrackPos();
    if (trackPos != null) {
      this.setPos(trackPos.getPosID());
      this.setDist(trackPos.getDist());
    }

    ItemConn itemConn = trackMsg.getItemConn();
    if (itemConn != null) itemConn.addListener(this);
  }

  /**
   * When Helper.isNullOrEmpty reports cmd as empty, a single space is stored instead. getCmdChar
   * then returns ' ' and getCommand passes ' ' to command4Char.
   */
  public MsgState(QName id, QName pos, Integer dist, String cmd, int cmdDist) {
    this();
    setId(id);
    setPos(pos);
    setDist(dist);
    if (Helper.isNullOrEmpty(cmd)) {
      this.setCmd(" ");
    }
    else {
      this.setCmd(cmd);
    }
    setCmdDist(cmdDist);
  }

  public int getDistInt() {
    Integer dist = getDist();
    if (dist == null) return 0;
    return dist;
  }

  /**
   * Only the first character is returned. When cmd is null or empty the result is ' ', the same
   * blank the constructor stores.
   */
  public char getCmdChar() {
    String cmd = getCmd();
    if (Helper.isNullOrEmpty(cmd)) {
     return ' ';
    }
    return cmd.charAt(0);
  }

  public int getCmdDistInt() {
    Integer cmdDist = getCmdDist();
    if (cmdDist == null) return 0;
    return cmdDist;
  }

  /**
   * Example: pos named B3, cmd "s" and cmdDist 5 give "on B3: " + command4Char('s') + " für 5 s".
   * cmd "x" with cmdDist 40 ends in " in 40 cm". S, R and L match in either case and use seconds,
   * and every other character uses centimetres. With no cmd only "on B3: " remains, and a null pos
   * shows "?".
   */
  @Override
  protected String getCommand() {
    StringBuilder txt = new StringBuilder("on ");
    QName pos = this.getPos();
    if (pos == null) {
      txt.append("?");
    }
    else {
      txt.append(pos.getName());
    }
    txt.append(": ");
    String cmd = this.getCmd();
    if (!Helper.isNullOrEmpty(cmd)) {
      char cmdChar = cmd.charAt(0);
      txt.append(command4Char(cmdChar));
      char upperChar = Character.toUpperCase(cmdChar);
      if ((upperChar == 'S') || (upperChar == 'R')) {
        txt.append(" für ");
        txt.append(this.getCmdDistInt());
        txt.append(" s");
      }
      else if (upperChar == 'L') {
        txt.append(" für ");
        txt.append(this.getCmdDistInt());
        txt.append(" s");
      }
      else {
        txt.append(" in ");
        txt.append(this.getCmdDistInt());
        txt.append(" cm");
      }
    }
    return txt.toString();
  }

  @Override
  protected ModelIterator getVarListIter() {
    return ModelIteratorChildList.EMPTY_ITER;
  }

  @Override
  protected ModelIterator getValueListIter() {
    return new ModelIteratorCollection<>(idSenderCommands(), null);
  }

  /**
   * Only event type 0 with a Param as oldData is handled. The param id is compared by reference
   * with PARAM_CMD and PARAM_CMD_DIST, and all other params and event types are ignored.
   */
  @Override
  public void eventOccured(EventSender eventSender, int eventType, Object oldData, QName paramID, Object oldParam, Object newParam) {
    if (eventType == 0) {
      if (oldData instanceof Param) {
        Param param = (Param) oldData;
        QName paramId = param.getId();
        if (paramId == Param.PARAM_CMD) {
          this.setCmd(param.getValue());
        }
        else if (paramId == Param.PARAM_CMD_DIST) {
          this.setCmdDist(param.getIntVal());
        }
      }
    }
  }

  @Override
  public boolean isContentAllowed() {
    return false;
  }
}
