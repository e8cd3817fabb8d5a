/*
 * Defines the UI model types of one XML namespace and builds their Java model objects. Seven
 * complex types are created as static constants, and the static block that follows gives them
 * their attributes and child relations, some of which point at types from other factories. The
 * constructor registers all seven types and makes six of them root relations. createInstance then
 * turns a type back into a concrete model object by looking at the type's value class. The static
 * block must finish before these types are used, so its attributes and relations are always
 * present when the constructor registers the types.
 */
package de.elvetor.rail.client.uiModels;

import de.elvetor.gui.guidef.ControllerFactory;
import de.elvetor.models.tree.AbstractModelFactory;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.Type;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.IntegerType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.railway.RailwayFactory;
import de.elvetor.rail.track.PiRailTrackFactory;

import java.util.Hashtable;

public class RailUiFactory extends AbstractModelFactory {

  /**
   * Same namespace URI as the one WifiNet, WifiList and ItemPickerUI use, so their attribute and
   * relation QNames sit in the same namespace as the type names below.
   */
  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail-ui.xsd" );

  /**
   * Names of the root relations; each local name equals the local name of the matching type, so a
   * root relation and its type share one QName.
   */
  public static final QName ID_ADDCONFIGUI = NAMESPACE.getQName( "AddConfigUI" );
  public static final QName ID_EDITCFGUI = NAMESPACE.getQName( "EditCfgUI" );
  public static final QName ID_EDITCONFIGUI = NAMESPACE.getQName( "EditConfigUI" );
  public static final QName ID_EDITTRACKUI = NAMESPACE.getQName( "EditTrackUI" );
  public static final QName ID_ITEMPICKERUI = NAMESPACE.getQName( "ItemPickerUI" );
  public static final QName ID_WIFILIST = NAMESPACE.getQName( "wifiList" );

  /**
   * The second argument is the value class name that createInstance later reads back through
   * getValueClass; the attributes and relations are added in the static block below.
   */
  public static final ComplexType WIFINET_TYPE = new DefaultComplexType( NAMESPACE.getQName( "wifiNet" ), WifiNet.class.getName(), 0 );
  public static final ComplexType EDITCFGUI_TYPE = new DefaultComplexType( NAMESPACE.getQName( "EditCfgUI" ), EditCfgUI.class.getName(), 0 );
  public static final ComplexType EDITTRACKUI_TYPE = new DefaultComplexType( NAMESPACE.getQName( "EditTrackUI" ), EditTrackUI.class.getName(), 0 );
  public static final ComplexType EDITCONFIGUI_TYPE = new DefaultComplexType( NAMESPACE.getQName( "EditConfigUI" ), EditConfigUI.class.getName(), 0 );
  /**
   * Only the selectedID attribute is added to this type here; the items relation lives on
   * ItemPickerUI's own transient type.
   */
  public static final ComplexType ITEMPICKERUI_TYPE = new DefaultComplexType( NAMESPACE.getQName( "ItemPickerUI" ), ItemPickerUI.class.getName(), 0 );
  public static final ComplexType ADDCONFIGUI_TYPE = new DefaultComplexType( NAMESPACE.getQName( "AddConfigUI" ), AddConfigUI.class.getName(), 0 );
  /**
   * Its only relation, added below, is wifiNet with 0 to Integer.MAX_VALUE children of
   * WIFINET_TYPE, which WifiList reads through its collection and its lookup by SSID.
   */
  public static final ComplexType WIFILIST_TYPE = new DefaultComplexType( NAMESPACE.getQName( "wifiList" ), WifiList.class.getName(), 0 );

  static {
    ((DefaultComplexType) WIFINET_TYPE).addAttributeType( WifiNet.ID_SSID, StringType.getDefString() );
    ((DefaultComplexType) WIFINET_TYPE).addAttributeType( WifiNet.ID_CHANNEL, IntegerType.getDefInt() );
    ((DefaultComplexType) WIFINET_TYPE).addAttributeType( WifiNet.ID_SIGNAL, IntegerType.getDefInt() );
    ((DefaultComplexType) WIFINET_TYPE).addAttributeType( WifiNet.ID_SECURITY, StringType.getDefString() );

    ((DefaultComplexType) EDITCFGUI_TYPE).addAttributeType( EditCfgUI.ID_DEVICENAME, StringType.getDefString() );
    ((DefaultComplexType) EDITCFGUI_TYPE).addAttributeType( EditCfgUI.ID_DEVICEADDRESS, StringType.getDefString() );
    ((DefaultComplexType) EDITCFGUI_TYPE).addRelation( EditCfgUI.ID_CFG, PiRailFactory.CFG_TYPE, 1, 1 );
    ((DefaultComplexType) EDITCFGUI_TYPE).addRelation( EditCfgUI.ID_IOCFG, PiRailFactory.IOCFG_TYPE, 1, 1 );
    ((DefaultComplexType) EDITCFGUI_TYPE).addRelation( EditCfgUI.ID_NETCFG, PiRailFactory.NETCFG_TYPE, 1, 1 );
    ((DefaultComplexType) EDITCFGUI_TYPE).addRelation( EditCfgUI.ID_TRACKCFG, PiRailTrackFactory.TRACKCFG_TYPE, 1, 1 );

    ((DefaultComplexType) EDITTRACKUI_TYPE).addAttributeType( EditTrackUI.ID_DEVICENAME, StringType.getDefString() );
    ((DefaultComplexType) EDITTRACKUI_TYPE).addAttributeType( EditTrackUI.ID_DEVICEADDRESS, StringType.getDefString() );
    ((DefaultComplexType) EDITTRACKUI_TYPE).addAttributeType( EditTrackUI.ID_EDITACTIONID, QNameType.getInstance() );
    ((DefaultComplexType) EDITTRACKUI_TYPE).addRelation( EditTrackUI.ID_TRACKCFG, PiRailTrackFactory.TRACKCFG_TYPE, 1, 1 );
    ((DefaultComplexType) EDITTRACKUI_TYPE).addRelation( EditTrackUI.ID_EVIDLIST, ControllerFactory.STRINGTABLE_TYPE, 0, 1 );
    ((DefaultComplexType) EDITTRACKUI_TYPE).addRelation( EditTrackUI.ID_EVSRCIDLIST, ControllerFactory.STRINGTABLE_TYPE, 0, 1 );
    ((DefaultComplexType) EDITTRACKUI_TYPE).addRelation( EditTrackUI.ID_EVFROMIDLIST, ControllerFactory.STRINGTABLE_TYPE, 0, 1 );
    ((DefaultComplexType) EDITTRACKUI_TYPE).addRelation( EditTrackUI.ID_EDITTRACKPOS, PiRailFactory.TRACKPOS_TYPE, 0, 1 );

    ((DefaultComplexType) EDITCONFIGUI_TYPE).addRelation( EditConfigUI.ID_PINLIST, ControllerFactory.STRINGTABLE_TYPE, 0, 1 );
    ((DefaultComplexType) EDITCONFIGUI_TYPE).addRelation( EditConfigUI.ID_PORTLIST, ControllerFactory.STRINGTABLE_TYPE, 0, 1 );
    ((DefaultComplexType) EDITCONFIGUI_TYPE).addRelation( EditConfigUI.ID_VARLIST, ControllerFactory.STRINGTABLE_TYPE, 0, 1 );
    ((DefaultComplexType) EDITCONFIGUI_TYPE).addRelation( EditConfigUI.ID_CFG, PiRailFactory.CFG_TYPE, 1, 1 );

    ((DefaultComplexType) ITEMPICKERUI_TYPE).addAttributeType( ItemPickerUI.ID_SELECTEDID, QNameType.getInstance() );

    ((DefaultComplexType) ADDCONFIGUI_TYPE).addAttributeType( AddConfigUI.ID_ID, StringType.getDefString() );
    ((DefaultComplexType) ADDCONFIGUI_TYPE).addAttributeType( AddConfigUI.ID_TYPE, PiRailFactory.FUNCTIONTYPE );
    ((DefaultComplexType) ADDCONFIGUI_TYPE).addAttributeType( AddConfigUI.ID_RELATIONNAME, QNameType.getInstance() );
    ((DefaultComplexType) ADDCONFIGUI_TYPE).addAttributeType( AddConfigUI.ID_BUSADDR, IntegerType.getDefInt() );
    ((DefaultComplexType) ADDCONFIGUI_TYPE).addRelation( AddConfigUI.ID_MODELRAILWAYCATALOG, RailwayFactory.MODELRAILWAYCATALOG_TYPE, 0, 1 );

    ((DefaultComplexType) WIFILIST_TYPE).addRelation( WifiList.ID_WIFINET, WIFINET_TYPE, 0, Integer.MAX_VALUE );
  }

  public RailUiFactory() {
    // Passes the namespace together with the same URI string as the one NAMESPACE was built from.
    super( NAMESPACE, "http://res.pirail.org/pi-rail-ui.xsd", "1" );

    // All seven types are registered, including WIFINET_TYPE, which gets no root relation and
    // appears only as a child in wifiList.
    addType( WIFINET_TYPE );
    addType( EDITCFGUI_TYPE );
    addType( EDITTRACKUI_TYPE );
    addType( EDITCONFIGUI_TYPE );
    addType( ITEMPICKERUI_TYPE );
    addType( ADDCONFIGUI_TYPE );
    addType( WIFILIST_TYPE );

    // Each UI root relation allows exactly one instance (min 1, max 1), and null is passed as the
    // last argument of every call.
    addRootRelation( ID_EDITCFGUI, EDITCFGUI_TYPE, 1, 1, null );
    addRootRelation( ID_EDITTRACKUI, EDITTRACKUI_TYPE, 1, 1, null );
    addRootRelation( ID_EDITCONFIGUI, EDITCONFIGUI_TYPE, 1, 1, null );
    addRootRelation( ID_ITEMPICKERUI, ITEMPICKERUI_TYPE, 1, 1, null );
    addRootRelation( ID_ADDCONFIGUI, ADDCONFIGUI_TYPE, 1, 1, null );
    addRootRelation( ID_WIFILIST, WIFILIST_TYPE, 1, 1, null );

  }

  /**
   * Chooses a constructor by the identity of the type's value class, not by the type object
   * itself. A matched class always gets its factory type constant, so the type argument is not
   * passed on to that constructor.
   */
  @Override public Model createInstance( Key parentID, Type type, Object[] initValues, Hashtable<QName, Object> attributes, ChildList children ) {
    // For ITEMPICKERUI_TYPE this is ItemPickerUI.class, because that class name was given when the
    // type was built.
    Class valueClass = type.getValueClass();
    if (valueClass == WifiNet.class) {
      return new WifiNet( parentID, initValues, attributes, children );
    } else if (valueClass == EditCfgUI.class) {
      return new EditCfgUI( parentID, initValues, attributes, children );
    } else if (valueClass == EditTrackUI.class) {
      return new EditTrackUI( parentID, initValues, attributes, children );
    } else if (valueClass == EditConfigUI.class) {
      return new EditConfigUI( parentID, initValues, attributes, children );
    } else if (valueClass == ItemPickerUI.class) {
      // For example, a type whose value class is ItemPickerUI gives a new ItemPickerUI bound to
      // ITEMPICKERUI_TYPE, whose transient items list starts empty until addItems is called.
      return new ItemPickerUI( parentID, initValues, attributes, children );
    } else if (valueClass == AddConfigUI.class) {
      return new AddConfigUI( parentID, initValues, attributes, children );
    } else if (valueClass == WifiList.class) {
      // The WifiList constructor also creates its wifiNets collection adapter over the wifiNet
      // relation of the new object.
      return new WifiList( parentID, initValues, attributes, children );
    } else {
      // Any other value class, including one that no type here declares, is handled by
      // AbstractModelFactory's default creation.
      return super.createInstance( parentID, type, initValues, attributes, children );
    }
  }
}
