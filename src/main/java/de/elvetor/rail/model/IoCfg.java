/*
 * Models a device's IO configuration as a tree node with two string attributes and four keyed
 * child lists: ports, extensions, outputs and inputs. Each child kind gets the same accessors,
 * which are lookup by Key, add, remove, iterator, count and a Collection view. All of them reach
 * their list through a single QName constant. Each Collection field is built with this node and
 * the same QName that the methods use, so the two paths address one child list per kind.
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

/**
 * IO configuration of a device (root of ioCfg.xml): its ports, extensions, outputs and inputs.
 */
public class IoCfg extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_EXTCFG = NAMESPACE.getQName("extCfg");
  public static final QName ID_FW = NAMESPACE.getQName("fw");
  public static final QName ID_INCFG = NAMESPACE.getQName("inCfg");
  public static final QName ID_OUTCFG = NAMESPACE.getQName("outCfg");
  public static final QName ID_PORTCFG = NAMESPACE.getQName("portCfg");
  public static final QName ID_VERSION = NAMESPACE.getQName("version");

  /**
   * These are created once per instance with this node as owner, and the getters return the same
   * object on every call.
   */
  private final Collection<PortCfg> portCfgs = new ModelCollection<>(ID_PORTCFG, this);
  private final Collection<ExtCfg> extCfgs = new ModelCollection<>(ID_EXTCFG, this);
  private final Collection<OutCfg> outCfgs = new ModelCollection<>(ID_OUTCFG, this);
  private final Collection<InCfg> inCfgs = new ModelCollection<>(ID_INCFG, this);

  /**
   * A root node starts with a null key and no attributes or children.
   */
  public IoCfg() {
    super(null, PiRailFactory.IOCFG_TYPE, null, null, null);
  }

  /**
   * Protected so that a subtype can supply its own ComplexType.
   */
  protected IoCfg(Key key, ComplexType type, Object[] attributes, Hashtable<QName,Object> anyAttribs, ChildList children) {
    super(key, type, attributes, anyAttribs, children);
  }

  public IoCfg(Key key, Object[] attributes, Hashtable<QName,Object> anyAttribs, ChildList children) {
    super(key, PiRailFactory.IOCFG_TYPE, attributes, anyAttribs, children);
  }

  public String getFw() {
    return (String) get(ID_FW);
  }

  public void setFw(String fw) {
    set(ID_FW, fw);
  }

  public String getVersion() {
    return (String) get(ID_VERSION);
  }

  public void setVersion(String version) {
    set(ID_VERSION, version);
  }

  public PortCfg getPortCfg(Key key) {
    // The lookup covers only the portCfg children, and the cast throws a ClassCastException if
    // another model type sits under ID_PORTCFG.
    return (PortCfg) get(ID_PORTCFG, key);
  }

  public void addPortCfg(PortCfg portCfg) {
    add(ID_PORTCFG, portCfg);
  }

  public void removePortCfg(PortCfg portCfg) {
    remove(ID_PORTCFG, portCfg);
  }

  public ModelIterator<PortCfg> portCfgIter() {
    // The second argument is the filter slot (ItemConn passes an ActionFilter there), so null
    // returns every portCfg child.
    return iterator(ID_PORTCFG, null);
  }

  public int portCfgCount() {
    // Only children under ID_PORTCFG are counted, not the extension, output or input entries.
    return childCount(ID_PORTCFG);
  }

  public Collection<PortCfg> getPortCfgs() {
    return portCfgs;
  }

  public ExtCfg getExtCfg(Key key) {
    // This and the next five accessors follow the portCfg pattern, keyed by ID_EXTCFG.
    return (ExtCfg) get(ID_EXTCFG, key);
  }

  public void addExtCfg(ExtCfg extCfg) {
    add(ID_EXTCFG, extCfg);
  }

  public void removeExtCfg(ExtCfg extCfg) {
    remove(ID_EXTCFG, extCfg);
  }

  public ModelIterator<ExtCfg> extCfgIter() {
    return iterator(ID_EXTCFG, null);
  }

  public int extCfgCount() {
    return childCount(ID_EXTCFG);
  }

  public Collection<ExtCfg> getExtCfgs() {
    return extCfgs;
  }

  public OutCfg getOutCfg(Key key) {
    // These follow the same pattern for the outCfg list under ID_OUTCFG.
    return (OutCfg) get(ID_OUTCFG, key);
  }

  public void addOutCfg(OutCfg outCfg) {
    add(ID_OUTCFG, outCfg);
  }

  public void removeOutCfg(OutCfg outCfg) {
    remove(ID_OUTCFG, outCfg);
  }

  public ModelIterator<OutCfg> outCfgIter() {
    return iterator(ID_OUTCFG, null);
  }

  public int outCfgCount() {
    return childCount(ID_OUTCFG);
  }

  public Collection<OutCfg> getOutCfgs() {
    return outCfgs;
  }

  public InCfg getInCfg(Key key) {
    // These follow the same pattern for the inCfg list under ID_INCFG.
    return (InCfg) get(ID_INCFG, key);
  }

  public void addInCfg(InCfg inCfg) {
    add(ID_INCFG, inCfg);
  }

  public void removeInCfg(InCfg inCfg) {
    remove(ID_INCFG, inCfg);
  }

  public ModelIterator<InCfg> inCfgIter() {
    return iterator(ID_INCFG, null);
  }

  public int inCfgCount() {
    return childCount(ID_INCFG);
  }

  public Collection<InCfg> getInCfgs() {
    // This returns the field built at construction, not a fresh copy of the current inputs.
    return inCfgs;
  }

  @Override
  public boolean isContentAllowed() {
    return false;
  }
}
