/*
 * Defines the eleven complex types of the track model in static fields and wires them together as
 * attributes and child relations. When constructed, the factory registers them and four root
 * relations with AbstractModelFactory. Static initialization runs in textual order, so each type's
 * static block fills in the type created just before it and may refer only to types declared above
 * it, which is why the leaf types come first. createInstance then maps a type's value class back
 * to the matching model class when nodes are built.
 */
package de.elvetor.rail.track;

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

import java.util.Hashtable;

public class PiRailTrackFactory extends AbstractModelFactory {

  /**
   * Built from the same namespace string as the constants in Depot and MeasureCfg, so their
   * attribute QNames and the type and relation names here share one namespace.
   */
  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail-track.xsd");

  /**
   * These are the element names for the four root relations added in the constructor; each uses
   * the same local name as the type it points to, e.g. depot for DEPOT_TYPE.
   */
  public static final QName ID_DEPOT = NAMESPACE.getQName("depot");
  public static final QName ID_SECTIONCFG = NAMESPACE.getQName("sectionCfg");
  public static final QName ID_TIMETABLE = NAMESPACE.getQName("timetable");
  public static final QName ID_TRACKCFG = NAMESPACE.getQName("trackCfg");

  // ---------- ComplexType PanelRowType ----------
  public final static QName ID_TRACKMSG;
  /**
   * The last constructor argument matches the number of key attributes the type's static block
   * adds: 0 here and for sectionCfg, measureCfg, railroadCfg and schedule, and 1 for panelCfg,
   * panelRef, timetable, trackCfg, wagonCfg and depot, each of which adds one key attribute at
   * index 0. Relations take a lower and an upper count, 0 to 1 for the single panelCfg,
   * railroadCfg and actionCfg children of trackCfg and 0 to Integer.MAX_VALUE for the repeated
   * ones. Reading the PiRailFactory type constants used below triggers that class's own static
   * initialization.
   */
  public final static ComplexType PANELROW_TYPE = new DefaultComplexType(NAMESPACE.getQName("panelRow"), PanelRow.class.getName(), 0);
  static {
    ((DefaultComplexType) PANELROW_TYPE).addAttributeType(PanelRow.ID_COLS, StringType.getDefString());
  }

  // ---------- ComplexType PanelCfgType ----------
  public final static ComplexType PANELCFG_TYPE = new DefaultComplexType(NAMESPACE.getQName("panelCfg"), PanelCfg.class.getName(), 1);
  static {
    ((DefaultComplexType) PANELCFG_TYPE).addKeyAttributeType(0, PanelCfg.ID_ID, QNameType.getInstance());
    ((DefaultComplexType) PANELCFG_TYPE).addAttributeType(PanelCfg.ID_IMAGEID, QNameType.getInstance());
    ((DefaultComplexType) PANELCFG_TYPE).addRelation(PanelCfg.ID_PANELROW, PANELROW_TYPE, 0, Integer.MAX_VALUE);
  }

  // ---------- ComplexType PanelRefType ----------
  public final static ComplexType PANELREF_TYPE  = new DefaultComplexType(NAMESPACE.getQName("panelRef"), PanelRef.class.getName(), 1);
  static {
    ((DefaultComplexType) PANELREF_TYPE).addKeyAttributeType(0, PanelRef.ID_REFID, QNameType.getInstance());
    ((DefaultComplexType) PANELREF_TYPE).addAttributeType(PanelRef.ID_X, de.elvetor.models.types.simple.IntegerType.getDefInt());
    ((DefaultComplexType) PANELREF_TYPE).addAttributeType(PanelRef.ID_Y, de.elvetor.models.types.simple.IntegerType.getDefInt());
  }

  // ---------- ComplexType SectionCfgType ----------
  public final static ComplexType SECTIONCFG_TYPE  = new DefaultComplexType(NAMESPACE.getQName("sectionCfg"), SectionCfg.class.getName(), 0);
  static {
    ((DefaultComplexType) SECTIONCFG_TYPE).addAttributeType(SectionCfg.ID_NAME, StringType.getDefString());
    ((DefaultComplexType) SECTIONCFG_TYPE).addAttributeType(SectionCfg.ID_X, de.elvetor.models.types.simple.IntegerType.getDefInt());
    ((DefaultComplexType) SECTIONCFG_TYPE).addAttributeType(SectionCfg.ID_Y, de.elvetor.models.types.simple.IntegerType.getDefInt());
    ((DefaultComplexType) SECTIONCFG_TYPE).addAttributeType(SectionCfg.ID_Z, de.elvetor.models.types.simple.IntegerType.getDefInt());
    ((DefaultComplexType) SECTIONCFG_TYPE).addRelation(SectionCfg.ID_PANELREF, PANELREF_TYPE, 0, Integer.MAX_VALUE);
  }

  // ---------- ComplexType MeasureCfgType ----------
  public final static ComplexType MEASURECFG_TYPE = new DefaultComplexType(NAMESPACE.getQName("measureCfg"), MeasureCfg.class.getName(), 0);
  static {
    ((DefaultComplexType) MEASURECFG_TYPE).addAttributeType(MeasureCfg.ID_NAME, StringType.getDefString());
    ((DefaultComplexType) MEASURECFG_TYPE).addAttributeType(MeasureCfg.ID_STARTMSGID, QNameType.getInstance());
    ((DefaultComplexType) MEASURECFG_TYPE).addAttributeType(MeasureCfg.ID_ENDMSGID, QNameType.getInstance());
  }

  // ---------- ComplexType RailroadCfgType ----------
  public final static ComplexType RAILROADCFG_TYPE = new DefaultComplexType(NAMESPACE.getQName("railroadCfg"), RailroadCfg.class.getName(), 0);
  static {
    ((DefaultComplexType) RAILROADCFG_TYPE).addAttributeType(RailroadCfg.ID_NAME, StringType.getDefString());
    ((DefaultComplexType) RAILROADCFG_TYPE).addRelation(RailroadCfg.ID_SECTIONCFG, SECTIONCFG_TYPE, 0, Integer.MAX_VALUE);
    ((DefaultComplexType) RAILROADCFG_TYPE).addRelation(RailroadCfg.ID_MEASURECFG, MEASURECFG_TYPE, 0, Integer.MAX_VALUE);
    ((DefaultComplexType) RAILROADCFG_TYPE).addRelation(RailroadCfg.ID_BLOCKCFG, PiRailFactory.ENUMACTION_TYPE, 0, Integer.MAX_VALUE);
  }

  // ---------- ComplexType ScheduleType ----------
  public final static ComplexType SCHEDULE_TYPE = new DefaultComplexType(NAMESPACE.getQName("schedule"), Schedule.class.getName(), 0);
  static {
    ((DefaultComplexType) SCHEDULE_TYPE).addAttributeType(Schedule.ID_DEPARTURE, StringType.getDefString());
    ((DefaultComplexType) SCHEDULE_TYPE).addAttributeType(Schedule.ID_JOBID, QNameType.getInstance());
    ((DefaultComplexType) SCHEDULE_TYPE).addAttributeType(Schedule.ID_JOBVALUE, PiRailFactory.CHAR);
  }

  // ---------- ComplexType TimetableType ----------
  public final static ComplexType TIMETABLE_TYPE = new DefaultComplexType(NAMESPACE.getQName("timetable"), Timetable.class.getName(), 1);
  static {
    ((DefaultComplexType) TIMETABLE_TYPE).addKeyAttributeType(0, Timetable.ID_ID, QNameType.getInstance());
    ((DefaultComplexType) TIMETABLE_TYPE).addRelation(Timetable.ID_SCHEDULE, SCHEDULE_TYPE, 0, Integer.MAX_VALUE);
  }

  // ---------- ComplexType TrackCfgType ----------
  public final static ComplexType TRACKCFG_TYPE = new DefaultComplexType(NAMESPACE.getQName("trackCfg"), TrackCfg.class.getName(), 1);
  static {
    ((DefaultComplexType) TRACKCFG_TYPE).addKeyAttributeType(0, TrackCfg.ID_ID, QNameType.getInstance());
    ((DefaultComplexType) TRACKCFG_TYPE).addAttributeType(TrackCfg.ID_VERSION, IntegerType.getDefInt());
    ((DefaultComplexType) TRACKCFG_TYPE).addRelation(TrackCfg.ID_PANELCFG, PANELCFG_TYPE, 0, 1);
    ((DefaultComplexType) TRACKCFG_TYPE).addRelation(TrackCfg.ID_RAILROADCFG, RAILROADCFG_TYPE, 0, 1);
    ((DefaultComplexType) TRACKCFG_TYPE).addRelation(TrackCfg.ID_ACTIONCFG, PiRailFactory.CFG_TYPE, 0, 1);
    ((DefaultComplexType) TRACKCFG_TYPE).addRelation(TrackCfg.ID_TIMETABLE, TIMETABLE_TYPE, 0, Integer.MAX_VALUE);
    ((DefaultComplexType) TRACKCFG_TYPE).addRelation(TrackCfg.ID_DIGITAL, PiRailFactory.CFG_TYPE, 0, Integer.MAX_VALUE);
  }

  // ---------- ComplexType WagonCfgType ----------
  public final static ComplexType WAGONCFG_TYPE = new DefaultComplexType(NAMESPACE.getQName("wagonCfg"), WagonCfg.class.getName(), 1);
  static {
    ((DefaultComplexType) WAGONCFG_TYPE).addKeyAttributeType(0, WagonCfg.ID_ID, QNameType.getInstance());
    ((DefaultComplexType) WAGONCFG_TYPE).addAttributeType(WagonCfg.ID_NAME, StringType.getDefString());
    ((DefaultComplexType) WAGONCFG_TYPE).addAttributeType(WagonCfg.ID_ICON, QNameType.getInstance());
    ((DefaultComplexType) WAGONCFG_TYPE).addAttributeType(WagonCfg.ID_LEN, IntegerType.getDefInt());
    ((DefaultComplexType) WAGONCFG_TYPE).addAttributeType(WagonCfg.ID_TAGPOS, IntegerType.getDefInt());
  }

  // ---------- ComplexType DepotType ----------
  public final static ComplexType DEPOT_TYPE = new DefaultComplexType(NAMESPACE.getQName("depot"), Depot.class.getName(), 1);
  static {
    ((DefaultComplexType) DEPOT_TYPE).addKeyAttributeType(0, Depot.ID_NAME, QNameType.getInstance());
    ((DefaultComplexType) DEPOT_TYPE).addRelation(Depot.ID_WAGONCFG, WAGONCFG_TYPE, 0, Integer.MAX_VALUE);
  }

  static {
    // ID_TRACKMSG is a blank final assigned here, in the last static block, and its relation is
    // added to TRACKCFG_TYPE only once every type above exists. This block reads TRACKCFG_TYPE, so
    // it must stay after that field's declaration.
    ID_TRACKMSG = NAMESPACE.getQName("trackMsg");
    ((DefaultComplexType) TRACKCFG_TYPE).addRelation(ID_TRACKMSG, PiRailFactory.TRACKMSG_TYPE, 0, Integer.MAX_VALUE);
  }

  /**
   * Each factory instance registers all eleven types and then the root relations. The static type
   * objects are shared by every instance, so their attributes and relations are configured once in
   * the static blocks rather than here.
   */
  public PiRailTrackFactory() {
    super(NAMESPACE, "http://res.pirail.org/pi-rail-track.xsd", "2");
    this.addType(PANELROW_TYPE);
    this.addType(PANELCFG_TYPE);
    this.addType(PANELREF_TYPE);
    this.addType(SECTIONCFG_TYPE);
    this.addType(MEASURECFG_TYPE);
    this.addType(RAILROADCFG_TYPE);
    this.addType(SCHEDULE_TYPE);
    this.addType(TIMETABLE_TYPE);
    this.addType(TRACKCFG_TYPE);
    this.addType(WAGONCFG_TYPE);
    this.addType(DEPOT_TYPE);
    // Only sectionCfg, timetable, trackCfg and depot may form a document root, each with bounds 1
    // and 1; the remaining types appear only as children through the relations declared above.
    this.addRootRelation(ID_SECTIONCFG, SECTIONCFG_TYPE, 1, 1, null);
    this.addRootRelation(ID_TIMETABLE, TIMETABLE_TYPE, 1, 1, null);
    this.addRootRelation(ID_TRACKCFG, TRACKCFG_TYPE, 1, 1, null);
    this.addRootRelation(ID_DEPOT, DEPOT_TYPE, 1, 1, null);
  }

  /**
   * Builds the concrete model object for a type by comparing its value class by identity against
   * the eleven classes named when the types were created. The first match wins, and no two of
   * these types name the same class.
   */
  @Override
  public Model createInstance(Key id, Type type, Object[] attrValues, Hashtable<QName, Object> mapContextAttr, ChildList childNodes) {
    Class instanceClass = type.getValueClass();
    if (instanceClass == PanelRow.class) {
      return new PanelRow(id, attrValues, mapContextAttr, childNodes);
    } else if (instanceClass == PanelCfg.class) {
      return new PanelCfg(id, attrValues, mapContextAttr, childNodes);
    } else if (instanceClass == PanelRef.class) {
      return new PanelRef(id, attrValues, mapContextAttr, childNodes);
    } else if (instanceClass == SectionCfg.class) {
      return new SectionCfg(id, attrValues, mapContextAttr, childNodes);
    } else if (instanceClass == MeasureCfg.class) {
      // The MeasureCfg and Depot public constructors set MEASURECFG_TYPE and DEPOT_TYPE
      // themselves, so the type argument is not passed on. A different type object with the same
      // value class still yields a node of the fixed type.
      return new MeasureCfg(id, attrValues, mapContextAttr, childNodes);
    } else if (instanceClass == RailroadCfg.class) {
      return new RailroadCfg(id, attrValues, mapContextAttr, childNodes);
    } else if (instanceClass == Schedule.class) {
      return new Schedule(id, attrValues, mapContextAttr, childNodes);
    } else if (instanceClass == Timetable.class) {
      return new Timetable(id, attrValues, mapContextAttr, childNodes);
    } else if (instanceClass == TrackCfg.class) {
      return new TrackCfg(id, attrValues, mapContextAttr, childNodes);
    } else if (instanceClass == WagonCfg.class) {
      return new WagonCfg(id, attrValues, mapContextAttr, childNodes);
    } else if (instanceClass == Depot.class) {
      return new Depot(id, attrValues, mapContextAttr, childNodes);
    } else {
      // Any value class not listed falls through to AbstractModelFactory.createInstance with the
      // original arguments, type included.
      return super.createInstance(id, type, attrValues, mapContextAttr, childNodes);
    }
  }
}
