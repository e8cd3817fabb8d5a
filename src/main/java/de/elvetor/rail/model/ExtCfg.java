/*
 * Models the configuration of an extension chip. It has scalar attributes for id, port mode, port,
 * bus address and item id, plus three keyed child lists of port, output and input configurations.
 * Each child list has its own get, add, remove, iterate and count methods and a collection view.
 * Two computed attributes, kind and label, are provided through a transient type that all
 * instances share. The label is rebuilt from the id, bus address and type, and a change event for
 * it is raised whenever one of the last two changes.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.system.base.SystemManager;

import java.util.Collection;
import java.util.Hashtable;

public class ExtCfg extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  /**
   * Keys for this element's attributes and child lists, all in the pi-rail namespace.
   */
  public static final QName ID_BUSADDR = NAMESPACE.getQName("busAddr");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_INCFG = NAMESPACE.getQName("inCfg");
  public static final QName ID_ITEMID = NAMESPACE.getQName("itemID");
  public static final QName ID_OUTCFG = NAMESPACE.getQName("outCfg");
  public static final QName ID_PORT = NAMESPACE.getQName("port");
  public static final QName ID_PORTCFG = NAMESPACE.getQName("portCfg");
  public static final QName ID_TYPE = NAMESPACE.getQName("type");

  /**
   * Shared by every instance. It stays null until the first call to transientType creates it.
   */
  public static ComplexType TRANSIENT_TYPE;
  /**
   * Keys of the computed attributes, which exist only in the transient type.
   */
  public static final QName ID_KIND = NAMESPACE.getQName("kind");
  public static final QName ID_LABEL = NAMESPACE.getQName("label");

  /**
   * Collection views of the three child lists, each built on this model and the matching child
   * key.
   */
  private final Collection<PortCfg> portCfgs = new ModelCollection<>(ID_PORTCFG, this);
  private final Collection<OutCfg> outCfgs = new ModelCollection<>(ID_OUTCFG, this);
  private final Collection<InCfg> inCfgs = new ModelCollection<>(ID_INCFG, this);

  public ExtCfg(Key id) {
    super(id, PiRailFactory.EXTCFG_TYPE, null, null, null);
  }

  protected ExtCfg(Key key, ComplexType type, Object[] attributes, Hashtable<QName,Object> childLists, ChildList extraChildren) {
    super(key, type, attributes, childLists, extraChildren);
  }

  public ExtCfg(Key key, Object[] attributes, Hashtable<QName,Object> childLists, ChildList extraChildren) {
    super(key, PiRailFactory.EXTCFG_TYPE, attributes, childLists, extraChildren);
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public PortMode getType() {
    return (PortMode) get(ID_TYPE);
  }

  public void setType(PortMode type) {
    set(ID_TYPE, type);
  }

  public QName getPort() {
    return (QName) get(ID_PORT);
  }

  public void setPort(QName port) {
    set(ID_PORT, port);
  }

  public Integer getBusAddr() {
    return (Integer) get(ID_BUSADDR);
  }

  public void setBusAddr(Integer busAddr) {
    set(ID_BUSADDR, busAddr);
  }

  public QName getItemID() {
    return (QName) get(ID_ITEMID);
  }

  public void setItemID(QName itemID) {
    set(ID_ITEMID, itemID);
  }

  public PortCfg getPortCfg(Key key) {
    return (PortCfg) get(ID_PORTCFG, key);
  }

  public void addPortCfg(PortCfg portCfg) {
    add(ID_PORTCFG, portCfg);
  }

  public void removePortCfg(PortCfg portCfg) {
    remove(ID_PORTCFG, portCfg);
  }

  public ModelIterator<PortCfg> portCfgIter() {
    return iterator(ID_PORTCFG, null);
  }

  public int portCfgCount() {
    return childCount(ID_PORTCFG);
  }

  public Collection<PortCfg> getPortCfgs() {
    return portCfgs;
  }

  public OutCfg getOutCfg(Key key) {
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
    return inCfgs;
  }

  /**
   * Describes the computed attributes under a type named ChipCfg_Transient, in the order kind,
   * then label.
   */
  @Override
  public ComplexType transientType() {
    // Created lazily under the class lock, so only one complete type is ever built and shared.
    synchronized (ExtCfg.class) {
      if (TRANSIENT_TYPE == null) {
        DefaultComplexType type = new DefaultComplexType(NAMESPACE.getQName("ChipCfg_Transient"), ExtCfg.class.getName(), 0);
        // Assigned after the attributes are added, so no thread sees a type without them.
        type.addAttributeType(ID_KIND, StringType.getDefString());
        type.addAttributeType(ID_LABEL, StringType.getDefString());
        TRANSIENT_TYPE = type;
      }

      return TRANSIENT_TYPE;
    }
  }

  /**
   * The index is resolved to a name through the transient type. Kind is always the text "Chip" and
   * label is computed on each call; any other name falls back to the superclass.
   */
  @Override
  public Object transientGet(int index) {
    QName attrName = transientType().getAttributeName(index);
    if (attrName == ID_KIND) {
      return "Chip";
    } else if (attrName == ID_LABEL) {
      return getLabel();
    }
    return super.transientGet(index);
  }

  @Override
  protected void fireEvent(int eventType, Object source, QName attributeName, Object oldModelID, Object newModelID) {
    // The superclass event goes out first, and only after that does the derived label change
    // follow.
    super.fireEvent(eventType, source, attributeName, oldModelID, newModelID);
    // Label is built from bus address and type
    if ((attributeName == ID_BUSADDR) || (attributeName == ID_TYPE)) {
      fireDataChanged(ID_LABEL, null, getLabel());
    }
  }

  /**
   * Example: id X, bus address 32 and type T give "X: " plus the localized address word and "32
   * (T)". An unset bus address or type prints as "null".
   */
  public String getLabel() {
    String txtAddress = SystemManager.getInstance().getGlossaryString("address");
    return getId().getName()+": "+txtAddress+" "+getBusAddr()+" ("+getType()+")";
  }

  /**
   * An unset bus address reads as 0, so callers get a plain int without a null check.
   */
  public int getBusAddrInt() {
    Integer busAddr = getBusAddr();
    if (busAddr == null) {
      return 0;
    } else {
      return busAddr;
    }
  }

}
