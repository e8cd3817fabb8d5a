/*
 * Root configuration of one track device and the implementation of DeviceConfig. Three single
 * children (panel config, railroad config, action config) are replaced with setChild, while
 * timetables and digital configs are repeatable and kept in ModelCollections. The track messages
 * are read from children under PiRailTrackFactory.ID_TRACKMSG. The device network address is a
 * plain Java field outside the model tree, so it is held only in this object.
 */
package de.elvetor.rail.track;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.device.DeviceConfig;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.TrackMsg;

import java.net.InetAddress;
import java.util.Collection;
import java.util.Hashtable;

public class TrackCfg extends SequenceModel implements DeviceConfig {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail-track.xsd");

  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_VERSION = NAMESPACE.getQName("version");
  public static final QName ID_PANELCFG = NAMESPACE.getQName("panelCfg");
  public static final QName ID_RAILROADCFG = NAMESPACE.getQName("railroadCfg");
  public static final QName ID_TIMETABLE = NAMESPACE.getQName("timetable");
  public static final QName ID_ACTIONCFG = NAMESPACE.getQName("actionCfg");
  public static final QName ID_DIGITAL = NAMESPACE.getQName("digital");

  /**
   * Collection views built in each constructor with the child QName and this model; the getters
   * return these same instances.
   */
  private final Collection<Timetable> timetables;
  private final Collection<Cfg> digitals;
  /**
   * Set only through setDeviceAddress or the QName/InetAddress constructor, and null until then.
   */
  private InetAddress deviceAddress;

  public TrackCfg(Key key) {
    super( key, PiRailTrackFactory.TRACKCFG_TYPE, null, null, null );
    timetables = new ModelCollection<Timetable>(TrackCfg.ID_TIMETABLE, this);
    digitals = new ModelCollection<Cfg>(TrackCfg.ID_DIGITAL, this);
  }

  protected TrackCfg( Key key, ComplexType complexType, Object[] qNames, Hashtable<QName, Object> hashtable, ChildList childList ) {
    super( key, complexType, qNames, hashtable, childList );
    timetables = new ModelCollection<Timetable>(TrackCfg.ID_TIMETABLE, this);
    digitals = new ModelCollection<Cfg>(TrackCfg.ID_DIGITAL, this);
  }

  public TrackCfg(Key key, Object[] /* QName of attribute and element children*/ qNames_, Hashtable<QName, Object> attributes_, ChildList childElements) {
    super( key, PiRailTrackFactory.TRACKCFG_TYPE, qNames_, attributes_, childElements );
    timetables = new ModelCollection<Timetable>(TrackCfg.ID_TIMETABLE, this);
    digitals = new ModelCollection<Cfg>(TrackCfg.ID_DIGITAL, this);
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public Integer getVersion() {
    return (Integer) get(ID_VERSION);
  }

  public void setVersion(Integer version) {
    set(ID_VERSION, version);
  }

  /**
   * Reads the single panel config child with a null key; setPanelCfg replaces it through setChild,
   * not add.
   */
  public PanelCfg getPanelCfg() {
    return (PanelCfg) get(ID_PANELCFG, null);
  }

  public void setPanelCfg(PanelCfg aPanelCfg) {
    setChild(ID_PANELCFG, aPanelCfg);
  }

  public RailroadCfg getRailroadCfg() {
    return (RailroadCfg) get(ID_RAILROADCFG, null);
  }

  public void setRailroadCfg(RailroadCfg aRailroadCfg) {
    setChild(ID_RAILROADCFG, aRailroadCfg);
  }

  public Cfg getActionCfg() {
    return (Cfg) get(ID_ACTIONCFG, null);
  }

  public void setActionCfg(Cfg aActionCfg) {
    setChild(ID_ACTIONCFG, aActionCfg);
  }

  public Timetable getTimetable(Key key) {
    return (Timetable) get(ID_TIMETABLE, key);
  }

  public void addTimetable(Timetable mTimetable) {
    add(ID_TIMETABLE, mTimetable);
  }

  public void removeTimetable(Timetable mTimetable) {
    remove(ID_TIMETABLE, mTimetable);
  }

  public ModelIterator<Timetable> timetableIter() {
    return (ModelIterator<Timetable>) iterator(ID_TIMETABLE, null);
  }

  public int timetableCount() {
    return childCount(ID_TIMETABLE);
  }

  public Collection<Timetable> getTimetables() {
    return timetables;
  }

  public Cfg getDigital(Key key) {
    return (Cfg) get(ID_DIGITAL, key);
  }

  public void addDigital(Cfg mCfg) {
    add(ID_DIGITAL, mCfg);
  }

  public void removeDigital(Cfg mCfg) {
    remove(ID_DIGITAL, mCfg);
  }

  public ModelIterator<Cfg> digitalIter() {
    return (ModelIterator<Cfg>) iterator(ID_DIGITAL, null);
  }

  public int digitalCount() {
    return childCount(ID_DIGITAL);
  }

  public Collection<Cfg> getDigitals() {
    return digitals;
  }

  /**
   * Passing trackID to this(Key) works because a QName is accepted as a Key, so the id doubles as
   * the model key before the address is stored.
   */
  public TrackCfg(QName trackID, InetAddress location) {
    this(trackID);
    setDeviceAddress(location);
  }

  @Override
  public InetAddress getDeviceAddress() {
    return deviceAddress;
  }

  @Override
  public void setDeviceAddress(InetAddress deviceAddress) {
    this.deviceAddress = deviceAddress;
  }

  /**
   * Matches by reference with ==, so only the identical QName instance is found; it returns the
   * first match or null.
   */
  public Cfg findDigital(QName requestedID) {
    for (Cfg aDigital : digitalIter()) {
      if (aDigital.getId() == requestedID) {
        return aDigital;
      }
    }
    return null;
  }

  /**
   * Track messages use a QName from the factory rather than one of this class's constants, and are
   * read by key like the other repeatable children.
   */
  public TrackMsg getTrackMsg( Key key) {
    return (TrackMsg) get( PiRailTrackFactory.ID_TRACKMSG, key);
  }

  public ModelIterator<TrackMsg> trackMsgIter() {
    // No cast is needed here; the iterator result is assigned straight to the typed return value.
    return iterator( PiRailTrackFactory.ID_TRACKMSG, null);
  }

}
