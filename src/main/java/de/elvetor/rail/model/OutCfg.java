/*
 * Output configuration node that combines the stored id, pin and type attributes with a link to an
 * OutPin held in a plain field. The kind, product, productPin, action and label attributes are not
 * stored. transientType declares them once, and transientGet computes each one from connectedPin
 * whenever it is read. setConnectedPin fires change events for these derived attributes so that
 * observers refresh. getLabel builds the display text from glossary strings and requires a
 * non-null id.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;

public class OutCfg extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_PIN = NAMESPACE.getQName("pin");
  public static final QName ID_TYPE = NAMESPACE.getQName("type");
  public static final QName ID_KIND = NAMESPACE.getQName("kind");
  public static final QName ID_PRODUCT = NAMESPACE.getQName("product");
  public static final QName ID_PRODUCT_PIN = NAMESPACE.getQName("productPin");
  public static final QName ID_ACTION = NAMESPACE.getQName("action");
  public static final QName ID_LABEL = NAMESPACE.getQName("label");

  /**
   * Not a model attribute. Null means the output is open. Only setConnectedPin changes it, and
   * that method also fires the matching change events.
   */
  private OutPin connectedPin = null;
  /**
   * Public static and shared by every OutCfg. transientType assigns it on the first call.
   */
  public static ComplexType TRANSIENT_TYPE;

  public OutCfg(Key key) {
    super(key, PiRailFactory.OUTCFG_TYPE, null, null, null);
  }

  public OutCfg(Key key, Object[] initData, Hashtable<QName, Object> attributeMap, ChildList children) {
    super(key, PiRailFactory.OUTCFG_TYPE, initData, attributeMap, children);
  }

  protected OutCfg(Key key, ComplexType type, Object[] initData, Hashtable<QName, Object> attributeMap, ChildList children) {
    super(key, type, initData, attributeMap, children);
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public Integer getPin() {
    return (Integer) get(ID_PIN);
  }

  public void setPin(Integer value) {
    set(ID_PIN, value);
  }

  public OutType getType() {
    return (OutType) get(ID_TYPE);
  }

  public void setType(OutType value) {
    set(ID_TYPE, value);
  }

  @Override
  public ComplexType transientType() {
    // Built lazily once and shared by all instances. The static field is assigned after the
    // attributes are added, so a parallel first call cannot see an incomplete type.
    if (TRANSIENT_TYPE == null) {
      DefaultComplexType defType = new DefaultComplexType(NAMESPACE.getQName("OutCfg_Transient"), OutCfg.class.getName(), 0);
      defType.addAttributeType(ID_KIND, StringType.getDefString());
      defType.addAttributeType(ID_PRODUCT, QNameType.getQName());
      defType.addAttributeType(ID_PRODUCT_PIN, QNameType.getQName());
      defType.addAttributeType(ID_ACTION, StringType.getDefString());
      defType.addAttributeType(ID_LABEL, StringType.getDefString());
      TRANSIENT_TYPE = defType;
    }
    return TRANSIENT_TYPE;
  }

  /**
   * The productPin attribute is the connected pin's own id, or null when no pin is connected.
   */
  private QName getProductPin(OutPin connectedPin) {
    if (connectedPin == null) return null;
    return connectedPin.getId();
  }

  /**
   * The product is the id of the connected pin's parent, which is cast to ItemConn. The result is
   * null when no pin is connected or the pin has no parent.
   */
  private QName getProduct(OutPin connectedPin) {
    if (connectedPin == null) return null;
    ItemConn itemConn = (ItemConn) connectedPin.getParent(false);
    if (itemConn == null) return null;
    return itemConn.getId();
  }

  /**
   * Attribute names are compared by reference with the constants, and kind is always "Out".
   * Example: when the index resolves to ID_ACTION, the localized attach_BTN text is returned while
   * unconnected and the detach_BTN text once a pin is connected. Indices outside the transient set
   * go to super.
   */
  @Override
  public Object transientGet(int attributeIndex) {
    QName key = transientType().getAttributeName(attributeIndex);
    if (key == ID_KIND) return "Out";
    else if (key == ID_PRODUCT) return getProduct(connectedPin);
    else if (key == ID_PRODUCT_PIN) return getProductPin(connectedPin);
    else if (key == ID_ACTION) {
      String res;
      if (connectedPin == null) res = "attach_BTN";
      else res = "detach_BTN";
      return SystemManager.getInstance().getLocalizedMessage(res, null, null);
    }
    else if (key == ID_LABEL) return getLabel();
    else return super.transientGet(attributeIndex);
  }

  public OutPin getConnectedPin() {
    return connectedPin;
  }

  /**
   * Events fire only when a different pin object is assigned, so reassigning the same pin is
   * silent. The action event carries the pins themselves rather than the localized texts. The
   * label event always reports null as its old value.
   */
  public void setConnectedPin(OutPin connectedPin) {
    OutPin oldPin = this.connectedPin;
    this.connectedPin = connectedPin;
    if (oldPin != connectedPin) {
      fireDataChanged(ID_PRODUCT, getProduct(oldPin), getProduct(connectedPin));
      fireDataChanged(ID_PRODUCT_PIN, getProductPin(oldPin), getProductPin(connectedPin));
      fireDataChanged(ID_ACTION, oldPin, connectedPin);
      fireDataChanged(ID_LABEL, null, getLabel());
    }
  }

  /**
   * Connected form is "<id>: <outputPin> #<pin> (<type>) <--> <product>.<productPin>"; it needs a
   * non-null id; when the connected pin has no parent, the product part is left out.
   */
  public String getLabel() {
    String res = SystemManager.getInstance().getGlossaryString("outputPin");
    if (connectedPin == null) {
      String strClose = SystemManager.getInstance().getGlossaryString("pinOPEN");
      return this.getId().getName()+ ": " + res + " #" + getPin() + " (" + getType() + ")" + " <--> "+strClose;
    } else {
      QName product = getProduct(connectedPin);
      return this.getId().getName()+ ": "+ res + " #" + getPin() + " (" + getType() + ")" + " <--> "
              + (product == null ? "" : product.getName() + ".") + getProductPin(connectedPin).getName();
    }
  }

  /**
   * Returns 0 when the pin attribute is unset.
   */
  public int getPinInt() {
    Integer pin = getPin();
    if (pin == null) return 0;
    return pin;
  }

  @Override
  public String toString() {
    return  "OutCfg " + getLabel();
  }

  @Override
  public boolean isContentAllowed() {
    return false;
  }

}
