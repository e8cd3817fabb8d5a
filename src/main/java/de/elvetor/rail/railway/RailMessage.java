/*
 * Models a trackside message, a balise-like element bound to a TrackMsg action and to a MsgState
 * shared through the model railway. init copies the track position and the command parameters from
 * the item connection into the action and the MsgState, and registers this object as a listener on
 * the first init only. When the MsgState command changes, eventOccured copies it into actionState
 * and rebuilds the icons; processState likewise overwrites the current value with the message's
 * command. The value cannot be set and there are no selectable states; receiver information is
 * recorded through setLastReceived.
 */
package de.elvetor.rail.railway;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.EventListener;
import de.elvetor.models.tree.EventSender;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.simple.DateObject;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.Action;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.ItemConn;
import de.elvetor.rail.model.MsgState;
import de.elvetor.rail.model.Param;
import de.elvetor.rail.model.TrackMsg;
import de.elvetor.rail.model.TrackPos;

import java.util.Hashtable;

public class RailMessage extends RailAction implements EventListener {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");

  public static final QName ID_LASTRECEIVEDBY = NAMESPACE.getQName("lastReceivedBy");
  public static final QName ID_LASTRECEIVEDEVICEMS = NAMESPACE.getQName("lastReceiveDeviceMs");
  public static final QName ID_LASTRECEIVETIME = NAMESPACE.getQName("lastReceiveTime");
  public static final QName ID_POSID = NAMESPACE.getQName("posID");

  /**
   * Assigned in init; it is null until then, which getCurrentImageID checks.
   */
  private MsgState msgState = null;

  public QName getPosID() {
    return (QName) get(ID_POSID);
  }

  public void setPosID(QName posID) {
    set(ID_POSID, posID);
  }

  public QName getLastReceivedBy() {
    return (QName) get(ID_LASTRECEIVEDBY);
  }

  public void setLastReceivedBy(QName lastReceivedBy) {
    set(ID_LASTRECEIVEDBY, lastReceivedBy);
  }

  public DateObject getLastReceiveTime() {
    return (DateObject) get(ID_LASTRECEIVETIME);
  }

  public void setLastReceiveTime(DateObject lastReceivedTime) {
    set(ID_LASTRECEIVETIME, lastReceivedTime);
  }

  public Long getLastReceiveDeviceMs() {
    return (Long) get(ID_LASTRECEIVEDEVICEMS);
  }

  public void setLastReceiveDeviceMs(Long lastReceiveDeviceMs) {
    set(ID_LASTRECEIVEDEVICEMS, lastReceiveDeviceMs);
  }

  public RailMessage(Key id) {
    super(id, RailwayFactory.RAILMESSAGE_TYPE, null, null, null);
  }

  public RailMessage(Key id, Object[] parentKey, Hashtable<QName, Object> columns, ChildList children) {
    super(id, RailwayFactory.RAILMESSAGE_TYPE, parentKey, columns, children);
  }

  /**
   * Used by dervived klasses (special MCType for derived classes)
   */
  protected RailMessage(Key id, ComplexType messageType, Object[] parentKey, Hashtable<QName, Object> columns, ChildList children) {
    super(id, messageType, parentKey, columns, children);
  }

  public RailMessage(TrackMsg action, RailDevice railDevice) {
    this(action.getId());
    init(action, railDevice);
  }

  /**
   * Creates a message with only an id and a position, without binding an action.
   */
  public RailMessage(QName id, QName posID) {
    this(id);
    setPosID(posID);
  }

  protected void init(Action action, RailDevice railDevice) {
    super.init(action, railDevice);
    TrackMsg msgAction = (TrackMsg) action;
    // Checked before msgState is assigned, so a repeated init does not add this object as a
    // listener again.
    boolean newMsg = (msgState == null);

    msgState = PiRail.getInstance().getModelRailway().getOrCreateMsgState(msgAction);
    TrackPos posItem = msgAction.getTrackPos();
    if (posItem != null) {
      setPosID(posItem.getPosID());
      msgState.setPos(posItem.getPosID());
      msgState.setDist(posItem.getDist());
    }
    // Command and distance parameters on the item connection override the action's own values
    // before both are copied into the message state.
    ItemConn itemConn = msgAction.getItemConn();
    Param param = itemConn.getParam(Param.PARAM_CMD);
    if (param != null) {
      msgAction.setCmd(param.getValue());
    }
    param = itemConn.getParam(Param.PARAM_CMD_DIST);
    if (param != null) {
      msgAction.setCmdDist(param.getIntVal());
    }
    msgState.setCmd(msgAction.getCmd());
    msgState.setCmdDist(msgAction.getCmdDist());

    if (newMsg) {
      msgState.addListener(this);
    }
    Logger.info("RailMessage "+getId().getName()+", posID="+getPosIDStr()+" finished init");
  }

  public String getPosIDStr() {
    QName posID = getPosID();
    if (posID == null) {
      return null;
    } else {
      return posID.getName();
    }
  }

  @Override
  protected String getLabel() {
    // Falls back to the id name when there is no position.
    QName posID = getPosID();
    if (posID == null) {
      return getId().getName();
    }
    return posID.getName();
  }

  public void setLastReceived(QName senderID, long deviceMs, DateObject receiveTime) {
    // A negative deviceMs means the sender lost the message: the record is cleared, with device ms
    // set to 0, only when that sender (compared by reference) is the one recorded. Otherwise the
    // sender, device ms and time are recorded. Both paths notify the model railway.
    if (deviceMs < 0) {
      if (getLastReceivedBy() == senderID) {
        setLastReceivedBy(null);
        setLastReceiveDeviceMs(0L);
        setLastReceiveTime(receiveTime);
        PiRail.getInstance().getModelRailway().stateChanged(this, actionState);
      }
    } else {
      setLastReceivedBy(senderID);
      setLastReceiveDeviceMs(deviceMs);
      setLastReceiveTime(receiveTime);
      PiRail.getInstance().getModelRailway().stateChanged(this, actionState);
    }
  }

  @Override
  public QName getTrackPartName() {
    return TrackPart.IR_STRAIGHT;
  }

  @Override
  public void setValue(char newValue, int pulseTime, QName lockID) {
    // Messages are read-only, so every call throws.
    throw new IllegalArgumentException("Cannot set RailMessage's value");
  }

  @Override
  public QName getCurrentImageID(boolean doUnlock) {
    // Uses the same naming as a balise in RailFunction, e.g. command 'H' gives
    // "Balise_straight_active_red_R0"; before init, or for an unlisted char, the base name is
    // used.
    StringBuilder fileName = new StringBuilder("Balise_straight_active");
    if (msgState != null) {
      char cmdChar = msgState.getCmdChar();
      char cmdUpper = Character.toUpperCase(cmdChar);
      String cmdColor;
      switch (cmdUpper) {
        case 'H':
        case 'E':
          cmdColor = "red";
          break;
        case 'W':
        case 'L':
          cmdColor = "yellow";
          break;
        case 'F':
          cmdColor = "green";
          break;
        case 'M':
          cmdColor = "orange";
          break;
        case 'R':
          cmdColor = "purple";
          break;
        case 'S':
        case 'T':
          cmdColor = "red";
          break;
        default:
          cmdColor = null;
      }
      if (cmdColor != null) {
        fileName.append("_");
        fileName.append(cmdColor);
        if (Character.isUpperCase(cmdChar)) {
          fileName.append("_R");
        } else {
          fileName.append("_L");
        }
        fileName.append("0");
      }
    }
    if (doUnlock) {
      fileName.append("_diag");
    }
    QName imageID = NAMESPACE.getQName("icons/actions/Balise/" + fileName + ".png");
    ModelRailway.getBitmapOrMissing(imageID, GuiBuilder.NAMESPACE.getQName("icons/missing.png"));
    return imageID;
  }

  @Override
  public int stateCount() {
    return 0;
  }

  @Override
  public QName getIconState(int idx, boolean doUnlock) {
    return null;
  }

  @Override
  public void processState(ActionState actionState, long now) {
    // Stores the report, checks a pending unlock against the current lock, then replaces the
    // reported current value and number with the message's own command and distance; msgState must
    // already be set by init.
    this.actionState = actionState;
    QName lockID = getLockID();
    checkPendingUnlock(lockID);
    this.actionState.setCur(msgState.getCmd());
    this.actionState.setCurI(msgState.getCmdDist());
  }

  @Override
  public void eventOccured(EventSender eventSender, int eventType, Object source, QName key, Object oldValue, Object newValue) {
    // Only command changes from a MsgState react here; a change of distance alone does not.
    if ((source instanceof MsgState) && (key == MsgState.ID_CMD)) {
      Logger.info("RailMessage " + getPosIDStr() + ": new cmd=" + newValue);
      actionState.setCur(msgState.getCmd());
      actionState.setCurI(msgState.getCmdDist());
      initIconList();
    }
  }

  @Override
  public void invokeAction(int stateIdx) {
    // ignored
  }

}
