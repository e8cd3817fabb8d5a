/*
 * RailTimer models a timer action whose reported value is kept as a String attribute state. It
 * also records which station last reported it (receivedByID), when (receiveTime), and an
 * InModeType type. processState stores each incoming ActionState and fires stateChanged only on a
 * new value. Because fireEvent rebuilds the icon list whenever state changes, the icons follow the
 * latest report. getCurrentImageID derives a balise image name from the current command character.
 * The timer has no graphical states: set commands are passed straight to PiRail.
 */
package de.elvetor.rail.railway;

import de.elvetor.gui.component.base.GuiBuilder;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.simple.DateObject;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.InModeType;
import de.elvetor.rail.model.TimerAction;

import java.util.Hashtable;

public class RailTimer extends RailAction {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");
  public static final QName ID_RECEIVEDBYID = NAMESPACE.getQName("receivedByID");
  public static final QName ID_RECEIVETIME = NAMESPACE.getQName("receiveTime");
  public static final QName ID_STATE = NAMESPACE.getQName("state");
  public static final QName ID_TYPE = NAMESPACE.getQName("type");

  public RailTimer(Key id) {
    super(id, RailwayFactory.RAILTIMER_TYPE, null, null, null);
  }

  /**
   * Creates a new instance with the given key, attribute values, attributes and children.
   *
   * @param id              the key
   * @param attributeValues the attribute values
   * @param attributes      the attributes
   * @param children        the children
   */
  public RailTimer(Key id, Object[] attributeValues, Hashtable<QName, Object> attributes, ChildList children) {
    super(id, RailwayFactory.RAILTIMER_TYPE, attributeValues, attributes, children);
  }

  protected RailTimer(Key id, ComplexType type, Object[] attributeValues, Hashtable<QName, Object> attributes, ChildList children) {
    super(id, type, attributeValues, attributes, children);
  }

  public String getState() {
    return (String) get(ID_STATE);
  }

  public void setState(String state) {
    set(ID_STATE, state);
  }

  public DateObject getReceiveTime() {
    return (DateObject) get(ID_RECEIVETIME);
  }

  public void setReceiveTime(DateObject receiveTime) {
    set(ID_RECEIVETIME, receiveTime);
  }

  public QName getReceivedByID() {
    return (QName) get(ID_RECEIVEDBYID);
  }

  public void setReceivedByID(QName receivedByID) {
    set(ID_RECEIVEDBYID, receivedByID);
  }

  public InModeType getType() {
    return (InModeType) get(ID_TYPE);
  }

  public void setType(InModeType type) {
    set(ID_TYPE, type);
  }

  //--- Transient methods ---------------------------------------

  public RailTimer(TimerAction timerAction, RailDevice railDevice) {
    // The timer action's id becomes the key and the RAILTIMER type is set; init is called
    // afterwards with the action and device.
    this(timerAction.getId());
    init(timerAction, railDevice);
  }


  @Override
  protected void fireEvent(int eventType, Object source, QName attributeID, Object oldValue, Object newValue) {
    // The superclass handles the event first; the icon list is rebuilt only afterwards and only
    // for the state attribute.
    super.fireEvent(eventType, source, attributeID, oldValue, newValue);
    if (attributeID == ID_STATE) {
      initIconList();
    }
  }

  @Override
  public QName getTrackPartName() {
    return TrackPart.SENSOR_STRAIGHT;
  }

  @Override
  public QName getCurrentImageID(boolean diagnosis) {
    // Example: current char 'w' maps to yellow and is lower case, giving
    // "Balise_straight_active_yellow_L0"; with diagnosis the name becomes
    // "Balise_straight_active_yellow_L0_diag". A letter outside the switch, or no ActionState at
    // all, keeps the base name.
    StringBuilder imageID = new StringBuilder("Balise_straight_active");
    char sensorChar;
    ActionState curAction = this.getActionState();
    if (curAction != null) {
      sensorChar = curAction.getCurChar();
      char sensorCharUp = Character.toUpperCase(sensorChar);
      String sensorColor = null;
      switch(sensorCharUp) {
        case 'E':
        case 'H':
        case 'S':
        case 'T':
          sensorColor = "red";
          break;
        case 'W':
        case 'L':
          sensorColor = "yellow";
          break;
        case 'R':
          sensorColor = "purple";
          break;
        case 'M':
          sensorColor = "orange";
          break;
        case 'F':
          sensorColor = "green";
          break;
      }
      if (sensorColor != null) {
        imageID.append("_");
        imageID.append(sensorColor);
        // The case of the command character picks the suffix: upper case gives "_R", lower case
        // gives "_L".
        if (Character.isUpperCase(sensorChar)) {
          imageID.append("_R");
        } else {
          imageID.append("_L");
        }
        imageID.append("0"); //Train length, always 0
      }
    }
    if (diagnosis) {
      imageID.append("_diag");
    }
    QName imageName = NAMESPACE.getQName("icons/actions/Balise/"+imageID+".png");
    // The returned bitmap is discarded, and the requested name is returned even if the file is
    // missing.
    ModelRailway.getBitmapOrMissing(imageName, GuiBuilder.NAMESPACE.getQName("icons/missing.png")); //Only load Image, see if it is available
    return imageName;
  }

  public void setLastReceived(QName stationID, long receiveTime, DateObject dateCmdWasReceived) {
    // A negative receiveTime clears the sender only when the same QName instance (compared with
    // ==) was recorded last. Reports from other stations are ignored. The receiveTime number
    // itself is never stored; only dateCmdWasReceived is.
    if (receiveTime < 0) {
      // last sender unknown
      if (this.getReceivedByID() == stationID) {
        this.setReceivedByID(null);
        this.setReceiveTime(dateCmdWasReceived);
        // The notification carries the last stored ActionState, not a new message.
        PiRail.getInstance().getModelRailway().stateChanged(this, actionState);
      }
    }
    else {
      // save as last sender
      this.setReceivedByID(stationID);
      this.setReceiveTime(dateCmdWasReceived);
      PiRail.getInstance().getModelRailway().stateChanged(this, actionState);
    }
  }

  @Override
  public void processState(ActionState actionStateCmd, long timestamp) {
    this.actionState = actionStateCmd;
    checkPendingUnlock(getLockID());

    String newState = actionStateCmd.getCur();
    // A null current value becomes "", so state is non-null after the first message and a repeated
    // null does not fire again.
    if (newState == null) newState = "";
    if (!newState.equals(this.getState())) {
      this.setState(newState);
      PiRail.getInstance().getModelRailway().stateChanged(this, actionStateCmd);
    }
  }

  @Override
  public void setValue(char cmdID, int cmdInt, QName cmdSrcID) {
    // All three command parts are forwarded unchanged; no local target is recorded for a timer.
    PiRail.getInstance().sendSetCommand(this, cmdID, cmdInt, cmdSrcID);
  }

  @Override
  public QName getIconState(int state, boolean mouseInside) {
    // No graphical actions
    return null;
  }

  @Override
  public void invokeAction(int state) {
    // No graphical interaction with this object
  }

  @Override
  public int stateCount() {
    // There are no graphical states one can interact with
    return 0;
  }

}
