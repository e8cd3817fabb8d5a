/*
 * Configures one port as a node with Param and PortPin children, plus transient attributes that
 * are computed rather than stored. Two pieces of outside state feed those attributes: the Port set
 * through setConnectedPort, and the Cfg set through setCfg. initTransient builds a filter on this
 * node's id, and transientChildIter applies it to the Cfg's ExtCfg children to answer the
 * portExtensions relation. setConnectedPort fires change events for product, productPin, action
 * and label so that views update. setCfg fires none, so refreshExt has to be called to announce
 * new extensions.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.AttributeFilter;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Filter;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelIteratorChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.system.base.SystemManager;

import java.util.Collection;
import java.util.Hashtable;

public class PortCfg extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  @SuppressWarnings("unused")
	public static final QName ID_ID = NAMESPACE.getQName( "id" );
  public static final QName ID_PARAM = NAMESPACE.getQName( "param" );
  public static final QName ID_PORTPIN = NAMESPACE.getQName( "portPin" );
  public static final QName ID_TYPE = NAMESPACE.getQName( "type" );

  public static final QName ID_KIND = NAMESPACE.getQName( "kind" );
  public static final QName ID_PRODUCT = NAMESPACE.getQName( "product" );
  public static final QName ID_PRODUCT_PIN = NAMESPACE.getQName( "productPin" );
  public static final QName ID_ACTION = NAMESPACE.getQName( "action" );
  public static final QName ID_LABEL = NAMESPACE.getQName( "label" );
  public static final QName ID_PORT_EXTENSIONS = NAMESPACE.getQName( "portExtensions" );
  /**
   * Live collection views over the param and portPin children, handed out directly by getParams
   * and getPortPins.
   */
  private final Collection<Param> params = new ModelCollection<Param>( ID_PARAM, this );
  private final Collection<PortPin> portPins = new ModelCollection<PortPin>( ID_PORTPIN, this );

  /**
   * A null value means the pin is open; product, productPin, action and label are all derived from
   * this field.
   */
  private Port connectedPort = null;
  /**
   * Source of the ExtCfg nodes listed under portExtensions; while it is null that relation is
   * empty.
   */
  private Cfg cfg = null;
  private Filter portIDFilter;

  public static ComplexType TRANSIENT_TYPE;

  public PortCfg( Key id ) {
    super( id, PiRailFactory.PORTCFG_TYPE, null, null, null );
  }

  public PortCfg(Key id, Object[] complexKey, Hashtable<QName, Object> attributes, ChildList children) {
    super(id, PiRailFactory.PORTCFG_TYPE, complexKey, attributes, children);
  }

  protected PortCfg(Key id, ComplexType type, Object[] complexKey, Hashtable<QName, Object> attributes, ChildList children) {
    super(id, type, complexKey, attributes, children);
  }
  
  public QName getId() {
    return (QName) get(ID_ID);
  }

  public PortType getType() {
    return (PortType) get(ID_TYPE);
  }

  public void setType( PortType type ) {
    set(ID_TYPE, type);
  }

  public Param getParam( Key id ) {
    return (Param) get( ID_PARAM, id );
  }

  public void addParam( Param param ) {
    add( ID_PARAM, param );
  }

  public void removeParam( Param param ) {
    remove( ID_PARAM, param );
  }

  /**
   * Iterator over Param-nodes
   * @return iterator over Param-nodes
   */
  public ModelIterator<Param> paramIter() {
    return iterator( ID_PARAM, null );
  }

  public int paramCount() {
    return childCount( ID_PARAM );
  }

  public Collection<Param> getParams() {
    return params;
  }

  public PortPin getPortPin( Key id ) {
    return (PortPin) get( ID_PORTPIN, id );
  }

  public void addPortPin( PortPin pin ) {
    add( ID_PORTPIN, pin );
  }

  public void removePortPin( PortPin pin ) {
    remove( ID_PORTPIN, pin );
  }

  /**
   * Iterator over PortPin-nodes
   * @return iterator over PortPin-nodes
   */
  public ModelIterator<PortPin> portPinIter() {
    return iterator( ID_PORTPIN, null );
  }

  public int portPinCount() {
    return childCount( ID_PORTPIN );
  }

  public Collection<PortPin> getPortPins() {
    return portPins;
  }

  @Override
  protected void initTransient() {
    // Matches ExtCfg nodes whose port attribute equals this node's id as read at this moment.
    portIDFilter = new AttributeFilter( ExtCfg.ID_PORT, true, this.getId() );
    super.initTransient();
  }

  @Override
  @SuppressWarnings("unchecked")
  public ComplexType transientType() {
    if (TRANSIENT_TYPE == null) {
	    DefaultComplexType DefaultComplexType = new DefaultComplexType(NAMESPACE.getQName("PortCfg_Transient"), PortCfg.class.getName(), 0);
      DefaultComplexType.addAttributeType( ID_KIND, StringType.getDefString() );
      DefaultComplexType.addAttributeType( ID_PRODUCT, QNameType.getQName() );
      DefaultComplexType.addAttributeType( ID_PRODUCT_PIN, QNameType.getQName() );
      DefaultComplexType.addAttributeType( ID_ACTION, StringType.getDefString() );
      DefaultComplexType.addAttributeType( ID_LABEL, StringType.getDefString() );
      // The portExtensions relation may hold any number of ExtCfg nodes, from zero up to
      // Integer.MAX_VALUE.
      DefaultComplexType.addRelation( ID_PORT_EXTENSIONS, PiRailFactory.EXTCFG_TYPE, 0, Integer.MAX_VALUE );
	    TRANSIENT_TYPE = DefaultComplexType;
    }
    return TRANSIENT_TYPE;
  }

  private QName getProductPin( Port connectedPort ) {
    if( connectedPort == null ) {
      return null;
    }
    else {
      return connectedPort.getId();
    }
  }

  private QName getProduct( Port connectedPort ) {
    if( connectedPort == null ) {
      return null;
    }
    else {
      // The product is the id of the ItemConn that owns the connected port; without such a parent
      // there is no product.
      ItemConn itemConn = (ItemConn) connectedPort.getParent( false );
      if( itemConn == null ) {
        return null;
      }
      else {
        return itemConn.getId();
      }
    }
  }

  public Object transientGet(int index) {
    QName propName = transientType().getAttributeName(index);
    if (propName == ID_KIND) {
      // Constant kind text for every PortCfg.
      return "Port";
    }
    else if( propName == ID_PRODUCT ) {
      return getProduct( connectedPort );
    }
    else if( propName == ID_PRODUCT_PIN ) {
      return getProductPin( connectedPort );
    }
    else if( propName == ID_ACTION ) {
      // An open pin offers the attach button text and a connected one offers detach.
      if( connectedPort == null ) {
        return SystemManager.getInstance().getLocalizedMessage( "attach_BTN", null, null );
      }
      else {
        return SystemManager.getInstance().getLocalizedMessage( "detach_BTN", null, null );
      }
    }
    else if( propName == ID_LABEL ) {
      return this.getLabel();
    }
    else {
      return super.transientGet(index);
    }
  }

  public ModelIterator transientChildIter( QName property, Filter filter ) {
    if( property == ID_PORT_EXTENSIONS ) {
      // Without a Cfg an empty iterator is returned; otherwise Cfg's ExtCfg children are filtered
      // by portIDFilter.
      if( cfg == null ) {
        return ModelIteratorChildList.EMPTY_ITER;
      }
      else {
        return cfg.iterator( Cfg.ID_EXTCFG, portIDFilter );
      }
    }
    else {
      return super.transientChildIter( property, filter );
    }
  }

  /**
   * Fires no event; call refreshExt afterwards so listeners re-read portExtensions.
   */
  public void setCfg( Cfg cfg ) {
    this.cfg = cfg;
  }

  public Port getConnectedPort() {
    return connectedPort;
  }

  public void setConnectedPort( Port connectedPort ) {
    Port oldPort = this.connectedPort;
    this.connectedPort = connectedPort;
    // check wether port changed
    if( oldPort != connectedPort ) {
      fireDataChanged( ID_PRODUCT, this.getProduct( oldPort ), this.getProduct( connectedPort ) );
      fireDataChanged( ID_PRODUCT_PIN, this.getProductPin( oldPort ), this.getProductPin( connectedPort ) );
      fireDataChanged( ID_ACTION, oldPort, connectedPort );
      fireDataChanged( ID_LABEL, null, getLabel() );
    }
  }

  public void refreshExt() {
    // Signals with null old and new values that the portExtensions list must be fetched again.
    fireDataChanged( ID_PORT_EXTENSIONS, null, null );
  }

  public String getLabel() {
    String txtPin = SystemManager.getInstance().getGlossaryString( "pin" );
    // Any matching extension takes precedence over connection details, giving e.g. the glossary
    // pin word, "P1 (MotorPort)" with no "<-->" part.
    if( this.transientChildIter( ID_PORT_EXTENSIONS, null ).hasNext() ) {
      return txtPin +" "+getId().getName()+" ("+getType()+")";
    }
    else if( connectedPort == null ) {
      // An open pin ends with the glossary text for pinOPEN after "<-->".
      String txtOpen = SystemManager.getInstance().getGlossaryString( "pinOPEN" );
      return txtPin +" "+getId().getName()+" ("+getType()+") <--> "+txtOpen;
    }
    else {
      // When the connected port has no ItemConn parent, getProduct returns null and the product part
      // is left out.
      QName product = getProduct( connectedPort );
      // Example: a port Out2 under ItemConn Lok1 ends the label with "<--> Lok1.Out2".
      return txtPin +" "+getId().getName()+" ("+getType()+") <--> "+(product == null ? "" : product.getName()+".")+getProductPin( connectedPort ).getName();
    }
  }

  @Override
  public String toString() {
    // Prefixes the label so log output shows the node kind.
    return "PortCfg "+getLabel();
  }

}
