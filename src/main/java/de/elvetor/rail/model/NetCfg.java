/*
 * Network configuration node holding an id and a list of WifiCfg children stored under the wifiCfg
 * name. Adding, removing, looking up, counting and iterating all use the inherited child
 * operations keyed by ID_WIFICFG. getWifiCfgs returns a collection bound to that same child name
 * and this node. The convenience constructor builds one WifiCfg from ssid and password, adds it,
 * and then sets the id.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Collection;
import java.util.Hashtable;

public class NetCfg extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_WIFICFG = NAMESPACE.getQName("wifiCfg");

  /**
   * Created once per node with ID_WIFICFG and this node, the same child name the add, remove,
   * lookup and iterator methods use.
   */
  private final Collection<WifiCfg> wifiCfgs = new ModelCollection<WifiCfg>(ID_WIFICFG, this);

  public NetCfg() {
    super(null, PiRailFactory.NETCFG_TYPE, null, null, null);
  }

  protected NetCfg(Key key, ComplexType type, Object[] initData, Hashtable<QName, Object> attributeMap, ChildList children) {
    super(key, type, initData, attributeMap, children);
  }

  public NetCfg(Key key, Object[] initData, Hashtable<QName, Object> attributeMap, ChildList children) {
    super(key, PiRailFactory.NETCFG_TYPE, initData, attributeMap, children);
  }

  public String getId() {
    return (String) get(ID_ID);
  }

  public void setId(String value) {
    set(ID_ID, value);
  }

  /**
   * Finds one WifiCfg child by its key within the children stored under ID_WIFICFG.
   */
  public WifiCfg getWifiCfg(Key key) {
    return (WifiCfg) get(ID_WIFICFG, key);
  }

  public void addWifiCfg(WifiCfg wifiCfg) {
    add(ID_WIFICFG, wifiCfg);
  }

  public void removeWifiCfg(WifiCfg wifiCfg) {
    remove(ID_WIFICFG, wifiCfg);
  }

  public ModelIterator<WifiCfg> wifiCfgIter() {
    return iterator(ID_WIFICFG, null);
  }

  public int wifiCfgCount() {
    return childCount(ID_WIFICFG);
  }

  public Collection<WifiCfg> getWifiCfgs() {
    return this.wifiCfgs;
  }

  /**
   * Exactly one WifiCfg is added. More networks must be added later through addWifiCfg.
   */
  public NetCfg(String ssid, String pass, String id) {
    this();
    WifiCfg wifiCfg = new WifiCfg();
    wifiCfg.setSsid(ssid);
    wifiCfg.setPass(pass);
    this.addWifiCfg(wifiCfg);
    this.setId(id);
  }
}
