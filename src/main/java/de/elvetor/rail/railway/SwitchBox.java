/*
 * SwitchBox is a network-reachable rail device created from an address and a device type string.
 * updateConfig stores a received Cfg, registers every enum, range, sensor, timer and trigger
 * action with the model railway, and then passes the full id list to updateActions. Two transient
 * percentage values, servoPos1 and servoPos2, are mapped onto the first and second range actions
 * of the config and sent as range commands when they change. A cloned copy of the config is cached
 * until resetCloneConfig clears it.
 */
package de.elvetor.rail.railway;

import de.elvetor.log.Logger;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.Binary;
import de.elvetor.models.types.simple.DecimalType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.RangeAction;
import de.elvetor.rail.model.SensorAction;
import de.elvetor.rail.model.State;
import de.elvetor.rail.model.TimerAction;
import de.elvetor.rail.model.TriggerAction;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Model class possible functions of one railway device (SwitchBox).
 * SwitchBox is available over Network.
 */
public class SwitchBox extends RailDevice {

	public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");
  public static final QName ID_SERVO_POS_1 = NAMESPACE.getQName("servoPos1");
	public static final QName ID_SERVO_POS_2 = NAMESPACE.getQName("servoPos2");
  public static final QName ID_IO_DESC = NAMESPACE.getQName("ioDesc");
  private Binary icon;

  /**
   * These servo values live only in these fields and are exposed through the transient type, not
   * the stored attributes. 0 to 100 spans a range action's min to max.
   */
  private int servoPos1 = 0;
  private int servoPos2 = 0;

  public SwitchBox(Key id) {
    super(id, RailwayFactory.SWITCHBOX_TYPE, null, null, null);
  }

  /**
   * Creates a new instance with the given key, attribute values, attributes and children.
   *
   * @param id              the key
   * @param attributeValues the attribute values
   * @param attributes      the attributes
   * @param children        the children
   */
  public SwitchBox(Key id, Object[] attributeValues, Hashtable<QName, Object> attributes, ChildList children) {
    super(id, RailwayFactory.SWITCHBOX_TYPE, attributeValues, attributes, children);
  }

  protected SwitchBox(Key id, ComplexType type, Object[] attributeValues, Hashtable<QName, Object> attributes, ChildList children) {
    super(id, type, attributeValues, attributes, children);
  }

  //--- Transient SwitchBox Config here ---------------------------------------

  /** Transient type of SwitchBox */
  public static DefaultComplexType TRANSIENT_TYPE;

  /**
   * Creates a new SwitchBox with given name, address and type
   * @param id
   * @param deviceAddress
   * @param deviceType
   */
  public SwitchBox(QName id, InetAddress deviceAddress, String deviceType) {
    this(id);
    this.setAddress(new RailDeviceAddress(deviceAddress));
    this.setDeviceType(deviceType);
  }

  @Override
  protected void initTransient() {
    super.initTransient();
  }

  @Override
  public ComplexType transientType() {
    // The transient type is built once, on first use, and shared by all instances through the
    // static field. It extends the superclass's transient type with both servo positions as
    // decimals.
    if (TRANSIENT_TYPE == null) {
      DefaultComplexType type = new DefaultComplexType(NAMESPACE.getQName("Loco_Transient"), SwitchBox.class.getName(), 0, super.transientType());
      type.addAttributeType(ID_SERVO_POS_1, DecimalType.getDefault());
			type.addAttributeType(ID_SERVO_POS_2, DecimalType.getDefault());
      TRANSIENT_TYPE = type;
    }
    return TRANSIENT_TYPE;
  }

  @Override
  public Object transientGet(int index) {
    // The index is resolved to an attribute name so each servo field can be matched; other indices
    // are left to the superclass.
    QName attrID = transientType().getAttributeName(index);
    if (attrID == ID_SERVO_POS_1) {
      return servoPos1;
    }
		else if (attrID == ID_SERVO_POS_2) {
			return servoPos2;
		}
		return super.transientGet(index);
  }

  @Override
  public void transientSet(int index, Object value) {
    QName attrID = transientType().getAttributeName(index);
    if (attrID == ID_SERVO_POS_1) {
      // The value must be a Double; intValue truncates, so 42.7 becomes 42.
      int newPos = ((Double) value).intValue();
      // Only a real change fires the data event and sends a command.
      if (newPos != servoPos1) {
        int oldPos = servoPos1;
        servoPos1 = newPos;
        fireDataChanged(ID_SERVO_POS_1, oldPos, servoPos1);
				Cfg cfg = getConfig();
				if (cfg != null) {
					RangeAction action = cfg.getRangeAt(0);
					if (action != null) {
						// Example: min 1000, max 2000, servoPos1 25 gives 25 * 1000 / 100.0 + 1000
						// = 1250.
						int pos = (int) (servoPos1 * (action.getMaxValInt() - action.getMinValInt())/100.0 + action.getMinValInt());
						// The action is looked up by device id and range id; a command is sent
						// only when it is a RailRange.
						RailAction railAction = PiRail.getInstance().getModelRailway().getRailAction(getId(), action.getId());
						if (railAction instanceof RailRange) {
							PiRail.getInstance().sendRangeCommand((RailRange) railAction, pos);
						}
					}
				}
      }
    }
    else if (attrID == ID_SERVO_POS_2) {
			int newPos = ((Double) value).intValue();
			if (newPos != servoPos2) {
				int oldPos = servoPos2;
				servoPos2 = newPos;
				fireDataChanged(ID_SERVO_POS_2, oldPos, servoPos2);
				Cfg cfg = getConfig();
				if (cfg != null) {
					// The second servo always maps to the range action at index 1.
					RangeAction action = cfg.getRangeAt(1);
					if (action != null) {
						int pos = (int) (servoPos2 * (action.getMaxValInt() - action.getMinValInt())/100.0 + action.getMinValInt());
						RailAction railAction = PiRail.getInstance().getModelRailway().getRailAction(getId(), action.getId());
						if (railAction instanceof RailRange) {
							PiRail.getInstance().sendRangeCommand((RailRange) railAction, pos);
						}
					}
				}
			}
		}
    else {
      super.transientSet(index, value);
    }
  }

  @Override
  public String toString() {
    return "SwitchBox@"+getAddress();
  }

  /**
   * Only the id is set; no address or device type is assigned.
   */
  public static SwitchBox createSignalTower(QName deviceID) {
    return new SwitchBox(deviceID);
  }

  @Override
  public void updateConfig(Cfg mrrConfig) {
    // The config is marked valid and stored before any actions are registered from it.
    configValid = true;
    this.setConfig(mrrConfig);
    Logger.debug("Update Config for SwitchBox name="+this.getDisplayName()+", version="+mrrConfig.getVersion());

    List<QName> actionIDs = new ArrayList<QName>();

    ModelRailway modelRailway = PiRail.getInstance().getModelRailway();

    // Each action is registered or reused, and its id is collected. The complete list covering all
    // five kinds is handed to updateActions after the loops.
    for (EnumAction enumAction : mrrConfig.funcIter()) {
      modelRailway.addOrGetAction(enumAction, this);
      actionIDs.add(enumAction.getId());
    }
    for (RangeAction rangeAction : mrrConfig.rangeIter()) {
      modelRailway.addOrGetAction(rangeAction, this);
      actionIDs.add(rangeAction.getId());
    }
    for (SensorAction sensorAction : mrrConfig.sensorIter()) {
      modelRailway.addOrGetAction(sensorAction, this);
      actionIDs.add(sensorAction.getId());
    }
    for (TimerAction timerAction : mrrConfig.timerIter()) {
      modelRailway.addOrGetAction(timerAction, this);
      actionIDs.add(timerAction.getId());
    }
    for (TriggerAction triggerAction : mrrConfig.triggerIter()) {
      modelRailway.addOrGetAction(triggerAction, this);
      actionIDs.add(triggerAction.getId());
    }
    modelRailway.updateActions(this, actionIDs);
  }

  private Cfg cloneConfig = null;
  
  public Cfg getCloneConfig() {
		// The clone is made only once a config exists. Until resetCloneConfig is called it stays
		// fixed, even if setConfig installs a newer config.
		if (cloneConfig == null) {
			Cfg cfg = getConfig();
			if (cfg != null) {
				cloneConfig = (Cfg) cfg.clone(null, true, true);
			}
		}
		return cloneConfig;
	}
  
  public void resetCloneConfig() {
		cloneConfig = null;
	}

	@Override
	protected int getLastMsgIndex() {
		// With no device state the last message index is -1.
		State state = this.getState();
		if (state == null) {
			return -1;
		}
		return state.getNumInt();
	}
}
