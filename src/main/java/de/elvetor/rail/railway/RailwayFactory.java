/*
 * Defines the schema for a model-railway data tree and builds tree nodes from it. Static fields
 * create one namespace, eleven root IDs, three string value types and thirty-three complex types.
 * A static block then adds key attributes, plain attributes and relations to the complex types,
 * some of which point into PiRailFactory and PiRailTrackFactory. The constructor registers every
 * type and the root relations with AbstractModelFactory. When the framework needs a node,
 * createInstance maps the type's value class to the matching model constructor and falls back to
 * the superclass otherwise.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.AbstractModelFactory;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.Type;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.BinaryType;
import de.elvetor.models.types.simple.BooleanType;
import de.elvetor.models.types.simple.DateTimeType;
import de.elvetor.models.types.simple.IntegerType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.track.PiRailTrackFactory;

import java.util.Hashtable;

/**
 * Factory for the railway model types
 *
 */
public class RailwayFactory extends AbstractModelFactory {

  /**
   * Every QName in this class comes from this one namespace. An ID constant and a type built from
   * the same local name, such as "locomotive", therefore share a QName.
   */
  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");

  //-------- type ids

  public static final QName ID_ACTIONGROUP = NAMESPACE.getQName("actionGroup");
  /**
   * Each ID constant is used only as the name of one root relation in the constructor. Each one
   * reuses the local name of the complex type it roots. For example, ID_TRACKPART and
   * TRACKPART_TYPE both use "trackPart".
   */
  public static final QName ID_EXTENSION = NAMESPACE.getQName("extension");
  public static final QName ID_LOCOMOTIVE = NAMESPACE.getQName("locomotive");
  /**
   * The capital M appears both here and in MODELRAILWAY_TYPE's name. If one of them is renamed,
   * rename the other too so the two names stay the same.
   */
  public static final QName ID_MODELRAILWAY = NAMESPACE.getQName("ModelRailway");
  public static final QName ID_MODELRAILWAYCATALOG = NAMESPACE.getQName("modelRailwayCatalog");
  public static final QName ID_PRODUCT = NAMESPACE.getQName("product");
  public static final QName ID_RAILDEVICE = NAMESPACE.getQName("railDevice");
  public static final QName ID_SWITCHBOX = NAMESPACE.getQName("switchBox");
  public static final QName ID_TRACKPART = NAMESPACE.getQName("trackPart");
  public static final QName ID_TRACKSECTION = NAMESPACE.getQName("trackSection");
  public static final QName ID_WAGONLIST = NAMESPACE.getQName("wagonList");

  //-------- simple value types

  public static final StringType PRODUCTTYPE = new StringType(NAMESPACE.getQName("productType"), StringType.getDefString(), ProductType.class);
  /**
   * Each of the three string types pairs the default string base with a class of its own. This one
   * is used only for TrackConnector.ID_TYP.
   */
  public static final StringType CONNECTORTYPE = new StringType(NAMESPACE.getQName("connectorType"), StringType.getDefString(), ConnectorType.class);
  /**
   * Used only as the type of RailDevice.ID_COMMTYPE. PRODUCTTYPE above is used only for
   * Product.ID_TYPE.
   */
  public static final StringType COMMTYPE = new StringType(NAMESPACE.getQName("commType"), StringType.getDefString(), CommType.class);

  //-------- complex types
  public static final ComplexType LOCALNAME_TYPE = new DefaultComplexType(NAMESPACE.getQName("localName"), LocalName.class.getName(), 1);
  /**
   * The third constructor argument is 1 for exactly the seven types that get a key attribute at
   * index 0 in the static block: localName, railDevice, railAction, productCfg, actionGroup,
   * product and extension. Every other type, this one included, gets 0. Keep the two in step when
   * a key attribute is added or removed. This type relates to exactly one POSITION_TYPE and one
   * TRACKCONNECTOR_TYPE. Both are declared further down, which works because the static block runs
   * after all field initializers.
   */
  public static final ComplexType CONNECTORPOSITION_TYPE = new DefaultComplexType(NAMESPACE.getQName("connectorPosition"), ConnectorPosition.class.getName(), 0);
  /**
   * Holds a single string VALUE. Every railDevice must have exactly one of these, since the
   * ADDRESS relation is bounded 1 to 1.
   */
  public static final ComplexType RAILDEVICEADDRESS_TYPE = new DefaultComplexType(NAMESPACE.getQName("railDeviceAddress"), RailDeviceAddress.class.getName(), 0);
  /**
   * Keyed by a QName ID. Its CONFIG relation to PiRailFactory.CFG_TYPE is optional (0 to 1), while
   * STATE to PiRailFactory.STATE_TYPE must appear exactly once. It has to stay above
   * unknownDevice, locomotive and switchBox, which name it in their constructors.
   */
  public static final ComplexType RAILDEVICE_TYPE = new DefaultComplexType(NAMESPACE.getQName("railDevice"), RailDevice.class.getName(), 1);
  /**
   * The fourth argument names RAILDEVICE_TYPE. Java rejects a forward reference by simple name in
   * a static field initializer, so this line must stay below it. Its only attribute of its own is
   * the string LASTMSG.
   */
  public static final ComplexType UNKNOWNDEVICE_TYPE = new DefaultComplexType(NAMESPACE.getQName("unknownDevice"), UnknownDevice.class.getName(), 0, RAILDEVICE_TYPE);
  /**
   * Unlike railDevice, ID here is an ordinary attribute, not a key, and the third argument is 0.
   * Rail blocks, locomotives and wagon lists each hold any number of wagons.
   */
  public static final ComplexType WAGON_TYPE = new DefaultComplexType(NAMESPACE.getQName("wagon"), Wagon.class.getName(), 0);
  /**
   * Carries the reader number as an int and the receive time as a date-time. A locomotive must
   * hold exactly one as its LASTRFIDEVENT.
   */
  public static final ComplexType RFIDEVENT_TYPE = new DefaultComplexType(NAMESPACE.getQName("rfidEvent"), RfidEvent.class.getName(), 0);
  /**
   * Keyed by a QName ID and given WLANICON and a long LASTCHANGE. Six types name it as their
   * fourth argument: railFunction, railRange, railTrigger, railTimer, railSensor and railMessage.
   * It must therefore be declared before all of them.
   */
  public static final ComplexType RAILACTION_TYPE = new DefaultComplexType(NAMESPACE.getQName("railAction"), RailAction.class.getName(), 1);
  /**
   * STATE and TARGET use PiRailFactory.CHAR, and TYPE uses PiRailFactory.FUNCTIONTYPE.
   */
  public static final ComplexType RAILFUNCTION_TYPE = new DefaultComplexType(NAMESPACE.getQName("railFunction"), RailFunction.class.getName(), 0, RAILACTION_TYPE);
  /**
   * Same STATE and TARGET names as railFunction, but typed as int here, not CHAR.
   */
  public static final ComplexType RAILRANGE_TYPE = new DefaultComplexType(NAMESPACE.getQName("railRange"), RailRange.class.getName(), 0, RAILACTION_TYPE);
  /**
   * STATE and TARGET are both PiRailFactory.CHAR.
   */
  public static final ComplexType RAILTRIGGER_TYPE = new DefaultComplexType(NAMESPACE.getQName("railTrigger"), RailTrigger.class.getName(), 0, RAILACTION_TYPE);
  /**
   * Adds a CHAR state, a date-time RECEIVETIME, the QName of the receiver, and a TYPE drawn from
   * PiRailFactory.INMODETYPE.
   */
  public static final ComplexType RAILTIMER_TYPE = new DefaultComplexType(NAMESPACE.getQName("railTimer"), RailTimer.class.getName(), 0, RAILACTION_TYPE);
  /**
   * Declared before railBlock, which names it as its fourth argument. The attributes are an int
   * NUM and AGO, string TYPE and READ, and a date-time RECEIVETIME.
   */
  public static final ComplexType RAILSENSOR_TYPE = new DefaultComplexType(NAMESPACE.getQName("railSensor"), RailSensor.class.getName(), 0, RAILACTION_TYPE);
  /**
   * Pairs a wagon QName with a long READTIME. A rail block holds any number of these.
   */
  public static final ComplexType WAGONREAD_TYPE = new DefaultComplexType(NAMESPACE.getQName("wagonRead"), WagonRead.class.getName(), 0);
  /**
   * Names RAILSENSOR_TYPE, which in turn names RAILACTION_TYPE, so the declaration order
   * railAction, railSensor, railBlock must be kept. It adds a CHAR state and unbounded lists of
   * wagon reads and wagons.
   */
  public static final ComplexType RAILBLOCK_TYPE = new DefaultComplexType(NAMESPACE.getQName("railBlock"), RailBlock.class.getName(), 0, RAILSENSOR_TYPE);
  /**
   * Records the QName of the last receiver, a date-time for the last receipt and a long device
   * millisecond count, next to a QName POSID.
   */
  public static final ComplexType RAILMESSAGE_TYPE = new DefaultComplexType(NAMESPACE.getQName("railMessage"), RailMessage.class.getName(), 0, RAILACTION_TYPE);
  /**
   * Names RAILDEVICE_TYPE as its fourth argument. It requires exactly one LASTRFIDEVENT and allows
   * any number of actions, registered positions and wagons. DIGITALID is an int and MANUFACTURER a
   * QName.
   */
  public static final ComplexType LOCOMOTIVE_TYPE = new DefaultComplexType(NAMESPACE.getQName("locomotive"), Locomotive.class.getName(), 0, RAILDEVICE_TYPE);
  /**
   * The static block adds no attributes or relations to this type. connectorPosition and
   * positionTime each require exactly one.
   */
  public static final ComplexType POSITION_TYPE = new DefaultComplexType(NAMESPACE.getQName("position"), Position.class.getName(), 0);
  /**
   * Holds exactly one POSITION_TYPE and an int TIMESTAMP. A locomotive keeps any number of these
   * as REGISTEREDPOSITION.
   */
  public static final ComplexType POSITIONTIME_TYPE = new DefaultComplexType(NAMESPACE.getQName("positionTime"), PositionTime.class.getName(), 0);
  /**
   * Both relations have a lower bound of 1. A section needs at least one TRACKPART and at least
   * one ANSCHLUESSE entry of connectorPosition type, with no upper limit.
   */
  public static final ComplexType TRACKSECTION_TYPE = new DefaultComplexType(NAMESPACE.getQName("trackSection"), TrackSection.class.getName(), 0);
  /**
   * A single int VALUE attribute, unlike railDeviceAddress whose VALUE is a string.
   */
  public static final ComplexType SWITCHADDRESS_TYPE = new DefaultComplexType(NAMESPACE.getQName("switchAddress"), SwitchAddress.class.getName(), 0);
  /**
   * TYP uses CONNECTORTYPE. RELATIVEPOSX, RELATIVEPOSY and ANGLE are all int.
   */
  public static final ComplexType TRACKCONNECTOR_TYPE = new DefaultComplexType(NAMESPACE.getQName("trackConnector"), TrackConnector.class.getName(), 0);
  /**
   * NAME, MANUFACTURER and PARTNUMBER are QNames, while the icon and panel fields are strings. At
   * least one VERBINDER connector is required.
   */
  public static final ComplexType TRACKPART_TYPE = new DefaultComplexType(NAMESPACE.getQName("trackPart"), TrackPart.class.getName(), 0);
  /**
   * Needs at least one defaultParameter under PARAMETER, and ISNUMBER is a boolean.
   * defaultParameter, declared next, only carries a string NAME.
   */
  public static final ComplexType PARAMETERSELECTION_TYPE = new DefaultComplexType(NAMESPACE.getQName("parameterSelection"), ParameterSelection.class.getName(), 0);
  public static final ComplexType DEFAULTPARAMETER_TYPE = new DefaultComplexType(NAMESPACE.getQName("defaultParameter"), DefaultParameter.class.getName(), 0);
  /**
   * Names RAILDEVICE_TYPE as its fourth argument, and the static block adds nothing of its own to
   * it.
   */
  public static final ComplexType SWITCHBOX_TYPE = new DefaultComplexType(NAMESPACE.getQName("switchBox"), SwitchBox.class.getName(), 0, RAILDEVICE_TYPE);
  /**
   * Keyed by a QName ID. Besides name, description and any number of local names, it holds
   * unbounded lists of the six action types TIMER, MOTOR, FUNC, RANGE, TRIGGER and SENSOR, all
   * taken from PiRailFactory.
   */
  public static final ComplexType PRODUCTCFG_TYPE = new DefaultComplexType(NAMESPACE.getQName("productCfg"), ProductCfg.class.getName(), 1);
  /**
   * Keyed by a QName ID and holds any number of railAction entries. A modelRailway can in turn
   * hold any number of action groups.
   */
  public static final ComplexType ACTIONGROUP_TYPE = new DefaultComplexType(NAMESPACE.getQName("actionGroup"), ActionGroup.class.getName(), 1);
  /**
   * Top-level container. MODELTIME and MODELDAY are strings. It has unbounded lists of action
   * groups, locomotives, switch boxes and unknown devices, plus track configs, timetables and
   * depots from PiRailTrackFactory.
   */
  public static final ComplexType MODELRAILWAY_TYPE = new DefaultComplexType(NAMESPACE.getQName("ModelRailway"), ModelRailway.class.getName(), 0);
  /**
   * Keyed by a QName ID. It requires exactly one ITEMCONN, allows at most one EXTCFG, and holds
   * any number of productCfg entries. PRODUCTIMAGE is a relation whose target is the plain string
   * type, not a complex type.
   */
  public static final ComplexType PRODUCT_TYPE = new DefaultComplexType(NAMESPACE.getQName("product"), Product.class.getName(), 1);
  /**
   * Here EXTCFG is required exactly once, whereas in a product it is optional. TYPE uses
   * PiRailFactory.PORTMODE, and an extension may list any number of products.
   */
  public static final ComplexType EXTENSION_TYPE = new DefaultComplexType(NAMESPACE.getQName("extension"), Extension.class.getName(), 1);
  /**
   * Carries a string MANUFACTURER and unbounded lists of extensions and products.
   */
  public static final ComplexType MODELRAILWAYCATALOG_TYPE = new DefaultComplexType(NAMESPACE.getQName("modelRailwayCatalog"), ModelRailwayCatalog.class.getName(), 0);
  /**
   * Only wraps an unbounded list of wagons. This is the last field declaration, so the static
   * block that follows runs after every type above exists. That ordering is what lets relations
   * point to types declared later in the file.
   */
  public static final ComplexType WAGONLIST_TYPE = new DefaultComplexType(NAMESPACE.getQName("wagonList"), WagonList.class.getName(), 0);


  static {

    ((DefaultComplexType)LOCALNAME_TYPE).addKeyAttributeType(0, LocalName.ID_LOCALE, StringType.getDefString());
    ((DefaultComplexType)LOCALNAME_TYPE).addAttributeType(LocalName.ID_NAME, StringType.getDefString());

    ((DefaultComplexType)CONNECTORPOSITION_TYPE).addRelation(ConnectorPosition.ID_POSITION, POSITION_TYPE, 1, 1);
    ((DefaultComplexType)CONNECTORPOSITION_TYPE).addRelation(ConnectorPosition.ID_TRACKCONNECTOR, TRACKCONNECTOR_TYPE, 1, 1);

    ((DefaultComplexType)RAILDEVICEADDRESS_TYPE).addAttributeType(RailDeviceAddress.ID_VALUE, StringType.getDefString());

    ((DefaultComplexType)RAILDEVICE_TYPE).addKeyAttributeType(0, RailDevice.ID_ID, QNameType.getInstance());
    ((DefaultComplexType)RAILDEVICE_TYPE).addAttributeType(RailDevice.ID_NAME, QNameType.getInstance());
    ((DefaultComplexType)RAILDEVICE_TYPE).addAttributeType(RailDevice.ID_DEVICETYPE, StringType.getDefString());
    ((DefaultComplexType)RAILDEVICE_TYPE).addAttributeType(RailDevice.ID_COMMTYPE, COMMTYPE);
    ((DefaultComplexType)RAILDEVICE_TYPE).addAttributeType(RailDevice.ID_FIRMWARESKETCH, StringType.getDefString());
    ((DefaultComplexType)RAILDEVICE_TYPE).addAttributeType(RailDevice.ID_FIRMWAREVERSION, StringType.getDefString());
    ((DefaultComplexType)RAILDEVICE_TYPE).addAttributeType(RailDevice.ID_LASTMSGRECEIVED, IntegerType.getDefLong());
    ((DefaultComplexType)RAILDEVICE_TYPE).addAttributeType(RailDevice.ID_WLANICON, QNameType.getInstance());
    ((DefaultComplexType)RAILDEVICE_TYPE).addAttributeType(RailDevice.ID_ICON, BinaryType.base64Binary);
    ((DefaultComplexType)RAILDEVICE_TYPE).addAttributeType(RailDevice.ID_TEMPWIFI, BooleanType.getDefault());
    ((DefaultComplexType)RAILDEVICE_TYPE).addRelation(RailDevice.ID_ADDRESS, RAILDEVICEADDRESS_TYPE, 1, 1);
    ((DefaultComplexType)RAILDEVICE_TYPE).addRelation(RailDevice.ID_CONFIG, PiRailFactory.CFG_TYPE, 0, 1);
    ((DefaultComplexType)RAILDEVICE_TYPE).addRelation(RailDevice.ID_STATE, PiRailFactory.STATE_TYPE, 1, 1);

    ((DefaultComplexType)UNKNOWNDEVICE_TYPE).addAttributeType(UnknownDevice.ID_LASTMSG, StringType.getDefString());

    ((DefaultComplexType)WAGON_TYPE).addAttributeType(Wagon.ID_ID, QNameType.getInstance());
    ((DefaultComplexType)WAGON_TYPE).addAttributeType(Wagon.ID_NAME, StringType.getDefString());
    ((DefaultComplexType)WAGON_TYPE).addAttributeType(Wagon.ID_LEN, IntegerType.getDefInt());
    ((DefaultComplexType)WAGON_TYPE).addAttributeType(Wagon.ID_TAGPOS, IntegerType.getDefInt());
    ((DefaultComplexType)WAGON_TYPE).addAttributeType(Wagon.ID_LASTBLOCKID, QNameType.getInstance());
    ((DefaultComplexType)WAGON_TYPE).addAttributeType(Wagon.ID_LASTBLOCKMS, IntegerType.getDefLong());

    ((DefaultComplexType)RFIDEVENT_TYPE).addAttributeType(RfidEvent.ID_ID, QNameType.getInstance());
    ((DefaultComplexType)RFIDEVENT_TYPE).addAttributeType(RfidEvent.ID_READERNUMBER, IntegerType.getDefInt());
    ((DefaultComplexType)RFIDEVENT_TYPE).addAttributeType(RfidEvent.ID_RECEIVETIME, DateTimeType.getDefDateTime());

    ((DefaultComplexType)RAILACTION_TYPE).addKeyAttributeType(0, RailAction.ID_ID, QNameType.getInstance());
    ((DefaultComplexType)RAILACTION_TYPE).addAttributeType(RailAction.ID_WLANICON, QNameType.getInstance());
    ((DefaultComplexType)RAILACTION_TYPE).addAttributeType(RailAction.ID_LASTCHANGE, IntegerType.getDefLong());

    ((DefaultComplexType)RAILFUNCTION_TYPE).addAttributeType(RailFunction.ID_TYPE, PiRailFactory.FUNCTIONTYPE);
    ((DefaultComplexType)RAILFUNCTION_TYPE).addAttributeType(RailFunction.ID_STATE, PiRailFactory.CHAR);
    ((DefaultComplexType)RAILFUNCTION_TYPE).addAttributeType(RailFunction.ID_TARGET, PiRailFactory.CHAR);

    ((DefaultComplexType)RAILRANGE_TYPE).addAttributeType(RailRange.ID_STATE, IntegerType.getDefInt());
    ((DefaultComplexType)RAILRANGE_TYPE).addAttributeType(RailRange.ID_TARGET, IntegerType.getDefInt());

    ((DefaultComplexType)RAILTRIGGER_TYPE).addAttributeType(RailTrigger.ID_STATE, PiRailFactory.CHAR);
    ((DefaultComplexType)RAILTRIGGER_TYPE).addAttributeType(RailTrigger.ID_TARGET, PiRailFactory.CHAR);

    ((DefaultComplexType)RAILTIMER_TYPE).addAttributeType(RailTimer.ID_STATE, PiRailFactory.CHAR);
    ((DefaultComplexType)RAILTIMER_TYPE).addAttributeType(RailTimer.ID_RECEIVETIME, DateTimeType.getDefDateTime());
    ((DefaultComplexType)RAILTIMER_TYPE).addAttributeType(RailTimer.ID_RECEIVEDBYID, QNameType.getInstance());
    ((DefaultComplexType)RAILTIMER_TYPE).addAttributeType(RailTimer.ID_TYPE, PiRailFactory.INMODETYPE);

    ((DefaultComplexType)RAILSENSOR_TYPE).addAttributeType(RailSensor.ID_NUM, IntegerType.getDefInt());
    ((DefaultComplexType)RAILSENSOR_TYPE).addAttributeType(RailSensor.ID_TYPE, StringType.getDefString());
    ((DefaultComplexType)RAILSENSOR_TYPE).addAttributeType(RailSensor.ID_READ, StringType.getDefString());
    ((DefaultComplexType)RAILSENSOR_TYPE).addAttributeType(RailSensor.ID_AGO, IntegerType.getDefInt());
    ((DefaultComplexType)RAILSENSOR_TYPE).addAttributeType(RailSensor.ID_RECEIVETIME, DateTimeType.getDefDateTime());

    ((DefaultComplexType)WAGONREAD_TYPE).addAttributeType(WagonRead.ID_WAGONID, QNameType.getInstance());
    ((DefaultComplexType)WAGONREAD_TYPE).addAttributeType(WagonRead.ID_READTIME, IntegerType.getDefLong());

    ((DefaultComplexType)RAILBLOCK_TYPE).addAttributeType(RailBlock.ID_STATE, PiRailFactory.CHAR);
    ((DefaultComplexType)RAILBLOCK_TYPE).addRelation(RailBlock.ID_WAGONREAD, WAGONREAD_TYPE, 0, Integer.MAX_VALUE);
    ((DefaultComplexType)RAILBLOCK_TYPE).addRelation(RailBlock.ID_WAGON, WAGON_TYPE, 0, Integer.MAX_VALUE);

    ((DefaultComplexType)RAILMESSAGE_TYPE).addAttributeType(RailMessage.ID_POSID, QNameType.getInstance());
    ((DefaultComplexType)RAILMESSAGE_TYPE).addAttributeType(RailMessage.ID_LASTRECEIVEDBY, QNameType.getInstance());
    ((DefaultComplexType)RAILMESSAGE_TYPE).addAttributeType(RailMessage.ID_LASTRECEIVETIME, DateTimeType.getDefDateTime());
    ((DefaultComplexType)RAILMESSAGE_TYPE).addAttributeType(RailMessage.ID_LASTRECEIVEDEVICEMS, IntegerType.getDefLong());

    ((DefaultComplexType)LOCOMOTIVE_TYPE).addAttributeType(Locomotive.ID_DIGITALID, IntegerType.getDefInt());
    ((DefaultComplexType)LOCOMOTIVE_TYPE).addAttributeType(Locomotive.ID_MANUFACTURER, QNameType.getInstance());
    ((DefaultComplexType)LOCOMOTIVE_TYPE).addAttributeType(Locomotive.ID_PARTNUMBER, StringType.getDefString());
    ((DefaultComplexType)LOCOMOTIVE_TYPE).addRelation(Locomotive.ID_ACTION, RAILACTION_TYPE, 0, Integer.MAX_VALUE);
    ((DefaultComplexType)LOCOMOTIVE_TYPE).addRelation(Locomotive.ID_LASTRFIDEVENT, RFIDEVENT_TYPE, 1, 1);
    ((DefaultComplexType)LOCOMOTIVE_TYPE).addRelation(Locomotive.ID_REGISTEREDPOSITION, POSITIONTIME_TYPE, 0, Integer.MAX_VALUE);
    ((DefaultComplexType)LOCOMOTIVE_TYPE).addRelation(Locomotive.ID_WAGON, WAGON_TYPE, 0, Integer.MAX_VALUE);

    ((DefaultComplexType)POSITIONTIME_TYPE).addAttributeType(PositionTime.ID_TIMESTAMP, IntegerType.getDefInt());
    ((DefaultComplexType)POSITIONTIME_TYPE).addRelation(PositionTime.ID_POSITION, POSITION_TYPE, 1, 1);

    ((DefaultComplexType)TRACKSECTION_TYPE).addAttributeType(TrackSection.ID_NAME, StringType.getDefString());
    ((DefaultComplexType)TRACKSECTION_TYPE).addRelation(TrackSection.ID_TRACKPART, TRACKPART_TYPE, 1, Integer.MAX_VALUE);
    ((DefaultComplexType)TRACKSECTION_TYPE).addRelation(TrackSection.ID_ANSCHLUESSE, CONNECTORPOSITION_TYPE, 1, Integer.MAX_VALUE);

    ((DefaultComplexType)SWITCHADDRESS_TYPE).addAttributeType(SwitchAddress.ID_VALUE, IntegerType.getDefInt());

    ((DefaultComplexType)TRACKCONNECTOR_TYPE).addAttributeType(TrackConnector.ID_TYP, CONNECTORTYPE);
    ((DefaultComplexType)TRACKCONNECTOR_TYPE).addAttributeType(TrackConnector.ID_RELATIVEPOSX, IntegerType.getDefInt());
    ((DefaultComplexType)TRACKCONNECTOR_TYPE).addAttributeType(TrackConnector.ID_RELATIVEPOSY, IntegerType.getDefInt());
    ((DefaultComplexType)TRACKCONNECTOR_TYPE).addAttributeType(TrackConnector.ID_ANGLE, IntegerType.getDefInt());

    ((DefaultComplexType)TRACKPART_TYPE).addAttributeType(TrackPart.ID_NAME, QNameType.getInstance());
    ((DefaultComplexType)TRACKPART_TYPE).addAttributeType(TrackPart.ID_MANUFACTURER, QNameType.getInstance());
    ((DefaultComplexType)TRACKPART_TYPE).addAttributeType(TrackPart.ID_PARTNUMBER, QNameType.getInstance());
    ((DefaultComplexType)TRACKPART_TYPE).addAttributeType(TrackPart.ID_ICONSTRAIGHT, StringType.getDefString());
    ((DefaultComplexType)TRACKPART_TYPE).addAttributeType(TrackPart.ID_ICONDIAG, StringType.getDefString());
    ((DefaultComplexType)TRACKPART_TYPE).addAttributeType(TrackPart.ID_PANELCHARS, StringType.getDefString());
    ((DefaultComplexType)TRACKPART_TYPE).addRelation(TrackPart.ID_VERBINDER, TRACKCONNECTOR_TYPE, 1, Integer.MAX_VALUE);

    ((DefaultComplexType)PARAMETERSELECTION_TYPE).addAttributeType(ParameterSelection.ID_PARAMNAME, StringType.getDefString());
    ((DefaultComplexType)PARAMETERSELECTION_TYPE).addAttributeType(ParameterSelection.ID_PARAMVALUE, StringType.getDefString());
    ((DefaultComplexType)PARAMETERSELECTION_TYPE).addAttributeType(ParameterSelection.ID_ISNUMBER, BooleanType.getDefault());
    ((DefaultComplexType)PARAMETERSELECTION_TYPE).addRelation(ParameterSelection.ID_PARAMETER, DEFAULTPARAMETER_TYPE, 1, Integer.MAX_VALUE);

    ((DefaultComplexType)DEFAULTPARAMETER_TYPE).addAttributeType(DefaultParameter.ID_NAME, StringType.getDefString());

    ((DefaultComplexType)PRODUCTCFG_TYPE).addKeyAttributeType(0, ProductCfg.ID_ID, QNameType.getInstance());
    ((DefaultComplexType)PRODUCTCFG_TYPE).addAttributeType(ProductCfg.ID_NAME, StringType.getDefString());
    ((DefaultComplexType)PRODUCTCFG_TYPE).addAttributeType(ProductCfg.ID_DESCRIPTION, StringType.getDefString());
    ((DefaultComplexType)PRODUCTCFG_TYPE).addRelation(ProductCfg.ID_LOCALNAME, LOCALNAME_TYPE, 0, Integer.MAX_VALUE);
    ((DefaultComplexType)PRODUCTCFG_TYPE).addRelation(ProductCfg.ID_TIMER, PiRailFactory.TIMERACTION_TYPE, 0, Integer.MAX_VALUE);
    ((DefaultComplexType)PRODUCTCFG_TYPE).addRelation(ProductCfg.ID_MOTOR, PiRailFactory.MOTORACTION_TYPE, 0, Integer.MAX_VALUE);
    ((DefaultComplexType)PRODUCTCFG_TYPE).addRelation(ProductCfg.ID_FUNC, PiRailFactory.ENUMACTION_TYPE, 0, Integer.MAX_VALUE);
    ((DefaultComplexType)PRODUCTCFG_TYPE).addRelation(ProductCfg.ID_RANGE, PiRailFactory.RANGEACTION_TYPE, 0, Integer.MAX_VALUE);
    ((DefaultComplexType)PRODUCTCFG_TYPE).addRelation(ProductCfg.ID_TRIGGER, PiRailFactory.TRIGGERACTION_TYPE, 0, Integer.MAX_VALUE);
    ((DefaultComplexType)PRODUCTCFG_TYPE).addRelation(ProductCfg.ID_SENSOR, PiRailFactory.SENSORACTION_TYPE, 0, Integer.MAX_VALUE);

    ((DefaultComplexType)ACTIONGROUP_TYPE).addKeyAttributeType(0, ActionGroup.ID_ID, QNameType.getInstance());
    ((DefaultComplexType)ACTIONGROUP_TYPE).addRelation(ActionGroup.ID_RAILACTION, RAILACTION_TYPE, 0, Integer.MAX_VALUE);

    ((DefaultComplexType)MODELRAILWAY_TYPE).addAttributeType(ModelRailway.ID_MODELTIME, StringType.getDefString());
    ((DefaultComplexType)MODELRAILWAY_TYPE).addAttributeType(ModelRailway.ID_MODELDAY, StringType.getDefString());
    ((DefaultComplexType)MODELRAILWAY_TYPE).addRelation(ModelRailway.ID_ACTIONGROUP, ACTIONGROUP_TYPE, 0, Integer.MAX_VALUE);
    ((DefaultComplexType)MODELRAILWAY_TYPE).addRelation(ModelRailway.ID_LOCO, LOCOMOTIVE_TYPE, 0, Integer.MAX_VALUE);
    ((DefaultComplexType)MODELRAILWAY_TYPE).addRelation(ModelRailway.ID_SWITCHBOX, SWITCHBOX_TYPE, 0, Integer.MAX_VALUE);
    ((DefaultComplexType)MODELRAILWAY_TYPE).addRelation(ModelRailway.ID_UNKNOWNDEVICE, UNKNOWNDEVICE_TYPE, 0, Integer.MAX_VALUE);
    ((DefaultComplexType)MODELRAILWAY_TYPE).addRelation(ModelRailway.ID_TRACKCFG, PiRailTrackFactory.TRACKCFG_TYPE, 0, Integer.MAX_VALUE);
    ((DefaultComplexType)MODELRAILWAY_TYPE).addRelation(ModelRailway.ID_TIMETABLE, PiRailTrackFactory.TIMETABLE_TYPE, 0, Integer.MAX_VALUE);
    ((DefaultComplexType)MODELRAILWAY_TYPE).addRelation(ModelRailway.ID_DEPOT, PiRailTrackFactory.DEPOT_TYPE, 0, Integer.MAX_VALUE);

    ((DefaultComplexType)PRODUCT_TYPE).addKeyAttributeType(0, Product.ID_ID, QNameType.getInstance());
    ((DefaultComplexType)PRODUCT_TYPE).addAttributeType(Product.ID_NAME, StringType.getDefString());
    ((DefaultComplexType)PRODUCT_TYPE).addAttributeType(Product.ID_TYPE, PRODUCTTYPE);
    ((DefaultComplexType)PRODUCT_TYPE).addAttributeType(Product.ID_IMAGE, StringType.getDefString());
    ((DefaultComplexType)PRODUCT_TYPE).addRelation(Product.ID_LOCALNAME, LOCALNAME_TYPE, 0, Integer.MAX_VALUE);
    ((DefaultComplexType)PRODUCT_TYPE).addRelation(Product.ID_EXTCFG, PiRailFactory.EXTCFG_TYPE, 0, 1);
    ((DefaultComplexType)PRODUCT_TYPE).addRelation(Product.ID_ITEMCONN, PiRailFactory.ITEMCONN_TYPE, 1, 1);
    ((DefaultComplexType)PRODUCT_TYPE).addRelation(Product.ID_PRODUCTCFG, PRODUCTCFG_TYPE, 0, Integer.MAX_VALUE);
    ((DefaultComplexType)PRODUCT_TYPE).addRelation(Product.ID_PRODUCTIMAGE, StringType.getDefString(), 0, Integer.MAX_VALUE);

    ((DefaultComplexType)EXTENSION_TYPE).addKeyAttributeType(0, Extension.ID_ID, QNameType.getInstance());
    ((DefaultComplexType)EXTENSION_TYPE).addAttributeType(Extension.ID_NAME, StringType.getDefString());
    ((DefaultComplexType)EXTENSION_TYPE).addAttributeType(Extension.ID_TYPE, PiRailFactory.PORTMODE);
    ((DefaultComplexType)EXTENSION_TYPE).addRelation(Extension.ID_LOCALNAME, LOCALNAME_TYPE, 0, Integer.MAX_VALUE);
    ((DefaultComplexType)EXTENSION_TYPE).addRelation(Extension.ID_EXTCFG, PiRailFactory.EXTCFG_TYPE, 1, 1);
    ((DefaultComplexType)EXTENSION_TYPE).addRelation(Extension.ID_PRODUCT, PRODUCT_TYPE, 0, Integer.MAX_VALUE);

    ((DefaultComplexType)MODELRAILWAYCATALOG_TYPE).addAttributeType(ModelRailwayCatalog.ID_MANUFACTURER, StringType.getDefString());
    ((DefaultComplexType)MODELRAILWAYCATALOG_TYPE).addRelation(ModelRailwayCatalog.ID_EXTENSION, EXTENSION_TYPE, 0, Integer.MAX_VALUE);
    ((DefaultComplexType)MODELRAILWAYCATALOG_TYPE).addRelation(ModelRailwayCatalog.ID_PRODUCT, PRODUCT_TYPE, 0, Integer.MAX_VALUE);

    ((DefaultComplexType)WAGONLIST_TYPE).addRelation(WagonList.ID_WAGON, WAGON_TYPE, 0, Integer.MAX_VALUE);

  }

  /**
   * Class initialization, including the static block, finishes before the first instance is
   * created, so the types registered here already carry their attributes and relations. The super
   * call passes the namespace, the schema location string and a string constant through to
   * AbstractModelFactory.
   */
  public RailwayFactory() {
    super(NAMESPACE, "http://res.pirail.org/railway.xsd", "39");

    // Registers 36 types: the three string types and all thirty-three complex types above. A new
    // type field needs an addType call here. If it has its own model class, it also needs a branch
    // in createInstance.
    addType(PRODUCTTYPE);
    addType(CONNECTORTYPE);
    addType(COMMTYPE);
    addType(LOCALNAME_TYPE);
    addType(CONNECTORPOSITION_TYPE);
    addType(RAILDEVICEADDRESS_TYPE);
    addType(RAILDEVICE_TYPE);
    addType(UNKNOWNDEVICE_TYPE);
    addType(WAGON_TYPE);
    addType(RFIDEVENT_TYPE);
    addType(RAILACTION_TYPE);
    addType(RAILFUNCTION_TYPE);
    addType(RAILRANGE_TYPE);
    addType(RAILTRIGGER_TYPE);
    addType(RAILTIMER_TYPE);
    addType(RAILSENSOR_TYPE);
    addType(WAGONREAD_TYPE);
    addType(RAILBLOCK_TYPE);
    addType(RAILMESSAGE_TYPE);
    addType(LOCOMOTIVE_TYPE);
    addType(POSITION_TYPE);
    addType(POSITIONTIME_TYPE);
    addType(TRACKSECTION_TYPE);
    addType(SWITCHADDRESS_TYPE);
    addType(TRACKCONNECTOR_TYPE);
    addType(TRACKPART_TYPE);
    addType(PARAMETERSELECTION_TYPE);
    addType(DEFAULTPARAMETER_TYPE);
    addType(SWITCHBOX_TYPE);
    addType(PRODUCTCFG_TYPE);
    addType(ACTIONGROUP_TYPE);
    addType(MODELRAILWAY_TYPE);
    addType(PRODUCT_TYPE);
    addType(EXTENSION_TYPE);
    addType(MODELRAILWAYCATALOG_TYPE);
    addType(WAGONLIST_TYPE);

    // Registers 11 root relations, one per ID constant, each bounded 1 to 1 with null as the last
    // argument. Types without an entry here, such as wagon or railAction, appear only as targets
    // of other types' relations in this factory.
    addRootRelation(ID_RAILDEVICE, RAILDEVICE_TYPE, 1, 1, null);
    addRootRelation(ID_ACTIONGROUP, ACTIONGROUP_TYPE, 1, 1, null);
    addRootRelation(ID_MODELRAILWAY, MODELRAILWAY_TYPE, 1, 1, null);
    addRootRelation(ID_LOCOMOTIVE, LOCOMOTIVE_TYPE, 1, 1, null);
    addRootRelation(ID_SWITCHBOX, SWITCHBOX_TYPE, 1, 1, null);
    addRootRelation(ID_TRACKPART, TRACKPART_TYPE, 1, 1, null);
    addRootRelation(ID_TRACKSECTION, TRACKSECTION_TYPE, 1, 1, null);
    addRootRelation(ID_PRODUCT, PRODUCT_TYPE, 1, 1, null);
    addRootRelation(ID_EXTENSION, EXTENSION_TYPE, 1, 1, null);
    addRootRelation(ID_MODELRAILWAYCATALOG, MODELRAILWAYCATALOG_TYPE, 1, 1, null);
    addRootRelation(ID_WAGONLIST, WAGONLIST_TYPE, 1, 1, null);

  }

  /**
   * Builds the model object for one node by picking a constructor from the type's value class.
   * Every branch forwards the same four arguments unchanged.
   */
  @Override
  public Model createInstance(Key key, Type type, Object[] values, Hashtable<QName,Object> attributes, ChildList children) {
    // Matching uses == on Class objects, not instanceof, so only an exact class matches. Because
    // each branch tests a different class, the order of the branches does not change which one is
    // taken.
    Class typeClass = type.getValueClass();
    // When getValueClass returns LocalName.class, as expected for LOCALNAME_TYPE, a LocalName is
    // built from the key, values, attributes and children.
    if (typeClass == LocalName.class) {
      return new LocalName(key, values, attributes, children);
    }
    else if (typeClass == ConnectorPosition.class) {
      return new ConnectorPosition(key, values, attributes, children);
    }
    else if (typeClass == RailDeviceAddress.class) {
      return new RailDeviceAddress(key, values, attributes, children);
    }
    else if (typeClass == UnknownDevice.class) {
      // unknownDevice, locomotive and switchBox each have their own branch. RailDevice itself is
      // not among the tested classes, so a RAILDEVICE_TYPE node reaches the superclass call at the
      // end.
      return new UnknownDevice(key, values, attributes, children);
    }
    else if (typeClass == Wagon.class) {
      return new Wagon(key, values, attributes, children);
    }
    else if (typeClass == RfidEvent.class) {
      return new RfidEvent(key, values, attributes, children);
    }
    else if (typeClass == RailFunction.class) {
      // RailFunction, RailRange, RailTrigger, RailTimer, RailSensor and RailMessage each get their
      // own branch. RailAction has none and falls through to the superclass.
      return new RailFunction(key, values, attributes, children);
    }
    else if (typeClass == RailRange.class) {
      return new RailRange(key, values, attributes, children);
    }
    else if (typeClass == RailTrigger.class) {
      return new RailTrigger(key, values, attributes, children);
    }
    else if (typeClass == RailTimer.class) {
      return new RailTimer(key, values, attributes, children);
    }
    else if (typeClass == RailSensor.class) {
      return new RailSensor(key, values, attributes, children);
    }
    else if (typeClass == WagonRead.class) {
      return new WagonRead(key, values, attributes, children);
    }
    else if (typeClass == RailBlock.class) {
      // railBlock names RAILSENSOR_TYPE, but its value class is RailBlock. The exact-class test
      // sends it here and never to the RailSensor branch.
      return new RailBlock(key, values, attributes, children);
    }
    else if (typeClass == RailMessage.class) {
      return new RailMessage(key, values, attributes, children);
    }
    else if (typeClass == Locomotive.class) {
      // A Locomotive is built here, even though its type names RAILDEVICE_TYPE in its constructor.
      return new Locomotive(key, values, attributes, children);
    }
    else if (typeClass == Position.class) {
      return new Position(key, values, attributes, children);
    }
    else if (typeClass == PositionTime.class) {
      return new PositionTime(key, values, attributes, children);
    }
    else if (typeClass == TrackSection.class) {
      return new TrackSection(key, values, attributes, children);
    }
    else if (typeClass == SwitchAddress.class) {
      return new SwitchAddress(key, values, attributes, children);
    }
    else if (typeClass == TrackConnector.class) {
      return new TrackConnector(key, values, attributes, children);
    }
    else if (typeClass == TrackPart.class) {
      return new TrackPart(key, values, attributes, children);
    }
    else if (typeClass == ParameterSelection.class) {
      return new ParameterSelection(key, values, attributes, children);
    }
    else if (typeClass == DefaultParameter.class) {
      return new DefaultParameter(key, values, attributes, children);
    }
    else if (typeClass == SwitchBox.class) {
      // A SwitchBox is built here, even though its type names RAILDEVICE_TYPE in its constructor.
      return new SwitchBox(key, values, attributes, children);
    }
    else if (typeClass == ProductCfg.class) {
      return new ProductCfg(key, values, attributes, children);
    }
    else if (typeClass == ActionGroup.class) {
      return new ActionGroup(key, values, attributes, children);
    }
    else if (typeClass == ModelRailway.class) {
      return new ModelRailway(key, values, attributes, children);
    }
    else if (typeClass == Product.class) {
      return new Product(key, values, attributes, children);
    }
    else if (typeClass == Extension.class) {
      return new Extension(key, values, attributes, children);
    }
    else if (typeClass == ModelRailwayCatalog.class) {
      return new ModelRailwayCatalog(key, values, attributes, children);
    }
    else if (typeClass == WagonList.class) {
      return new WagonList(key, values, attributes, children);
    }
    // Reached for any value class not tested above. That includes the three string types,
    // RAILDEVICE_TYPE, RAILACTION_TYPE and types from other factories. The superclass decides what
    // to build for them.
    return super.createInstance(key, type, values, attributes, children);
  }
}
