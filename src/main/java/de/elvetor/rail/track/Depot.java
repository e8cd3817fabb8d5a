/*
 * Depot models a keyed tree node whose only key attribute is a QName name and whose children are
 * WagonCfg entries, all reached through SequenceModel calls keyed by the QName constants below.
 * The device address is kept beside that data in a plain field.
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

import java.net.InetAddress;
import java.util.Collection;
import java.util.Hashtable;

public class Depot extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail-track.xsd");
  public final static QName ID_NAME = NAMESPACE.getQName("name");
  public final static QName ID_WAGONCFG = NAMESPACE.getQName("wagonCfg");

  /**
   * This is held outside the attribute array, because DEPOT_TYPE declares only the name key and
   * the wagonCfg relation, so this value is not part of the typed model data.
   */
  private InetAddress deviceAddress;
  /**
   * Built once per instance against this model and the wagonCfg relation; getWagonCfgs returns
   * this same object on every call.
   */
  private final Collection<WagonCfg> wagonCfgs = new ModelCollection<>(ID_WAGONCFG, this);

  public Depot(Key key) {
    super(key, PiRailTrackFactory.DEPOT_TYPE, null, null, null);
  }

  protected Depot(Key key, ComplexType type, Object[] attributes, Hashtable<QName, Object> contextAttrs, ChildList childList) {
    super(key, type, attributes, contextAttrs, childList);
  }

  public Depot(Key key, Object[] attrValues, Hashtable<QName, Object> contextAttrs, ChildList childNodes) {
    super(key, PiRailTrackFactory.DEPOT_TYPE, attrValues, contextAttrs, childNodes);
  }

  /**
   * The name is the key attribute at index 0 of DEPOT_TYPE, declared with QNameType, hence the
   * cast to QName.
   */
  public QName getName() {
    return (QName) get(ID_NAME);
  }

  public WagonCfg getWagonCfg(Key id) {
    return (WagonCfg) get(ID_WAGONCFG, id);
  }

  public void addWagonCfg(WagonCfg child) {
    add(ID_WAGONCFG, child);
  }

  public void removeWagonCfg(WagonCfg child) {
    remove(ID_WAGONCFG, child);
  }

  public ModelIterator<WagonCfg> wagonCfgIter() {
    return (ModelIterator<WagonCfg>) iterator(ID_WAGONCFG, null);
  }

  /**
   * Returns the number of wagon configurations.
   */
  public int wagonCfgCount() {
    return childCount(ID_WAGONCFG);
  }

  public Collection<WagonCfg> getWagonCfgs() {
    return wagonCfgs;
  }

  public InetAddress getDeviceAddress() {
    return deviceAddress;
  }

  public void setDeviceAddress(InetAddress deviceAddress) {
    this.deviceAddress = deviceAddress;
  }
}
