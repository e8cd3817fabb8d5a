/*
 * Holds the configuration of one numbered input pin, with a stored id, a pin number and a pullup
 * flag. It can be linked at runtime to an InPin kept in a plain field. The linked pin drives
 * read-only transient attributes: kind, product, productPin, an attach/detach action caption and a
 * label. transientGet answers these by data index through a shared transient type. setConnectedPin
 * fires change events for each derived attribute so observers refresh.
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

public class InCfg extends SequenceModel {


  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_PIN = NAMESPACE.getQName("pin");
  public static final QName ID_PULLUP = NAMESPACE.getQName("pullup");

  public static final QName ID_KIND = NAMESPACE.getQName("kind");
  public static final QName ID_PRODUCT = NAMESPACE.getQName("product");
  public static final QName ID_PRODUCT_PIN = NAMESPACE.getQName("productPin");
  public static final QName ID_ACTION = NAMESPACE.getQName("action");
  public static final QName ID_LABEL = NAMESPACE.getQName("label");

  /**
   * Stays null until the first transientType call builds and assigns it.
   */
  public static ComplexType TRANSIENT_TYPE = null;

  /**
   * Changed only through setConnectedPin, so change events are raised together with each switch.
   */
  private InPin connectedPin = null;


  public InCfg( Key id ) {
    super( id, PiRailFactory.INCFG_TYPE, null, null, null );
  }

  public InCfg( Key id, Object[] values, Hashtable<QName,Object> attributes, ChildList children ) {
    super( id, PiRailFactory.INCFG_TYPE, values, attributes, children );
  }

  protected InCfg( Key id, ComplexType type, Object[] values, Hashtable<QName,Object> attributes, ChildList children ) {
    super( id, type, values, attributes, children );
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public Integer getPin() {
    return (Integer) get(ID_PIN);
  }

  public void setPin( Integer value ) {
    set(ID_PIN, value);
  }

  public Boolean getPullup() {
    return (Boolean) get(ID_PULLUP);
  }

  public void setPullup( Boolean value ) {
    set(ID_PULLUP, value);
  }

  /**
   * The transient type is built once and shared by all instances through the static field; it is
   * assigned after its attributes are added.
   */
  public ComplexType transientType() {
    if (TRANSIENT_TYPE == null) {
      // transientGet maps data indexes back to these attribute names with this type's
      // getAttributeName.
      DefaultComplexType type = new DefaultComplexType( NAMESPACE.getQName( "InCfg_Transient" ), InCfg.class.getName(), 0 );
      type.addAttributeType( ID_KIND, StringType.getDefString() );
      type.addAttributeType( ID_PRODUCT, QNameType.getQName() );
      type.addAttributeType( ID_PRODUCT_PIN, QNameType.getQName() );
      type.addAttributeType( ID_ACTION, StringType.getDefString() );
      type.addAttributeType( ID_LABEL, StringType.getDefString() );
      TRANSIENT_TYPE = type;
    }
    return TRANSIENT_TYPE;
  }

  /**
   * Returns the linked pin's own id, or null when no pin is linked.
   */
  private QName getProductPin( InPin connectedPin ) {
    if (connectedPin == null) return null;
    return connectedPin.getId();
  }

  private QName getProduct( InPin connectedPin ) {
    Object pinParent;
    if (connectedPin == null) return null;
    // The product is the pin's parent, cast to ItemConn, and its id is returned. It is null when
    // there is no pin or no parent.
    pinParent = connectedPin.getParent(false);
    if (pinParent == null) return null;
    return ((ItemConn) pinParent).getId();
  }

  @Override
  public Object transientGet( int dataIndex ) {
    ComplexType type;
    QName attributeName;

    type = transientType();
    attributeName = type.getAttributeName( dataIndex );
    // Attribute names are compared by reference to the QName constants, and unknown indexes fall
    // through to the superclass.
    if (attributeName == ID_KIND) {
      return "In"; // static value
    }
    else if (attributeName == ID_PRODUCT) {
      return getProduct( connectedPin );
    }
    else if (attributeName == ID_PRODUCT_PIN) {
      return getProductPin( connectedPin );
    }
    else if (attributeName == ID_ACTION) {
      // The caption names the next possible step: attach while unlinked, detach while linked.
      if (connectedPin == null) {
        return SystemManager.getInstance().getLocalizedMessage( "attach_BTN", null, null );
      }
      else {
        return SystemManager.getInstance().getLocalizedMessage( "detach_BTN", null, null );
      }
    }
    else if (attributeName == ID_LABEL) {
      return getLabel();
    }
    else {
      return super.transientGet( dataIndex );
    }
  }

  public InPin getConnectedPin() {
    return connectedPin;
  }

  public void setConnectedPin( InPin connectedPin ) {
    InPin oldPin;

    oldPin = this.connectedPin;
    this.connectedPin = connectedPin;
    // Events fire only when the pin actually changes. The action event passes the pins themselves
    // as old and new values, and the label event passes null as its old value.
    if (oldPin != connectedPin) {
      fireDataChanged( ID_PRODUCT, getProduct( oldPin ), getProduct( connectedPin ) );
      fireDataChanged( ID_PRODUCT_PIN, getProductPin( oldPin ), getProductPin( connectedPin ) );
      fireDataChanged( ID_ACTION, oldPin, connectedPin );
      fireDataChanged( ID_LABEL, null, getLabel() );
    }
  }

  /**
   * Needs a non-null id; when connected but the pin has no ItemConn parent, the product part of
   * the label is omitted.
   */
  public String getLabel() {
    String outputTxt = SystemManager.getInstance().getGlossaryString( "inputPin" );
    if (connectedPin == null) {
      // Example: with id "S1", pin 4 and no linked pin, this gives "S1: <inputPin text> #4 <-->
      // <pinOPEN text>". With pin "in2" on ItemConn "lok1" linked, it ends "<--> lok1.in2".
      return getId().getName() + ": "+outputTxt+" #"+getPin()+" <--> "+SystemManager.getInstance().getGlossaryString( "pinOPEN" );
    }
    else {
      QName product = getProduct( connectedPin );
      return getId().getName() + ": "+outputTxt+" #"+getPin()+" <--> "+(product == null ? "" : product.getName()+".")+getProductPin( connectedPin ).getName();
    }
  }

  @Override
  public String toString() {
    return "InCfg " + getLabel();
  }

  @Override
  public boolean isContentAllowed() {
    // The node carries attributes only, never text content.
    return false;
  }

}
