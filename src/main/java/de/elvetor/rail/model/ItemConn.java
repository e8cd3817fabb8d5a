package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelIteratorCollection;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

/**
 * One connected item (a product instance): its output and input pins, its ports and its
 * parameters. The actions of the item are siblings in the Cfg whose itemID is this item's id.
 */
public class ItemConn extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_INPIN = NAMESPACE.getQName("inPin");
  public static final QName ID_OUTPIN = NAMESPACE.getQName("outPin");
  public static final QName ID_PARAM = NAMESPACE.getQName("param");
  public static final QName ID_PORT = NAMESPACE.getQName("port");
  public static final QName ID_PRODUCT = NAMESPACE.getQName("product");

  private static ActionFilter actionFilter = new ActionFilter();

  private final Collection<OutPin> outPins = new ModelCollection<>(ID_OUTPIN, this);
  private final Collection<InPin> inPins = new ModelCollection<>(ID_INPIN, this);
  private final Collection<Port> ports = new ModelCollection<>(ID_PORT, this);
  private final Collection<Param> params = new ModelCollection<>(ID_PARAM, this);

  public ItemConn(Key id) {
    super(id, PiRailFactory.ITEMCONN_TYPE, null, null, null);
  }

  public ItemConn(Key id, Object[] attrValues, Hashtable<QName,Object> anyAttribs, ChildList children) {
    super(id, PiRailFactory.ITEMCONN_TYPE, attrValues, anyAttribs, children);
  }

  protected ItemConn(Key id, ComplexType type, Object[] attrValues, Hashtable<QName,Object> anyAttribs, ChildList children) {
    super(id, type, attrValues, anyAttribs, children);
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public QName getProduct() {
    return (QName) get(ID_PRODUCT);
  }

  public void setProduct(QName value) {
    set(ID_PRODUCT, value);
  }

  public OutPin getOutPin(Key id) {
    return (OutPin) get(ID_OUTPIN, id);
  }

  public void addOutPin(OutPin child) {
    add(ID_OUTPIN, child);
  }

  public void removeOutPin(OutPin child) {
    remove(ID_OUTPIN, child);
  }

  public ModelIterator<OutPin> outPinIter() {
    return iterator(ID_OUTPIN, null);
  }

  public int outPinCount() {
    return childCount(ID_OUTPIN);
  }

  public Collection<OutPin> getOutPins() {
    return outPins;
  }

  public InPin getInPin(Key id) {
    return (InPin) get(ID_INPIN, id);
  }

  public void addInPin(InPin child) {
    add(ID_INPIN, child);
  }

  public void removeInPin(InPin child) {
    remove(ID_INPIN, child);
  }

  public ModelIterator<InPin> inPinIter() {
    return iterator(ID_INPIN, null);
  }

  public int inPinCount() {
    return childCount(ID_INPIN);
  }

  public Collection<InPin> getInPins() {
    return inPins;
  }

  public Port getPort(Key id) {
    return (Port) get(ID_PORT, id);
  }

  public void addPort(Port child) {
    add(ID_PORT, child);
  }

  public void removePort(Port child) {
    remove(ID_PORT, child);
  }

  public ModelIterator<Port> portIter() {
    return iterator(ID_PORT, null);
  }

  public int portCount() {
    return childCount(ID_PORT);
  }

  public Collection<Port> getPorts() {
    return ports;
  }

  public Param getParam(Key id) {
    return (Param) get(ID_PARAM, id);
  }

  public void addParam(Param child) {
    add(ID_PARAM, child);
  }

  public void removeParam(Param child) {
    remove(ID_PARAM, child);
  }

  public ModelIterator<Param> paramIter() {
    return iterator(ID_PARAM, null);
  }

  public int paramCount() {
    return childCount(ID_PARAM);
  }

  public Collection<Param> getParams() {
    return params;
  }

  public String getName() {
    QName id = getId();
    if (id == null) return null;
    return id.getName();
  }

  /**
   * The Cfg holding this item, or null when the item belongs to a Product or has no parent.
   */
  public Cfg getCfg() {
    Model parent = getParent(false);
    if (parent instanceof Cfg) {
      return (Cfg) parent;
    }
    return null;
  }

  /**
   * Searches the item's own output pins first, then the output pins inside its ports.
   */
  public OutPin getOutPinRecursive(QName pinID) {
    if (pinID == null) return null;
    for (OutPin outPin : outPinRecursiveIter()) {
      if (outPin.getId() == pinID) {
        return outPin;
      }
    }
    return null;
  }

  /**
   * Searches the item's own input pins first, then the input pins inside its ports.
   */
  public InPin getInPinRecursive(QName inID) {
    if (inID == null) return null;
    for (InPin inPin : inPinIter()) {
      if (inPin.getId() == inID) {
        return inPin;
      }
    }
    for (Port port : portIter()) {
      for (Object child : port.iterator(Port.ID_INPIN, null)) {
        if (((InPin) child).getId() == inID) {
          return (InPin) child;
        }
      }
    }
    return null;
  }

  /**
   * All output pins: the item's own, then those inside its ports.
   */
  public ModelIterator<OutPin> outPinRecursiveIter() {
    List<OutPin> outPins = new ArrayList<OutPin>();
    for (OutPin outPin : outPinIter()) {
      outPins.add(outPin);
    }
    for (Port port : portIter()) {
      for (Object child : port.iterator(Port.ID_OUTPIN, null)) {
        outPins.add((OutPin) child);
      }
    }
    return new ModelIteratorCollection<OutPin>(outPins, null);
  }

  /**
   * The parameters whose type is type1 or, if not null, type2.
   */
  public ModelIterator<Param> varIter(ValueType type1, ValueType type2) {
    List<Param> vars = new ArrayList<Param>();
    for (Param param : paramIter()) {
      ValueType type = param.getType();
      if ((type == type1) || ((type2 != null) && (type == type2))) {
        vars.add(param);
      }
    }
    return new ModelIteratorCollection<Param>(vars, null);
  }

  /**
   * The value type of the parameter or, if there is none, of the item's action with that id;
   * null if neither exists.
   */
  public ValueType getValueType(QName paramID) {
    if (paramID == null) return null;
    for (Param param : paramIter()) {
      if (param.getId() == paramID) {
        return param.getType();
      }
    }
    Action action = getAction(paramID);
    if (action != null) {
      return action.getValueType();
    }
    return null;
  }

  /**
   * The action of this item with the given id, or null.
   */
  public Action getAction(QName id) {
    if (id == null) return null;
    for (Action action : itemActions()) {
      if (action.getId() == id) {
        return action;
      }
    }
    return null;
  }

  /**
   * The actions belonging to this item. The result is a snapshot, so the actions may be removed
   * while iterating.
   */
  public ModelIterator<Model> itemActionIter() {
    List<Model> actions = new ArrayList<Model>(itemActions());
    return new ModelIteratorCollection<Model>(actions, null);
  }

  /**
   * Actions whose itemID is this id: from the parent Cfg or, for a Product's item, from the
   * product configurations beside it.
   */
  private List<Action> itemActions() {
    List<Action> actions = new ArrayList<Action>();
    QName id = getId();
    Model parent = getParent(false);
    if (parent instanceof Cfg) {
      collectActions(parent, id, actions);
    }
    else if (parent != null) {
      ModelIterator iter = parent.iterator(null, null);
      while (iter.hasNext()) {
        Model sibling = (Model) iter.next();
        if (sibling != this) {
          collectActions(sibling, id, actions);
        }
      }
    }
    return actions;
  }

  private static void collectActions(Model actionParent, QName itemID, List<Action> actions) {
    ModelIterator iter = actionParent.iterator(null, actionFilter);
    while (iter.hasNext()) {
      Action action = (Action) iter.next();
      if (action.getItemID() == itemID) {
        actions.add(action);
      }
    }
  }

  public void addParamChar(QName id, char value) {
    addParam(new Param(id, value));
  }

  public void addParamInt(QName id, int value) {
    addParam(new Param(id, value));
  }

  @Override
  public boolean isContentAllowed() {
    return false;
  }
}
