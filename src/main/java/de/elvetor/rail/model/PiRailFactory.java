/*
 * Defines the complete type system for one XML namespace and turns parsed elements into model
 * objects. String types are built over the default string type, each with a value class; complex
 * types are built next, each tied by class name to a model class in this package and filled with
 * attributes, defaults, key attributes, supertypes and child relations with minimum and maximum
 * counts. Java runs static field initializers and static blocks in source order, so each static
 * block fills its type right after it is created, and a type must be declared before any type that
 * uses it as a supertype or relation target. The constructor registers the types declared before
 * it and the allowed root elements. createInstance then picks the model class for a type by
 * comparing value classes. A later block adds a trackMsg type and patches cfg to accept it;
 * manualInit registers that type and manualCreateInstance builds its instances.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.AbstractModelFactory;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.SimpleType;
import de.elvetor.models.types.Type;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.BooleanType;
import de.elvetor.models.types.simple.IntegerType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Model factory for the pi-rail XML schema.
 */
@SuppressWarnings("UnusedDeclaration")
public class PiRailFactory extends AbstractModelFactory {

	public static final int ID_MAX_LEN = 25;
	public static final int NAME_MAX_LEN = 25;

	/**
	 * Namespace from which every QName in this class is obtained; the type names, root element
	 * names and the private bridged name all come from getQName on this instance.
	 */
	public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
	/**
	 * Element names passed to addRootRelation in the constructor. The same local names are used
	 * again for the matching complex types, for example "cfg" for both ID_CFG and CFG_TYPE, so a
	 * root element and its type share a local name.
	 */
	public static final QName ID_ACTION = NAMESPACE.getQName("action");
	public static final QName ID_ACTIONSTATE = NAMESPACE.getQName("actionState");
	public static final QName ID_CFG = NAMESPACE.getQName("cfg");
	public static final QName ID_CMD = NAMESPACE.getQName("cmd");
	public static final QName ID_DATA = NAMESPACE.getQName("data");
	public static final QName ID_FILECFG = NAMESPACE.getQName("fileCfg");
	public static final QName ID_IOCFG = NAMESPACE.getQName("ioCfg");
	public static final QName ID_IOCONN = NAMESPACE.getQName("ioConn");
	public static final QName ID_NETCFG = NAMESPACE.getQName("netCfg");
	public static final QName ID_PARAM = NAMESPACE.getQName("param");
	public static final QName ID_STATE = NAMESPACE.getQName("state");

	/**
	 * Each of these string types pairs a QName in this namespace with StringType.getDefString() as
	 * base and a value class from this package. Attribute definitions further down refer to them;
	 * for example WifiCfg's mode uses WIFIMODE, and several action and pin types use OUTTYPE,
	 * INMODETYPE or VALUETYPE. Every one of them is registered again in the constructor, so adding
	 * a new string type means adding both the field and an addType call.
	 */
	public static final StringType SIGNALTYPE = new StringType(NAMESPACE.getQName("signalType"), StringType.getDefString(), SignalType.class);
	public static final StringType TIMERTYPE = new StringType(NAMESPACE.getQName("timerType"), StringType.getDefString(), TimerType.class);
	public static final StringType OPMODE = new StringType(NAMESPACE.getQName("opMode"), StringType.getDefString(), OpMode.class);
	public static final StringType PORTTYPE = new StringType(NAMESPACE.getQName("portType"), StringType.getDefString(), PortType.class);
	public static final StringType FUNCTIONTYPE = new StringType(NAMESPACE.getQName("functionType"), StringType.getDefString(), FunctionType.class);
	public static final StringType FIRETYPE = new StringType(NAMESPACE.getQName("fireType"), StringType.getDefString(), FireType.class);
	public static final StringType PORTMODE = new StringType(NAMESPACE.getQName("portMode"), StringType.getDefString(), PortMode.class);
	public static final StringType PORTPINTYPE = new StringType(NAMESPACE.getQName("portPinType"), StringType.getDefString(), PortPinType.class);
	public static final StringType CSVTYPE = new StringType(NAMESPACE.getQName("csvType"), StringType.getDefString(), CsvType.class);
	public static final StringType DEVICETYPE = new StringType(NAMESPACE.getQName("deviceType"), StringType.getDefString(), DeviceType.class);
	public static final StringType WIFIMODE = new StringType(NAMESPACE.getQName("wifiMode"), StringType.getDefString(), WifiMode.class);
	public static final StringType DEVICEKIND = new StringType(NAMESPACE.getQName("deviceKind"), StringType.getDefString(), DeviceKind.class);
	public static final StringType OUTTYPE = new StringType(NAMESPACE.getQName("outType"), StringType.getDefString(), OutType.class);
	public static final StringType SECURITYTYPE = new StringType(NAMESPACE.getQName("securityType"), StringType.getDefString(), SecurityType.class);
	public static final StringType OUTMODE = new StringType(NAMESPACE.getQName("outMode"), StringType.getDefString(), OutMode.class);
	/**
	 * Unlike the types above, CHAR is built with the numeric arguments 0 and 1 instead of a value
	 * class. It backs most single-value attributes below, such as value on SetCmd, cmd on MsgState
	 * and dir on MoCmd.
	 */
	public static final StringType CHAR = new StringType(NAMESPACE.getQName("char"), 0, 1);
	public static final StringType INMODETYPE = new StringType(NAMESPACE.getQName("inModeType"), StringType.getDefString(), InModeType.class);
	public static final StringType VALUETYPE = new StringType(NAMESPACE.getQName("valueType"), StringType.getDefString(), ValueType.class);

	/**
	 * Base type of the command family: SETCMD, SETIO, CALLCMD, DELAYCMD, MSGSTATE and IFCMD pass
	 * it as their supertype. It declares no attributes itself and has no branch in createInstance,
	 * so its instances come from the base factory. The third constructor argument matches the
	 * number of key attributes a type declares with addKeyAttributeType: 0 here, 1 for PARAM,
	 * PORTCFG, ACTION and the other keyed types.
	 */
	public static final ComplexType COMMAND_TYPE = new DefaultComplexType(NAMESPACE.getQName("command"), Command.class.getName(), 0);
	/**
	 * The fourth constructor argument is the supertype. This field must come after COMMAND_TYPE;
	 * if the order were swapped, COMMAND_TYPE would still be null when this initializer runs.
	 */
	public static final ComplexType SETCMD_TYPE = new DefaultComplexType(NAMESPACE.getQName("setCmd"), SetCmd.class.getName(), 0, COMMAND_TYPE);
	static {
		// The cast is needed because the field is declared as ComplexType while addAttributeType
		// and addRelation are called on DefaultComplexType. Every static block below starts the
		// same way and only works because these fields are created as DefaultComplexType.
		DefaultComplexType type = (DefaultComplexType) SETCMD_TYPE;
		// Both id and varId use QNameType, so their values are qualified names rather than plain
		// strings; the same pattern repeats for id, varId, pinId and actionId attributes
		// throughout.
		type.addAttributeType(SetCmd.ID_ID, QNameType.getInstance());
		type.addAttributeType(SetCmd.ID_VARID, QNameType.getInstance());
		type.addAttributeType(SetCmd.ID_VALUE, CHAR);
		// value and intVal appear side by side here and again on CallCmd, IfCmd and Param, giving
		// each command both a CHAR value and an integer value.
		type.addAttributeType(SetCmd.ID_INTVAL, IntegerType.getDefInt());
	}
	public static final ComplexType SECURITYCFG_TYPE = new DefaultComplexType(NAMESPACE.getQName("securityCfg"), SecurityCfg.class.getName(), 0);
	static {
		DefaultComplexType type = (DefaultComplexType) SECURITYCFG_TYPE;
		// The three code attributes are plain default strings with no default value supplied,
		// unlike the WifiCfg attributes that carry one.
		type.addAttributeType(SecurityCfg.ID_IOCFGCODE, StringType.getDefString());
		type.addAttributeType(SecurityCfg.ID_CONFIGCODE, StringType.getDefString());
		type.addAttributeType(SecurityCfg.ID_CONTROLCODE, StringType.getDefString());
	}
	public static final ComplexType WIFICFG_TYPE = new DefaultComplexType(NAMESPACE.getQName("wifiCfg"), WifiCfg.class.getName(), 0);
	static {
		DefaultComplexType type = (DefaultComplexType) WIFICFG_TYPE;
		type.addAttributeType(WifiCfg.ID_SSID, StringType.getDefString());
		type.addAttributeType(WifiCfg.ID_PASS, StringType.getDefString());
		// The third argument of addAttributeType is the attribute's default: minDb defaults to
		// -100 and mode to the WIFIMODE value STA.
		type.addAttributeType(WifiCfg.ID_MINDB, IntegerType.getDefInt(), -100);
		type.addAttributeType(WifiCfg.ID_MODE, WIFIMODE, "STA");
		type.addAttributeType(WifiCfg.ID_CH, IntegerType.getDefInt());
		type.addAttributeType(WifiCfg.ID_BSSID, StringType.getDefString());
	}
	public static final ComplexType NETCFG_TYPE = new DefaultComplexType(NAMESPACE.getQName("netCfg"), NetCfg.class.getName(), 0);
	static {
		DefaultComplexType type = (DefaultComplexType) NETCFG_TYPE;
		type.addAttributeType(NetCfg.ID_ID, StringType.getDefString());
		// Relations take a minimum and a maximum count. A netCfg needs at least one wifiCfg child,
		// with Integer.MAX_VALUE used as the unbounded upper limit; most relations below use 0 as
		// minimum instead.
		type.addRelation(NetCfg.ID_WIFICFG, WIFICFG_TYPE, 1, Integer.MAX_VALUE);
	}
	public static final ComplexType FILEDEF_TYPE = new DefaultComplexType(NAMESPACE.getQName("fileDef"), FileDef.class.getName(), 0);
	static {
		DefaultComplexType type = (DefaultComplexType) FILEDEF_TYPE;
		type.addAttributeType(FileDef.ID_NAME, StringType.getDefString());
		// BooleanType.getDefault() is the shared boolean attribute type, used again for pullup,
		// inverted, immediate and apply.
		type.addAttributeType(FileDef.ID_DELETABLE, BooleanType.getDefault());
	}
	public static final ComplexType FILECFG_TYPE = new DefaultComplexType(NAMESPACE.getQName("fileCfg"), FileCfg.class.getName(), 0);
	static {
		DefaultComplexType type = (DefaultComplexType) FILECFG_TYPE;
		type.addAttributeType(FileCfg.ID_FREE, IntegerType.getDefInt());
		// A fileCfg may hold any number of fileDef children, including none.
		type.addRelation(FileCfg.ID_FILEDEF, FILEDEF_TYPE, 0, Integer.MAX_VALUE);
	}
	public static final ComplexType PARAM_TYPE = new DefaultComplexType(NAMESPACE.getQName("param"), Param.class.getName(), 1);
	static {
		DefaultComplexType type = (DefaultComplexType) PARAM_TYPE;
		// The first argument of addKeyAttributeType is the key position; 0 makes id the only key
		// of a param, matching the key count of 1 given in the constructor.
		type.addKeyAttributeType(0, Param.ID_ID, QNameType.getInstance());
		type.addAttributeType(Param.ID_TYPE, VALUETYPE);
		type.addAttributeType(Param.ID_VALUE, CHAR);
		type.addAttributeType(Param.ID_INTVAL, IntegerType.getDefInt());
	}
	public static final ComplexType PORTPIN_TYPE = new DefaultComplexType(NAMESPACE.getQName("portPin"), PortPin.class.getName(), 0);
	static {
		DefaultComplexType type = (DefaultComplexType) PORTPIN_TYPE;
		type.addAttributeType(PortPin.ID_TYPE, PORTPINTYPE);
		// The pin number defaults to -1 here and on OutCfg and InCfg.
		type.addAttributeType(PortPin.ID_PIN, IntegerType.getDefInt(), -1);
	}
	/**
	 * A keyed port configuration that holds params and portPins; it is a relation target of both
	 * IoCfg and ExtCfg, so it must be declared before both.
	 */
	public static final ComplexType PORTCFG_TYPE = new DefaultComplexType(NAMESPACE.getQName("portCfg"), PortCfg.class.getName(), 1);
	static {
		DefaultComplexType type = (DefaultComplexType) PORTCFG_TYPE;
		type.addKeyAttributeType(0, PortCfg.ID_ID, QNameType.getInstance());
		type.addAttributeType(PortCfg.ID_TYPE, PORTTYPE);
		type.addRelation(PortCfg.ID_PARAM, PARAM_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(PortCfg.ID_PORTPIN, PORTPIN_TYPE, 0, Integer.MAX_VALUE);
	}
	public static final ComplexType OUTCFG_TYPE = new DefaultComplexType(NAMESPACE.getQName("outCfg"), OutCfg.class.getName(), 1);
	static {
		DefaultComplexType type = (DefaultComplexType) OUTCFG_TYPE;
		type.addKeyAttributeType(0, OutCfg.ID_ID, QNameType.getInstance());
		type.addAttributeType(OutCfg.ID_PIN, IntegerType.getDefInt(), -1);
		type.addAttributeType(OutCfg.ID_TYPE, OUTTYPE);
	}
	public static final ComplexType INCFG_TYPE = new DefaultComplexType(NAMESPACE.getQName("inCfg"), InCfg.class.getName(), 1);
	static {
		DefaultComplexType type = (DefaultComplexType) INCFG_TYPE;
		type.addKeyAttributeType(0, InCfg.ID_ID, QNameType.getInstance());
		type.addAttributeType(InCfg.ID_PIN, IntegerType.getDefInt(), -1);
		type.addAttributeType(InCfg.ID_PULLUP, BooleanType.getDefault());
	}
	/**
	 * An extension configuration refers to a port and an item by QName and carries a bus address;
	 * it can nest the same portCfg, outCfg and inCfg children that IoCfg holds at its top level.
	 */
	public static final ComplexType EXTCFG_TYPE = new DefaultComplexType(NAMESPACE.getQName("extCfg"), ExtCfg.class.getName(), 1);
	static {
		DefaultComplexType type = (DefaultComplexType) EXTCFG_TYPE;
		type.addKeyAttributeType(0, ExtCfg.ID_ID, QNameType.getInstance());
		type.addAttributeType(ExtCfg.ID_TYPE, PORTMODE);
		type.addAttributeType(ExtCfg.ID_PORT, QNameType.getInstance());
		type.addAttributeType(ExtCfg.ID_BUSADDR, IntegerType.getDefInt());
		type.addAttributeType(ExtCfg.ID_ITEMID, QNameType.getInstance());
		type.addRelation(ExtCfg.ID_PORTCFG, PORTCFG_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(ExtCfg.ID_OUTCFG, OUTCFG_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(ExtCfg.ID_INCFG, INCFG_TYPE, 0, Integer.MAX_VALUE);
	}
	/**
	 * Top-level I/O configuration: firmware and version strings plus lists of port, extension,
	 * output and input configurations. EXTCFG_TYPE is declared just above because this type points
	 * to it.
	 */
	public static final ComplexType IOCFG_TYPE = new DefaultComplexType(NAMESPACE.getQName("ioCfg"), IoCfg.class.getName(), 0);
	static {
		DefaultComplexType type = (DefaultComplexType) IOCFG_TYPE;
		type.addAttributeType(IoCfg.ID_FW, StringType.getDefString());
		type.addAttributeType(IoCfg.ID_VERSION, StringType.getDefString());
		type.addRelation(IoCfg.ID_PORTCFG, PORTCFG_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(IoCfg.ID_EXTCFG, EXTCFG_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(IoCfg.ID_OUTCFG, OUTCFG_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(IoCfg.ID_INCFG, INCFG_TYPE, 0, Integer.MAX_VALUE);
	}
	/**
	 * Keyed base type for I/O connections; OUTPIN, INPIN and PORT name it as supertype and declare
	 * no key of their own, passing 0 as key count. The size attribute defaults to 1.
	 */
	public static final ComplexType IOCONN_TYPE = new DefaultComplexType(NAMESPACE.getQName("ioConn"), IoConn.class.getName(), 1);
	static {
		DefaultComplexType type = (DefaultComplexType) IOCONN_TYPE;
		type.addKeyAttributeType(0, IoConn.ID_ID, QNameType.getInstance());
		type.addAttributeType(IoConn.ID_IOID, QNameType.getInstance());
		type.addAttributeType(IoConn.ID_SIZE, IntegerType.getDefInt(), 1);
	}
	/**
	 * Output pin extends IOCONN_TYPE, adding output type, output mode and a pulse integer to the
	 * id, ioId and size declared on the base.
	 */
	public static final ComplexType OUTPIN_TYPE = new DefaultComplexType(NAMESPACE.getQName("outPin"), OutPin.class.getName(), 0, IOCONN_TYPE);
	static {
		DefaultComplexType type = (DefaultComplexType) OUTPIN_TYPE;
		type.addAttributeType(OutPin.ID_TYPE, OUTTYPE);
		type.addAttributeType(OutPin.ID_MODE, OUTMODE);
		type.addAttributeType(OutPin.ID_PULSE, IntegerType.getDefInt());
	}
	public static final ComplexType INPIN_TYPE = new DefaultComplexType(NAMESPACE.getQName("inPin"), InPin.class.getName(), 0, IOCONN_TYPE);
	static {
		DefaultComplexType type = (DefaultComplexType) INPIN_TYPE;
		type.addAttributeType(InPin.ID_TYPE, INMODETYPE);
		type.addAttributeType(InPin.ID_FIRE, FIRETYPE);
		type.addAttributeType(InPin.ID_POLL, IntegerType.getDefInt());
	}
	/**
	 * A port is itself an I/O connection and can nest output and input pins, so OUTPIN_TYPE and
	 * INPIN_TYPE must already exist when this block runs.
	 */
	public static final ComplexType PORT_TYPE = new DefaultComplexType(NAMESPACE.getQName("port"), Port.class.getName(), 0, IOCONN_TYPE);
	static {
		DefaultComplexType type = (DefaultComplexType) PORT_TYPE;
		type.addAttributeType(Port.ID_TYPE, PORTTYPE);
		type.addAttributeType(Port.ID_MODE, PORTMODE);
		type.addRelation(Port.ID_OUTPIN, OUTPIN_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(Port.ID_INPIN, INPIN_TYPE, 0, Integer.MAX_VALUE);
	}
	/**
	 * Keyed item connection that groups pins, ports and params under one product QName; all four
	 * child lists may be empty.
	 */
	public static final ComplexType ITEMCONN_TYPE = new DefaultComplexType(NAMESPACE.getQName("itemConn"), ItemConn.class.getName(), 1);
	static {
		DefaultComplexType type = (DefaultComplexType) ITEMCONN_TYPE;
		type.addKeyAttributeType(0, ItemConn.ID_ID, QNameType.getInstance());
		type.addAttributeType(ItemConn.ID_PRODUCT, QNameType.getInstance());
		type.addRelation(ItemConn.ID_OUTPIN, OUTPIN_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(ItemConn.ID_INPIN, INPIN_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(ItemConn.ID_PORT, PORT_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(ItemConn.ID_PARAM, PARAM_TYPE, 0, Integer.MAX_VALUE);
	}
	public static final ComplexType SETIO_TYPE = new DefaultComplexType(NAMESPACE.getQName("setIO"), SetIO.class.getName(), 0, COMMAND_TYPE);
	static {
		DefaultComplexType type = (DefaultComplexType) SETIO_TYPE;
		type.addAttributeType(SetIO.ID_PINID, QNameType.getInstance());
		// The index attribute i defaults to 0, unlike the other integers here, which have no
		// default.
		type.addAttributeType(SetIO.ID_I, IntegerType.getDefInt(), 0);
		type.addAttributeType(SetIO.ID_VALUE, CHAR);
		type.addAttributeType(SetIO.ID_PINVALUE, IntegerType.getDefInt());
		type.addAttributeType(SetIO.ID_VARID, QNameType.getInstance());
	}
	public static final ComplexType CALLCMD_TYPE = new DefaultComplexType(NAMESPACE.getQName("callCmd"), CallCmd.class.getName(), 0, COMMAND_TYPE);
	static {
		DefaultComplexType type = (DefaultComplexType) CALLCMD_TYPE;
		type.addAttributeType(CallCmd.ID_ACTIONID, QNameType.getInstance());
		type.addAttributeType(CallCmd.ID_INTVAL, IntegerType.getDefInt());
		type.addAttributeType(CallCmd.ID_VALUE, CHAR);
		type.addAttributeType(CallCmd.ID_VARID, QNameType.getInstance());
	}
	public static final ComplexType DELAYCMD_TYPE = new DefaultComplexType(NAMESPACE.getQName("delayCmd"), DelayCmd.class.getName(), 0, COMMAND_TYPE);
	static {
		DefaultComplexType type = (DefaultComplexType) DELAYCMD_TYPE;
		type.addAttributeType(DelayCmd.ID_MS, IntegerType.getDefInt());
		type.addAttributeType(DelayCmd.ID_VARID, QNameType.getInstance());
		type.addAttributeType(DelayCmd.ID_VALUE, CHAR);
	}
	public static final ComplexType MSGSTATE_TYPE = new DefaultComplexType(NAMESPACE.getQName("msgState"), MsgState.class.getName(), 0, COMMAND_TYPE);
	static {
		DefaultComplexType type = (DefaultComplexType) MSGSTATE_TYPE;
		type.addAttributeType(MsgState.ID_ID, QNameType.getInstance());
		type.addAttributeType(MsgState.ID_POS, QNameType.getInstance());
		type.addAttributeType(MsgState.ID_DIST, IntegerType.getDefInt());
		type.addAttributeType(MsgState.ID_CMD, CHAR);
		type.addAttributeType(MsgState.ID_CMDDIST, IntegerType.getDefInt());
	}
	/**
	 * Conditional command: id, value, intVal and varId describe the test, and the child relations
	 * hold the commands to run. Its if and else relations point back at IFCMD_TYPE itself; that
	 * works because the field is already assigned when this static block runs, so conditions can
	 * nest to any depth.
	 */
	public static final ComplexType IFCMD_TYPE = new DefaultComplexType(NAMESPACE.getQName("ifCmd"), IfCmd.class.getName(), 0, COMMAND_TYPE);
	static {
		DefaultComplexType type = (DefaultComplexType) IFCMD_TYPE;
		type.addAttributeType(IfCmd.ID_ID, QNameType.getInstance());
		type.addAttributeType(IfCmd.ID_VALUE, CHAR);
		type.addAttributeType(IfCmd.ID_INTVAL, IntegerType.getDefInt());
		type.addAttributeType(IfCmd.ID_VARID, QNameType.getInstance());
		// The if and else relations share the element type IFCMD_TYPE; the relation name, ID_IF or
		// ID_ELSE, is what tells the two branches apart.
		type.addRelation(IfCmd.ID_IF, IFCMD_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(IfCmd.ID_ELSE, IFCMD_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(IfCmd.ID_SETIO, SETIO_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(IfCmd.ID_SET, SETCMD_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(IfCmd.ID_CALL, CALLCMD_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(IfCmd.ID_DELAY, DELAYCMD_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(IfCmd.ID_ON, MSGSTATE_TYPE, 0, Integer.MAX_VALUE);
	}
	/**
	 * A plain x and y pair, used as the pt child list of MotorAction.
	 */
	public static final ComplexType POINT_TYPE = new DefaultComplexType(NAMESPACE.getQName("point"), Point.class.getName(), 0);
	static {
		DefaultComplexType type = (DefaultComplexType) POINT_TYPE;
		type.addAttributeType(Point.ID_X, IntegerType.getDefInt());
		type.addAttributeType(Point.ID_Y, IntegerType.getDefInt());
	}
	/**
	 * Track position: a panel reference and x, y, rot coordinates, plus a position id and a
	 * distance.
	 */
	public static final ComplexType TRACKPOS_TYPE = new DefaultComplexType(NAMESPACE.getQName("trackPos"), TrackPos.class.getName(), 0);
	static {
		DefaultComplexType type = (DefaultComplexType) TRACKPOS_TYPE;
		type.addAttributeType(TrackPos.ID_PANELID, QNameType.getInstance());
		type.addAttributeType(TrackPos.ID_X, IntegerType.getDefInt());
		type.addAttributeType(TrackPos.ID_Y, IntegerType.getDefInt());
		type.addAttributeType(TrackPos.ID_ROT, IntegerType.getDefInt());
		type.addAttributeType(TrackPos.ID_POSID, QNameType.getInstance());
		type.addAttributeType(TrackPos.ID_DIST, IntegerType.getDefInt());
	}
	/**
	 * Keyed base of the action family; RANGEACTION, ENUMACTION, TRIGGERACTION, SENSORACTION,
	 * TIMERACTION and TRACKMSG extend it. The optional trackPos relation allows at most one child.
	 */
	public static final ComplexType ACTION_TYPE = new DefaultComplexType(NAMESPACE.getQName("action"), Action.class.getName(), 1);
	static {
		DefaultComplexType type = (DefaultComplexType) ACTION_TYPE;
		type.addKeyAttributeType(0, Action.ID_ID, QNameType.getInstance());
		type.addAttributeType(Action.ID_ITEMID, QNameType.getInstance());
		type.addAttributeType(Action.ID_GROUP, QNameType.getInstance());
		type.addRelation(Action.ID_TRACKPOS, TRACKPOS_TYPE, 0, 1);
	}
	/**
	 * Range action: a pin and param reference plus default, minimum and maximum integers.
	 * MOTORACTION extends it in turn, so a motor action inherits from both this type and
	 * ACTION_TYPE.
	 */
	public static final ComplexType RANGEACTION_TYPE = new DefaultComplexType(NAMESPACE.getQName("rangeAction"), RangeAction.class.getName(), 0, ACTION_TYPE);
	static {
		DefaultComplexType type = (DefaultComplexType) RANGEACTION_TYPE;
		type.addAttributeType(RangeAction.ID_PINID, QNameType.getInstance());
		type.addAttributeType(RangeAction.ID_PARAMID, QNameType.getInstance());
		type.addAttributeType(RangeAction.ID_DEFAULT, IntegerType.getDefInt());
		type.addAttributeType(RangeAction.ID_MINVAL, IntegerType.getDefInt());
		type.addAttributeType(RangeAction.ID_MAXVAL, IntegerType.getDefInt());
	}
	/**
	 * Keyed motor mode with a CHAR value, a set of integer tuning values and optional params; it
	 * is only reachable as the mode child list of MotorAction.
	 */
	public static final ComplexType MOTORMODE_TYPE = new DefaultComplexType(NAMESPACE.getQName("motorMode"), MotorMode.class.getName(), 1);
	static {
		DefaultComplexType type = (DefaultComplexType) MOTORMODE_TYPE;
		type.addKeyAttributeType(0, MotorMode.ID_ID, QNameType.getInstance());
		type.addAttributeType(MotorMode.ID_VALUE, CHAR);
		type.addAttributeType(MotorMode.ID_MINPID, IntegerType.getDefInt());
		type.addAttributeType(MotorMode.ID_SLOW, IntegerType.getDefInt());
		type.addAttributeType(MotorMode.ID_KP, IntegerType.getDefInt());
		type.addAttributeType(MotorMode.ID_KI, IntegerType.getDefInt());
		type.addAttributeType(MotorMode.ID_KD, IntegerType.getDefInt());
		type.addAttributeType(MotorMode.ID_ACCEL, IntegerType.getDefInt());
		type.addAttributeType(MotorMode.ID_DECEL, IntegerType.getDefInt());
		type.addAttributeType(MotorMode.ID_CHDIRTIME, IntegerType.getDefInt());
		type.addAttributeType(MotorMode.ID_DELAY, IntegerType.getDefInt());
		type.addAttributeType(MotorMode.ID_BRKFAK, IntegerType.getDefInt());
		type.addRelation(MotorMode.ID_PARAM, PARAM_TYPE, 0, Integer.MAX_VALUE);
	}
	/**
	 * Third level of the action hierarchy: adds a port reference, a sample integer, an inverted
	 * flag, any number of motorMode children and any number of point children.
	 */
	public static final ComplexType MOTORACTION_TYPE = new DefaultComplexType(NAMESPACE.getQName("motorAction"), MotorAction.class.getName(), 0, RANGEACTION_TYPE);
	static {
		DefaultComplexType type = (DefaultComplexType) MOTORACTION_TYPE;
		type.addAttributeType(MotorAction.ID_PORT, QNameType.getInstance());
		type.addAttributeType(MotorAction.ID_SAMPLE, IntegerType.getDefInt());
		type.addAttributeType(MotorAction.ID_INVERTED, BooleanType.getDefault());
		type.addRelation(MotorAction.ID_MODE, MOTORMODE_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(MotorAction.ID_PT, POINT_TYPE, 0, Integer.MAX_VALUE);
	}
	/**
	 * Script attached to an action state. Its seven relations are the same seven command relations
	 * IfCmd has, so script bodies and conditional branches use one command vocabulary; a change to
	 * one list usually belongs in the other too.
	 */
	public static final ComplexType STATESCRIPT_TYPE = new DefaultComplexType(NAMESPACE.getQName("stateScript"), StateScript.class.getName(), 0);
	static {
		DefaultComplexType type = (DefaultComplexType) STATESCRIPT_TYPE;
		type.addAttributeType(StateScript.ID_VALUE, CHAR);
		type.addAttributeType(StateScript.ID_ID, QNameType.getInstance());
		type.addAttributeType(StateScript.ID_POS, IntegerType.getDefInt());
		type.addAttributeType(StateScript.ID_BUSY, CHAR);
		type.addAttributeType(StateScript.ID_ENDPOS, QNameType.getInstance());
		type.addAttributeType(StateScript.ID_DCC, IntegerType.getDefInt());
		// A stateScript reaches IFCMD_TYPE, which then recurses, so this type must be declared
		// after IFCMD_TYPE and all of the command types it lists.
		type.addRelation(StateScript.ID_IF, IFCMD_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(StateScript.ID_ELSE, IFCMD_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(StateScript.ID_SETIO, SETIO_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(StateScript.ID_SET, SETCMD_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(StateScript.ID_CALL, CALLCMD_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(StateScript.ID_DELAY, DELAYCMD_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(StateScript.ID_ON, MSGSTATE_TYPE, 0, Integer.MAX_VALUE);
	}
	public static final ComplexType ENUMACTION_TYPE = new DefaultComplexType(NAMESPACE.getQName("enumAction"), EnumAction.class.getName(), 0, ACTION_TYPE);
	static {
		DefaultComplexType type = (DefaultComplexType) ENUMACTION_TYPE;
		type.addAttributeType(EnumAction.ID_TYPE, FUNCTIONTYPE);
		type.addAttributeType(EnumAction.ID_DEFAULT, CHAR);
		type.addAttributeType(EnumAction.ID_DEFINT, IntegerType.getDefInt());
		// Function action: a FUNCTIONTYPE type, a CHAR and an integer default, any number of state
		// scripts, and at most one start position.
		type.addRelation(EnumAction.ID_ONSTATE, STATESCRIPT_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(EnumAction.ID_STARTPOS, TRACKPOS_TYPE, 0, 1);
	}
	public static final ComplexType TRIGGERACTION_TYPE = new DefaultComplexType(NAMESPACE.getQName("triggerAction"), TriggerAction.class.getName(), 0, ACTION_TYPE);
	static {
		DefaultComplexType type = (DefaultComplexType) TRIGGERACTION_TYPE;
		// A trigger refers to another action, a device and a source id by QName, so it can react
		// to events from elsewhere; it also holds state scripts and an optional start position.
		type.addAttributeType(TriggerAction.ID_ONACTION, QNameType.getInstance());
		type.addAttributeType(TriggerAction.ID_ONDEVICE, QNameType.getInstance());
		type.addAttributeType(TriggerAction.ID_ONSRCID, QNameType.getInstance());
		type.addAttributeType(TriggerAction.ID_TYPE, VALUETYPE);
		type.addAttributeType(TriggerAction.ID_DEFAULT, CHAR);
		type.addRelation(TriggerAction.ID_ONSTATE, STATESCRIPT_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(TriggerAction.ID_STARTPOS, TRACKPOS_TYPE, 0, 1);
	}
	public static final ComplexType SENSORACTION_TYPE = new DefaultComplexType(NAMESPACE.getQName("sensorAction"), SensorAction.class.getName(), 0, ACTION_TYPE);
	static {
		DefaultComplexType type = (DefaultComplexType) SENSORACTION_TYPE;
		// Sensor action: an input mode, an input id, maxAgo and history integers, and any number
		// of state scripts.
		type.addAttributeType(SensorAction.ID_TYPE, INMODETYPE);
		type.addAttributeType(SensorAction.ID_MAXAGO, IntegerType.getDefInt());
		type.addAttributeType(SensorAction.ID_INID, QNameType.getInstance());
		type.addAttributeType(SensorAction.ID_HISTORY, IntegerType.getDefInt());
		type.addRelation(SensorAction.ID_ONSTATE, STATESCRIPT_TYPE, 0, Integer.MAX_VALUE);
	}
	public static final ComplexType TIMERACTION_TYPE = new DefaultComplexType(NAMESPACE.getQName("timerAction"), TimerAction.class.getName(), 0, ACTION_TYPE);
	static {
		DefaultComplexType type = (DefaultComplexType) TIMERACTION_TYPE;
		type.addAttributeType(TimerAction.ID_TYPE, TIMERTYPE);
		type.addAttributeType(TimerAction.ID_MSINTERVAL, IntegerType.getDefInt());
		// Unlike the other actions, a timer action allows at most one stateScript child.
		type.addRelation(TimerAction.ID_ONSTATE, STATESCRIPT_TYPE, 0, 1);
	}
	/**
	 * Device configuration that collects every action kind plus extension configurations and item
	 * connections. The static block near the end adds a trackMsg relation to this same type, so
	 * the relation list set here is not the whole of it.
	 */
	public static final ComplexType CFG_TYPE = new DefaultComplexType(NAMESPACE.getQName("cfg"), Cfg.class.getName(), 0);
	static {
		DefaultComplexType type = (DefaultComplexType) CFG_TYPE;
		type.addAttributeType(Cfg.ID_ID, QNameType.getInstance());
		type.addAttributeType(Cfg.ID_VERSION, IntegerType.getDefInt());
		type.addAttributeType(Cfg.ID_KIND, DEVICEKIND);
		type.addRelation(Cfg.ID_EXTCFG, EXTCFG_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(Cfg.ID_ITEMCONN, ITEMCONN_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(Cfg.ID_TIMER, TIMERACTION_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(Cfg.ID_MOTOR, MOTORACTION_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(Cfg.ID_FUNC, ENUMACTION_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(Cfg.ID_RANGE, RANGEACTION_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(Cfg.ID_SENSOR, SENSORACTION_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(Cfg.ID_TRIGGER, TRIGGERACTION_TYPE, 0, Integer.MAX_VALUE);
	}
	public static final ComplexType LN_TYPE = new DefaultComplexType(NAMESPACE.getQName("ln"), Ln.class.getName(), 0);
	static {
		DefaultComplexType type = (DefaultComplexType) LN_TYPE;
		type.addAttributeType(Ln.ID_POSID, QNameType.getInstance());
		// ms uses IntegerType.getDefLong(), as do ActionState upd, State ms and SyncCmd time,
		// while the other integer attributes use getDefInt().
		type.addAttributeType(Ln.ID_MS, IntegerType.getDefLong());
		type.addAttributeType(Ln.ID_SP, IntegerType.getDefInt());
		type.addAttributeType(Ln.ID_DIST, IntegerType.getDefInt());
		type.addAttributeType(Ln.ID_CLK, CHAR);
		type.addAttributeType(Ln.ID_SX, IntegerType.getDefInt());
	}
	/**
	 * Keyed runtime state of one action: current and target values, each as CHAR and as integer,
	 * plus a source id, an update value as long and a lock QName. MOTORSTATE extends it, and both
	 * State and Data list it as children.
	 */
	public static final ComplexType ACTIONSTATE_TYPE = new DefaultComplexType(NAMESPACE.getQName("actionState"), ActionState.class.getName(), 1);
	static {
		DefaultComplexType type = (DefaultComplexType) ACTIONSTATE_TYPE;
		type.addKeyAttributeType(0, ActionState.ID_ID, QNameType.getInstance());
		type.addAttributeType(ActionState.ID_CUR, CHAR);
		type.addAttributeType(ActionState.ID_CURI, IntegerType.getDefInt());
		type.addAttributeType(ActionState.ID_TGT, CHAR);
		type.addAttributeType(ActionState.ID_TGTI, IntegerType.getDefInt());
		type.addAttributeType(ActionState.ID_SRCID, QNameType.getInstance());
		type.addAttributeType(ActionState.ID_UPD, IntegerType.getDefLong());
		type.addAttributeType(ActionState.ID_LCK, QNameType.getInstance());
	}
	/**
	 * Motor state adds acceleration, limit, average and an OPMODE operating mode to the keyed
	 * action state.
	 */
	public static final ComplexType MOTORSTATE_TYPE = new DefaultComplexType(NAMESPACE.getQName("motorState"), MotorState.class.getName(), 0, ACTIONSTATE_TYPE);
	static {
		DefaultComplexType type = (DefaultComplexType) MOTORSTATE_TYPE;
		type.addAttributeType(MotorState.ID_ACC, IntegerType.getDefInt());
		type.addAttributeType(MotorState.ID_LIMIT, IntegerType.getDefInt());
		type.addAttributeType(MotorState.ID_AVG, IntegerType.getDefInt());
		type.addAttributeType(MotorState.ID_OP, OPMODE);
	}
	public static final ComplexType CSV_TYPE = new DefaultComplexType(NAMESPACE.getQName("csv"), Csv.class.getName(), 0);
	static {
		DefaultComplexType type = (DefaultComplexType) CSV_TYPE;
		type.addAttributeType(Csv.ID_T, CSVTYPE);
		type.addAttributeType(Csv.ID_I, IntegerType.getDefInt());
		type.addAttributeType(Csv.ID_DAT, StringType.getDefString());
	}
	/**
	 * Device state report: identity, device type, config number, timing, heap, firmware and
	 * version strings, a locker id and signal data. It holds any number of motor and action
	 * states, but at most one ln child.
	 */
	public static final ComplexType STATE_TYPE = new DefaultComplexType(NAMESPACE.getQName("state"), State.class.getName(), 0);
	static {
		DefaultComplexType type = (DefaultComplexType) STATE_TYPE;
		type.addAttributeType(State.ID_ID, QNameType.getInstance());
		type.addAttributeType(State.ID_TYPE, DEVICETYPE);
		type.addAttributeType(State.ID_CFG, IntegerType.getDefInt());
		type.addAttributeType(State.ID_MS, IntegerType.getDefLong());
		type.addAttributeType(State.ID_NUM, IntegerType.getDefInt());
		type.addAttributeType(State.ID_HEAP, IntegerType.getDefInt());
		type.addAttributeType(State.ID_FW, StringType.getDefString());
		type.addAttributeType(State.ID_VER, StringType.getDefString());
		type.addAttributeType(State.ID_XSD, IntegerType.getDefInt());
		type.addAttributeType(State.ID_LOCKER, QNameType.getInstance());
		type.addAttributeType(State.ID_DB, IntegerType.getDefInt());
		type.addAttributeType(State.ID_APMAC, StringType.getDefString());
		// The sp relation uses MOTORSTATE_TYPE and act uses ACTIONSTATE_TYPE, so motor states and
		// plain action states sit in separate child lists even though one type extends the other.
		type.addRelation(State.ID_SP, MOTORSTATE_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(State.ID_ACT, ACTIONSTATE_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(State.ID_LN, LN_TYPE, 0, 1);
	}
	/**
	 * Data container: any number of csv rows plus any number of action states stored under the tag
	 * relation.
	 */
	public static final ComplexType DATA_TYPE = new DefaultComplexType(NAMESPACE.getQName("data"), Data.class.getName(), 0);
	static {
		DefaultComplexType type = (DefaultComplexType) DATA_TYPE;
		type.addAttributeType(Data.ID_ID, QNameType.getInstance());
		type.addRelation(Data.ID_CSV, CSV_TYPE, 0, Integer.MAX_VALUE);
		type.addRelation(Data.ID_TAG, ACTIONSTATE_TYPE, 0, Integer.MAX_VALUE);
	}
	/**
	 * Motion command: target id, integer speed, CHAR direction and an immediate flag.
	 */
	public static final ComplexType MOCMD_TYPE = new DefaultComplexType(NAMESPACE.getQName("moCmd"), MoCmd.class.getName(), 0);
	static {
		DefaultComplexType type = (DefaultComplexType) MOCMD_TYPE;
		type.addAttributeType(MoCmd.ID_ID, QNameType.getInstance());
		type.addAttributeType(MoCmd.ID_SPEED, IntegerType.getDefInt());
		type.addAttributeType(MoCmd.ID_DIR, CHAR);
		type.addAttributeType(MoCmd.ID_IMMEDIATE, BooleanType.getDefault());
	}
	public static final ComplexType LOCKCMD_TYPE = new DefaultComplexType(NAMESPACE.getQName("lockCmd"), LockCmd.class.getName(), 0);
	static {
		DefaultComplexType type = (DefaultComplexType) LOCKCMD_TYPE;
		type.addAttributeType(LockCmd.ID_ID, QNameType.getInstance());
		type.addAttributeType(LockCmd.ID_APPLY, BooleanType.getDefault());
	}
	public static final ComplexType SYNCCMD_TYPE = new DefaultComplexType(NAMESPACE.getQName("syncCmd"), SyncCmd.class.getName(), 0);
	static {
		DefaultComplexType type = (DefaultComplexType) SYNCCMD_TYPE;
		type.addAttributeType(SyncCmd.ID_TIME, IntegerType.getDefLong());
		type.addAttributeType(SyncCmd.ID_STARTIP, IntegerType.getDefInt());
		type.addAttributeType(SyncCmd.ID_ENDIP, IntegerType.getDefInt());
		type.addAttributeType(SyncCmd.ID_MSSLOTSIZE, IntegerType.getDefInt());
		type.addAttributeType(SyncCmd.ID_MSINTERVAL, IntegerType.getDefInt());
	}
	/**
	 * Command message: sender and id plus at most one mo, set, lck, syn and tst child each, and
	 * any number of msg children. set and tst share SETCMD_TYPE and differ only in relation name,
	 * so code reading a cmd must pick the child by relation and not by type.
	 */
	public static final ComplexType CMD_TYPE = new DefaultComplexType(NAMESPACE.getQName("cmd"), Cmd.class.getName(), 0);
	static {
		DefaultComplexType type = (DefaultComplexType) CMD_TYPE;
		type.addAttributeType(Cmd.ID_ID, QNameType.getInstance());
		type.addAttributeType(Cmd.ID_SENDER, QNameType.getInstance());
		type.addRelation(Cmd.ID_MO, MOCMD_TYPE, 0, 1);
		type.addRelation(Cmd.ID_SET, SETCMD_TYPE, 0, 1);
		type.addRelation(Cmd.ID_LCK, LOCKCMD_TYPE, 0, 1);
		type.addRelation(Cmd.ID_SYN, SYNCCMD_TYPE, 0, 1);
		type.addRelation(Cmd.ID_TST, SETCMD_TYPE, 0, 1);
		type.addRelation(Cmd.ID_MSG, MSGSTATE_TYPE, 0, Integer.MAX_VALUE);
	}

	/**
	 * Name of an attribute served by getAttribute rather than by any registered type.
	 */
	private static final QName ID_BRIDGED = NAMESPACE.getQName("bridged");

	/**
	 * Builds the factory's type registry. Every type declared above is added with addType and then
	 * the root elements are declared; the static fields already exist at this point because class
	 * initialization finishes before any constructor runs.
	 */
	public PiRailFactory() {
		// Passes this class's namespace, its schema location string and the literal "6" to the
		// base factory.
		super(NAMESPACE, "http://res.pirail.org/pi-rail.xsd", "6");
		this.addType(SIGNALTYPE);
		this.addType(TIMERTYPE);
		this.addType(OPMODE);
		this.addType(PORTTYPE);
		this.addType(FUNCTIONTYPE);
		this.addType(FIRETYPE);
		this.addType(PORTMODE);
		this.addType(PORTPINTYPE);
		this.addType(CSVTYPE);
		this.addType(DEVICETYPE);
		this.addType(WIFIMODE);
		this.addType(DEVICEKIND);
		this.addType(OUTTYPE);
		this.addType(SECURITYTYPE);
		this.addType(OUTMODE);
		this.addType(CHAR);
		this.addType(INMODETYPE);
		this.addType(VALUETYPE);
		// COMMAND_TYPE is registered even though createInstance has no branch for its value class.
		this.addType(COMMAND_TYPE);
		this.addType(SETCMD_TYPE);
		this.addType(SECURITYCFG_TYPE);
		this.addType(WIFICFG_TYPE);
		this.addType(NETCFG_TYPE);
		this.addType(FILEDEF_TYPE);
		this.addType(FILECFG_TYPE);
		this.addType(PARAM_TYPE);
		this.addType(PORTPIN_TYPE);
		this.addType(PORTCFG_TYPE);
		this.addType(OUTCFG_TYPE);
		this.addType(INCFG_TYPE);
		this.addType(EXTCFG_TYPE);
		this.addType(IOCFG_TYPE);
		this.addType(IOCONN_TYPE);
		this.addType(OUTPIN_TYPE);
		this.addType(INPIN_TYPE);
		this.addType(PORT_TYPE);
		this.addType(ITEMCONN_TYPE);
		this.addType(SETIO_TYPE);
		this.addType(CALLCMD_TYPE);
		this.addType(DELAYCMD_TYPE);
		this.addType(MSGSTATE_TYPE);
		this.addType(IFCMD_TYPE);
		this.addType(POINT_TYPE);
		this.addType(TRACKPOS_TYPE);
		this.addType(ACTION_TYPE);
		this.addType(RANGEACTION_TYPE);
		this.addType(MOTORMODE_TYPE);
		this.addType(MOTORACTION_TYPE);
		this.addType(STATESCRIPT_TYPE);
		this.addType(ENUMACTION_TYPE);
		this.addType(TRIGGERACTION_TYPE);
		this.addType(SENSORACTION_TYPE);
		this.addType(TIMERACTION_TYPE);
		this.addType(CFG_TYPE);
		this.addType(LN_TYPE);
		this.addType(ACTIONSTATE_TYPE);
		this.addType(MOTORSTATE_TYPE);
		this.addType(CSV_TYPE);
		this.addType(STATE_TYPE);
		this.addType(DATA_TYPE);
		this.addType(MOCMD_TYPE);
		this.addType(LOCKCMD_TYPE);
		this.addType(SYNCCMD_TYPE);
		this.addType(CMD_TYPE);
		// Each root relation allows exactly one element (minimum and maximum are both 1), and
		// every call passes null as the last argument. Only these eleven element names may appear
		// at document root, each tied to its complex type.
		this.addRootRelation(ID_NETCFG, NETCFG_TYPE, 1, 1, null);
		this.addRootRelation(ID_FILECFG, FILECFG_TYPE, 1, 1, null);
		this.addRootRelation(ID_PARAM, PARAM_TYPE, 1, 1, null);
		this.addRootRelation(ID_IOCFG, IOCFG_TYPE, 1, 1, null);
		this.addRootRelation(ID_IOCONN, IOCONN_TYPE, 1, 1, null);
		this.addRootRelation(ID_ACTION, ACTION_TYPE, 1, 1, null);
		this.addRootRelation(ID_CFG, CFG_TYPE, 1, 1, null);
		this.addRootRelation(ID_ACTIONSTATE, ACTIONSTATE_TYPE, 1, 1, null);
		this.addRootRelation(ID_STATE, STATE_TYPE, 1, 1, null);
		this.addRootRelation(ID_DATA, DATA_TYPE, 1, 1, null);
		this.addRootRelation(ID_CMD, CMD_TYPE, 1, 1, null);
	}


	/**
	 * Picks the model class for a new node by matching the type's value class, which the
	 * DefaultComplexType constructors above set from the class name given to each type. Each
	 * branch passes key, attribute values, value map and children unchanged to the constructor of
	 * that class.
	 */
	@Override
	public Model createInstance(Key key, Type type, Object[] initAttrValues, Hashtable<QName, Object> initValueMap,
			ChildList initChildren) {
		// Comparison uses == on Class objects, so a subclass never matches its superclass branch:
		// a type whose value class is MotorAction hits only the MotorAction branch, not the
		// RangeAction branch above it. Because every value class appears once, the order of the
		// branches does not change the result.
		Class valueClass = type.getValueClass();
		if (valueClass == SetCmd.class) {
			return new SetCmd(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == SecurityCfg.class) {
			return new SecurityCfg(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == WifiCfg.class) {
			return new WifiCfg(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == NetCfg.class) {
			return new NetCfg(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == FileDef.class) {
			return new FileDef(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == FileCfg.class) {
			return new FileCfg(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == Param.class) {
			return new Param(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == PortPin.class) {
			return new PortPin(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == PortCfg.class) {
			return new PortCfg(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == OutCfg.class) {
			return new OutCfg(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == InCfg.class) {
			return new InCfg(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == ExtCfg.class) {
			return new ExtCfg(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == IoCfg.class) {
			return new IoCfg(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == OutPin.class) {
			return new OutPin(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == InPin.class) {
			return new InPin(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == Port.class) {
			return new Port(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == ItemConn.class) {
			return new ItemConn(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == SetIO.class) {
			return new SetIO(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == CallCmd.class) {
			return new CallCmd(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == DelayCmd.class) {
			return new DelayCmd(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == MsgState.class) {
			return new MsgState(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == IfCmd.class) {
			return new IfCmd(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == Point.class) {
			return new Point(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == TrackPos.class) {
			return new TrackPos(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == RangeAction.class) {
			return new RangeAction(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == MotorMode.class) {
			return new MotorMode(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == MotorAction.class) {
			return new MotorAction(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == StateScript.class) {
			return new StateScript(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == EnumAction.class) {
			return new EnumAction(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == TriggerAction.class) {
			return new TriggerAction(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == SensorAction.class) {
			return new SensorAction(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == TimerAction.class) {
			return new TimerAction(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == Cfg.class) {
			return new Cfg(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == Ln.class) {
			return new Ln(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == ActionState.class) {
			return new ActionState(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == MotorState.class) {
			return new MotorState(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == Csv.class) {
			return new Csv(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == State.class) {
			return new State(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == Data.class) {
			return new Data(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == MoCmd.class) {
			return new MoCmd(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == LockCmd.class) {
			return new LockCmd(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == SyncCmd.class) {
			return new SyncCmd(key, initAttrValues, initValueMap, initChildren);
		} else
		if (valueClass == Cmd.class) {
			return new Cmd(key, initAttrValues, initValueMap, initChildren);
		} else
		{
			// Value classes with no branch above, including those of COMMAND_TYPE, IOCONN_TYPE,
			// ACTION_TYPE and TRACKMSG_TYPE, reach this base factory call. New types added to the
			// constructor need a branch here too if they have their own model class.
			return super.createInstance(key, type, initAttrValues, initValueMap, initChildren);
		}
	}
	/**
	 * Looks up the simple type of a global attribute. The bridged attribute gets a BooleanType
	 * created once and cached in the inherited attributes table; any other name goes to the base
	 * implementation.
	 */
	@Override
	public SimpleType getAttribute(QName attrName) {
		// The inherited table may still be null on the first call, so it is created here before
		// the get and put below.
		if (attributes == null) {
			attributes = new Hashtable<QName, SimpleType>();
		}
		// Compared by reference, so only the QName instance this class obtained from
		// NAMESPACE.getQName matches; an equal but distinct QName object goes down the super
		// branch.
		if (attrName == ID_BRIDGED) {
			SimpleType attrType = attributes.get(ID_BRIDGED);
			// On the first request for bridged the entry is missing, so a BooleanType named
			// ID_BRIDGED is created and stored. Later calls return that same object.
			if (attrType == null) {
				attrType = new BooleanType(ID_BRIDGED);
				attributes.put(ID_BRIDGED, attrType);
			}
			return attrType;
		} else {
			return super.getAttribute(attrName);
		}
	}

	/**
	 * Declared after the constructor in the source, but it is still a static field and is
	 * initialized during class initialization, before any factory object exists.
	 */
	public static final QName ID_TRACKMSG = NAMESPACE.getQName("trackMsg");
	/**
	 * Track message type extends ACTION_TYPE and so inherits the keyed id and the other action
	 * attributes; it is registered in manualInit, not in the constructor.
	 */
	public static final ComplexType TRACKMSG_TYPE = new DefaultComplexType(ID_TRACKMSG, TrackMsg.class.getName(), 0, ACTION_TYPE);
	static {
		DefaultComplexType type = (DefaultComplexType) TRACKMSG_TYPE;
		// Adds CHAR cmd and integer cmdDist, the same pair MsgState declares.
		type.addAttributeType(TrackMsg.ID_CMD, CHAR);
		type.addAttributeType(TrackMsg.ID_CMDDIST, IntegerType.getDefInt());
		// The same local variable is reused to patch CFG_TYPE, created earlier, adding trackMsg as
		// a further cfg child list with no lower bound. This only works because CFG_TYPE was
		// assigned further up in source order.
		type = (DefaultComplexType) CFG_TYPE;
		type.addRelation(ID_TRACKMSG, TRACKMSG_TYPE, 0, Integer.MAX_VALUE);
	}

	/**
	 * Adds TRACKMSG_TYPE before handing control to super.manualInit, so the base logic runs with
	 * the type already registered.
	 */
	@Override
	protected void manualInit() {
		addType(TRACKMSG_TYPE);
		super.manualInit();
	}

	/**
	 * Builds TrackMsg nodes, again matching the value class by identity; every other type goes to
	 * the base manualCreateInstance.
	 */
	@Override
	protected Model manualCreateInstance(Key key, Type type, Object[] initAttrValues, Hashtable<QName, Object> initValueMap, ChildList initChildren) {
		if (type.getValueClass() == TrackMsg.class) {
			return new TrackMsg(key, initAttrValues, initValueMap, initChildren);
		} else {
			return super.manualCreateInstance(key, type, initAttrValues, initValueMap, initChildren);
		}
	}
}
