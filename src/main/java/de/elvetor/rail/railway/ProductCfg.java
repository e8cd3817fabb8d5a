/*
 * Holds one product configuration as a tree model node. Name and description are plain attributes
 * read and written by QName. Localized names and six kinds of action (timer, motor, func, range,
 * trigger and sensor) each sit in their own keyed child list. Every list is reached the same way:
 * a get by key, add, remove, an iterator, a count and a Collection view built once per instance. A
 * derived transient type adds a computed displayName attribute, which transientGet fills from the
 * localized name for the system locale's language, or from the name attribute when no localized
 * name exists for it.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.tree.SimpleKey;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.MotorAction;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.model.RangeAction;
import de.elvetor.rail.model.SensorAction;
import de.elvetor.rail.model.TimerAction;
import de.elvetor.rail.model.TriggerAction;
import de.elvetor.system.base.SystemManager;

import java.util.Collection;
import java.util.Hashtable;

public class ProductCfg extends SequenceModel {
  /**
   * This cache belongs to this class alone and is separate from Product.TRANSIENT_TYPE; it stays
   * null until the first transientType call fills it.
   */
  public static ComplexType TRANSIENT_TYPE = null;

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");

  public static final QName ID_DESCRIPTION = NAMESPACE.getQName("description");
  public static final QName ID_FUNC = NAMESPACE.getQName("func");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_LOCALNAME = NAMESPACE.getQName("localName");
  public static final QName ID_MOTOR = NAMESPACE.getQName("motor");
  public static final QName ID_NAME = NAMESPACE.getQName("name");
  public static final QName ID_RANGE = NAMESPACE.getQName("range");
  public static final QName ID_SENSOR = NAMESPACE.getQName("sensor");
  public static final QName ID_TIMER = NAMESPACE.getQName("timer");
  public static final QName ID_TRIGGER = NAMESPACE.getQName("trigger");

  /**
   * These two names use the PiRailFactory namespace, unlike the railway-namespace QNames above.
   */
  public static final QName ID_IR_BALISE = PiRailFactory.NAMESPACE.getQName("IR-Balise");
  public static final QName ID_BLOCK = PiRailFactory.NAMESPACE.getQName("Block");
  public static final QName ID_DISPLAYNAME = NAMESPACE.getQName("displayName");

  /**
   * One view per child list, each created with that list's QName and this node and returned
   * unchanged by its getter.
   */
  private final Collection<LocalName> localNames = new ModelCollection<LocalName>(ID_LOCALNAME, this);
  private final Collection<TimerAction> timers = new ModelCollection<TimerAction>(ID_TIMER, this);
  private final Collection<MotorAction> motors = new ModelCollection<MotorAction>(ID_MOTOR, this);
  private final Collection<EnumAction> funcs = new ModelCollection<EnumAction>(ID_FUNC, this);
  private final Collection<RangeAction> ranges = new ModelCollection<RangeAction>(ID_RANGE, this);
  private final Collection<TriggerAction> triggers = new ModelCollection<TriggerAction>(ID_TRIGGER, this);
  private final Collection<SensorAction> sensors = new ModelCollection<SensorAction>(ID_SENSOR, this);

  /**
   * Uses RailwayFactory.PRODUCTCFG_TYPE and supplies no mandatory values, optional attributes or
   * children.
   */
  public ProductCfg(Key key) {
    super(key, RailwayFactory.PRODUCTCFG_TYPE, null, null, null);
  }
  /**
   * Subclasses pass their own complex type here; both public constructors fix it to
   * RailwayFactory.PRODUCTCFG_TYPE.
   */
  protected ProductCfg(Key key, ComplexType complexType, Object[] mandatory, Hashtable<QName, Object> optional, ChildList children) {
    super(key, complexType, mandatory, optional, children);
  }
  public ProductCfg(Key key, Object[] mandatory, Hashtable<QName, Object> optional, ChildList children) {
    super(key, RailwayFactory.PRODUCTCFG_TYPE, mandatory, optional, children);
  }
  /**
   * No setter for the id is declared in this class.
   */
  public QName getId() {
    return (QName) get(ID_ID);
  }
  public String getName() {
    return (String) get(ID_NAME);
  }
  public void setName(String value) {
    set(ID_NAME, value);
  }
  public String getDescription() {
    return (String) get(ID_DESCRIPTION);
  }
  public void setDescription(String value) {
    set(ID_DESCRIPTION, value);
  }
  /**
   * Keys are matched against the language code built in transientGet, so a child keyed "en" serves
   * English locales.
   */
  public LocalName getLocalName(Key key) {
    return (LocalName) get(ID_LOCALNAME, key);
  }
  public void addLocalName(LocalName value) {
    add(ID_LOCALNAME, value);
  }
  public void removeLocalName(LocalName value) {
    remove(ID_LOCALNAME, value);
  }
  public ModelIterator<LocalName> localNameIter() {
    return (ModelIterator<LocalName>) iterator(ID_LOCALNAME, null);
  }
  public int localNameCount() {
    return childCount(ID_LOCALNAME);
  }
  public Collection<LocalName> getLocalNames() {
    return this.localNames;
  }
  /**
   * Each action kind has its own child list named by its QName. Every timer method here passes
   * ID_TIMER, so lookups, additions, removals, iteration and counting touch only timer actions.
   */
  public de.elvetor.rail.model.TimerAction getTimer(Key key) {
    return (de.elvetor.rail.model.TimerAction) get(ID_TIMER, key);
  }
  public void addTimer(de.elvetor.rail.model.TimerAction value) {
    add(ID_TIMER, value);
  }
  public void removeTimer(de.elvetor.rail.model.TimerAction value) {
    remove(ID_TIMER, value);
  }
  /**
   * The unchecked cast relies on the timer list holding only TimerAction entries, which the typed
   * addTimer keeps for additions made through this class.
   */
  public ModelIterator<TimerAction> timerIter() {
    return (ModelIterator<TimerAction>) iterator(ID_TIMER, null);
  }
  public int timerCount() {
    return childCount(ID_TIMER);
  }
  public Collection<TimerAction> getTimers() {
    return this.timers;
  }
  /**
   * Motor actions live in the list named ID_MOTOR; a key found there says nothing about the other
   * action lists.
   */
  public de.elvetor.rail.model.MotorAction getMotor(Key key) {
    return (de.elvetor.rail.model.MotorAction) get(ID_MOTOR, key);
  }
  public void addMotor(de.elvetor.rail.model.MotorAction value) {
    add(ID_MOTOR, value);
  }
  public void removeMotor(de.elvetor.rail.model.MotorAction value) {
    remove(ID_MOTOR, value);
  }
  public ModelIterator<MotorAction> motorIter() {
    return (ModelIterator<MotorAction>) iterator(ID_MOTOR, null);
  }
  public int motorCount() {
    return childCount(ID_MOTOR);
  }
  public Collection<MotorAction> getMotors() {
    return this.motors;
  }
  /**
   * Children under the func QName are typed as EnumAction throughout this group of methods.
   */
  public de.elvetor.rail.model.EnumAction getFunc(Key key) {
    return (de.elvetor.rail.model.EnumAction) get(ID_FUNC, key);
  }
  public void addFunc(de.elvetor.rail.model.EnumAction value) {
    add(ID_FUNC, value);
  }
  public void removeFunc(de.elvetor.rail.model.EnumAction value) {
    remove(ID_FUNC, value);
  }
  public ModelIterator<EnumAction> funcIter() {
    return (ModelIterator<EnumAction>) iterator(ID_FUNC, null);
  }
  public int funcCount() {
    return childCount(ID_FUNC);
  }
  public Collection<EnumAction> getFuncs() {
    return this.funcs;
  }
  /**
   * Range actions follow the same per-list pattern, keyed within the ID_RANGE list.
   */
  public de.elvetor.rail.model.RangeAction getRange(Key key) {
    return (de.elvetor.rail.model.RangeAction) get(ID_RANGE, key);
  }
  public void addRange(de.elvetor.rail.model.RangeAction value) {
    add(ID_RANGE, value);
  }
  public void removeRange(de.elvetor.rail.model.RangeAction value) {
    remove(ID_RANGE, value);
  }
  public ModelIterator<RangeAction> rangeIter() {
    return (ModelIterator<RangeAction>) iterator(ID_RANGE, null);
  }
  public int rangeCount() {
    return childCount(ID_RANGE);
  }
  public Collection<RangeAction> getRanges() {
    return this.ranges;
  }
  /**
   * Trigger actions are kept under ID_TRIGGER and reached only through these methods or the
   * triggers view.
   */
  public de.elvetor.rail.model.TriggerAction getTrigger(Key key) {
    return (de.elvetor.rail.model.TriggerAction) get(ID_TRIGGER, key);
  }
  public void addTrigger(de.elvetor.rail.model.TriggerAction value) {
    add(ID_TRIGGER, value);
  }
  public void removeTrigger(de.elvetor.rail.model.TriggerAction value) {
    remove(ID_TRIGGER, value);
  }
  public ModelIterator<TriggerAction> triggerIter() {
    return (ModelIterator<TriggerAction>) iterator(ID_TRIGGER, null);
  }
  public int triggerCount() {
    return childCount(ID_TRIGGER);
  }
  public Collection<TriggerAction> getTriggers() {
    return this.triggers;
  }
  /**
   * Sensor actions form the last list and use ID_SENSOR for every call.
   */
  public de.elvetor.rail.model.SensorAction getSensor(Key key) {
    return (de.elvetor.rail.model.SensorAction) get(ID_SENSOR, key);
  }
  public void addSensor(de.elvetor.rail.model.SensorAction value) {
    add(ID_SENSOR, value);
  }
  public void removeSensor(de.elvetor.rail.model.SensorAction value) {
    remove(ID_SENSOR, value);
  }
  public ModelIterator<SensorAction> sensorIter() {
    return (ModelIterator<SensorAction>) iterator(ID_SENSOR, null);
  }
  public int sensorCount() {
    return childCount(ID_SENSOR);
  }
  public Collection<SensorAction> getSensors() {
    return this.sensors;
  }

  /**
   * The first call builds a type named Product_Transient from RailDevice's class name and the
   * inherited transient type, the same arguments Product uses, and adds a string displayName to
   * it. Later calls return the instance cached in this class's own field.
   */
  @Override
  public ComplexType transientType() {
    if (TRANSIENT_TYPE == null) {
      // TRANSIENT_TYPE is published only after displayName is added, so no reader sees the type
      // without it.
      DefaultComplexType complexType = new DefaultComplexType(NAMESPACE.getQName("Product_Transient"), RailDevice.class.getName(), 0, super.transientType());
      complexType.addAttributeType(ID_DISPLAYNAME, StringType.getDefString());
      TRANSIENT_TYPE = complexType;
    }
    return TRANSIENT_TYPE;
  }

  @Override
  public Object transientGet(int index) {
    // The == test compares references, so it matches only the QName instance registered in
    // transientType as this class's ID_DISPLAYNAME.
    QName attrName = transientType().getAttributeName(index);
    if (attrName == ID_DISPLAYNAME) {
      SystemManager sysMan = SystemManager.getInstance();
      // Example: a French locale yields "fr", and the LocalName keyed "fr" supplies the display
      // name.
      String lang = sysMan.getLocale().getLanguage();
      LocalName localName = getLocalName(new SimpleKey(lang));
      if (localName == null) {
        // With no local name for the language, the name attribute is returned.
        return getName();
      } else {
        return localName.getName();
      }
    } else {
      // Every other index belongs to the inherited transient attributes and is answered by the
      // superclass.
      return super.transientGet(index);
    }
  }

}
