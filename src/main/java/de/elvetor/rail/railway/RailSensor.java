/*
 * Represents a railway sensor whose readings arrive as ActionState updates. Its attributes num,
 * type, read, ago and receiveTime are stored under QNames of the railway namespace. processState
 * stores the new reading in num and shows a sender or raw value in read. It also tells the message
 * or timer entry for the sending ID, and the one for the previous sender, when they last reached
 * this device. After the first reading it passes each change on to the model railway and to the
 * block at the sensor's track position. The field lastSrcID carries the last sender from one
 * processState call to the next.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.simple.DateObject;
import de.elvetor.models.types.simple.DateTimeType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.Data;
import de.elvetor.rail.model.InModeType;
import de.elvetor.rail.model.SensorAction;
import de.elvetor.rail.model.TrackPos;

import java.util.Hashtable;

public class RailSensor extends RailAction {

  /**
   * Sender ID kept from earlier processState calls; it is used to mark the previous sender when
   * another one reports, and to show a remembered sender on RFID sensors when a state has none.
   */
  private QName lastSrcID = null;

  public RailSensor(Key instanceID) {
    super(instanceID, RailwayFactory.RAILSENSOR_TYPE, null, null, null);
  }

  public RailSensor(Key instanceID, Object[] typeAttributes, Hashtable<QName, Object> namespaceAttributes, ChildList children) {
    super(instanceID, RailwayFactory.RAILSENSOR_TYPE, typeAttributes, namespaceAttributes, children);
  }

    public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");
    public static final QName ID_AGO = NAMESPACE.getQName("ago");
    public static final QName ID_NUM = NAMESPACE.getQName("num");
    public static final QName ID_READ = NAMESPACE.getQName("read");
    public static final QName ID_RECEIVETIME = NAMESPACE.getQName("receiveTime");
    public static final QName ID_TYPE = NAMESPACE.getQName("type");
  protected RailSensor(Key instanceID, ComplexType complexType, Object[] typeAttributes, Hashtable<QName, Object> namespaceAttributes, ChildList children) {
    super(instanceID, complexType, typeAttributes, namespaceAttributes, children);
  }

    /*
     * The num attribute
     *
     * @return the attribute's value
     */
    public Integer getNum() {
        return (Integer)get(ID_NUM);
    }

    /*
     * The num attribute
     *
     * @param value the new value
     */
    public void setNum( Integer value ) {
        set( ID_NUM, value );
    }

    /*
     * The type attribute
     *
     * @return the attribute's value
     */
    public String getType() {
        return (String)get(ID_TYPE);
    }

    /*
     * The type attribute
     *
     * @param value the new value
     */
    public void setType( String value ) {
        set( ID_TYPE, value );
    }

    /*
     * The read attribute
     *
     * @return the attribute's value
     */
    public String getRead() {
        return (String)get(ID_READ);
    }

    /*
     * The read attribute
     *
     * @param value the new value
     */
    public void setRead( String value ) {
        set( ID_READ, value );
    }

    /*
     * The ago attribute
     *
     * @return the attribute's value
     */
    public Integer getAgo() {
        return (Integer)get(ID_AGO);
    }

    /*
     * The ago attribute
     *
     * @param value the new value
     */
    public void setAgo( Integer value ) {
        set( ID_AGO, value );
    }

    /*
     * The receiveTime attribute
     *
     * @return the attribute's value
     */
    public DateObject getReceiveTime() {
        return (DateObject)get(ID_RECEIVETIME);
    }

    /*
     * The receiveTime attribute
     *
     * @param value the new value
     */
    public void setReceiveTime( DateObject value ) {
        set( ID_RECEIVETIME, value );
    }

  @Override
  public void invokeAction(int functionIdx) {}

  @Override
  public int stateCount() {
    return 0;
  }

  @Override
  public void setValue(char key, int posX, QName iconState) {
    // Sensors take their value only from incoming states, so any attempt to set one here always
    // throws.
    throw new IllegalArgumentException("Cannot set RailSensor's value");
  }

  @Override
  public QName getIconState(int rotation, boolean diag) {
    return null;
  }

  /**
   * Takes the ID from the SensorAction and links it through init; ago -1 and read "new" mark a
   * sensor that has not yet received a state.
   */
  public RailSensor(SensorAction sensorAction, RailDevice dev) {
    this(sensorAction.getId());
    this.init(sensorAction, dev);
    this.setAgo(-1);
    this.setRead("new");
  }

  public QName getTrackPartName() {
    return TrackPart.SENSOR_STRAIGHT;
  }

  /**
   * The image is always the active one, e.g. diagram true gives
   * "icons/actions/Sensor/sensor_straight_active_diag.png".
   */
  public QName getCurrentImageID(boolean diagram) {
    String file = diagram ? "sensor_straight_active_diag" : "sensor_straight_active";
    return NAMESPACE.getQName("icons/actions/Sensor/" + file + ".png");
  }

  public QName getLastSrcID() {
    return lastSrcID;
  }

  public void processState(ActionState changedState, long timestamp) {
    this.actionState = changedState;
    // The action state is stored and the pending unlock is checked before the change test, so both
    // happen even when the reading is unchanged.
    this.checkPendingUnlock(this.getLockID());

    Integer newState = changedState.getCurI();
    // A missing current value counts as 0, so a null reading that follows a 0 is not a change.
    if (newState == null) {
      newState = 0;
    }
    Integer lastState = getNum();
    boolean stateChanged = !newState.equals(lastState);
    if (stateChanged) {
      boolean bInitialChange = (getNum() == null);

      //... store new state
      this.setNum(newState);
      QName directSenderId = changedState.getSrcID(); //... direct sender, may be null

      // Example: sender A reported before and now sender B reports; A's entry gets update -1 with
      // this timestamp, then B's entry gets the state's update value.
      if (lastSrcID != null) {
        if (lastSrcID != directSenderId) {
          RailAction oldRailAction = PiRail.getInstance().getModelRailway().addOrGetMessage(lastSrcID);
          if (oldRailAction instanceof RailMessage ) {
            ((RailMessage) oldRailAction).setLastReceived(this.getDeviceID(), -1, new DateObject(DateTimeType.TYPE_DATETIME, timestamp));
          }
          else if (oldRailAction instanceof RailTimer ) {
            ((RailTimer) oldRailAction).setLastReceived(this.getDeviceID(), -1, new DateObject(DateTimeType.TYPE_DATETIME, timestamp));
          }
        }
      }

      if (directSenderId == null) {
        // The action must be a SensorAction for this cast. An RFID sensor keeps lastSrcID and
        // shows it in parentheses; if no sender is known yet, read is left as it was.
        if (((SensorAction)this.getAction()).getType() == InModeType.RFID) {
          if (lastSrcID != null) {
            this.setRead("( "+ lastSrcID.getName() + " )"); // show last known sender in parentheses to mark it as an old value
          }
        }
        else {
          // Other sensor types show the raw current value, and lastSrcID becomes null because
          // directSenderId is null in this branch.
          this.setRead(changedState.getCur());
          lastSrcID = directSenderId;
        }
      }
      else {
        //... store new sender
        this.setRead(directSenderId.getName());
        // Only RailMessage and RailTimer entries record the reception; any other type returned for
        // the sender ID is left untouched.
        RailAction railAction = PiRail.getInstance().getModelRailway().addOrGetMessage(directSenderId);
        if (railAction instanceof RailMessage ) {
          ((RailMessage) railAction).setLastReceived(this.getDeviceID(), changedState.getUpdLong(), new DateObject(DateTimeType.TYPE_DATETIME, timestamp));
        }
        else if (railAction instanceof RailTimer ) {
          ((RailTimer) railAction).setLastReceived(this.getDeviceID(), changedState.getUpdLong(), new DateObject(DateTimeType.TYPE_DATETIME, timestamp));
        }
        lastSrcID = directSenderId;
      }

      if (!bInitialChange) {
        PiRail.getInstance().getModelRailway().stateChanged(this, changedState);

        // The block is reached only when the sensor has a track position with a position ID;
        // otherwise only the railway-wide notification is sent.
        TrackPos trackPos = this.getTrackPos();
        if (trackPos != null) {
          QName blockID = trackPos.getPosID();
          if (blockID != null) {
            PiRail.getInstance().getModelRailway().getOrCreateBlock(blockID).sensorEvent(this, changedState, timestamp);
          }
        }
      }
    }
  }

  /**
   * Does nothing unless the sensor has a track position with an ID. Each tag state in the data
   * whose ID is not this sensor's own is passed to that block.
   */
  public void processData(Data data) {
    TrackPos trackPos = this.getTrackPos();
    if (trackPos != null) {
      QName blockID = trackPos.getPosID();
      if (blockID != null) {
        RailBlock railBlock = PiRail.getInstance().getModelRailway().getOrCreateBlock(blockID);
        for (ActionState state : data.tagIter()) {
          if (state.getId() != getId()) {
            railBlock.processTag(state);
          }
        }
      }
    }
  }

}
