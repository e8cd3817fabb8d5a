package de.elvetor.rail.client.uiModels;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.FunctionType;
import de.elvetor.rail.railway.ModelRailwayCatalog;

import java.util.Hashtable;

/**
 * Input of the product and extension pickers: the name and bus address entered and the catalog
 * offered; typed in RailUiFactory.
 */
public class AddConfigUI extends SequenceModel  {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail-ui.xsd" );

  public static final QName ID_ID = NAMESPACE.getQName( "id" );
  public static final QName ID_TYPE = NAMESPACE.getQName( "type" );
  public static final QName ID_RELATIONNAME = NAMESPACE.getQName( "relationName" );
  public static final QName ID_BUSADDR = NAMESPACE.getQName( "busAddr" );
  public static final QName ID_MODELRAILWAYCATALOG = NAMESPACE.getQName( "modelRailwayCatalog" );

  public AddConfigUI() {
    super( null, RailUiFactory.ADDCONFIGUI_TYPE, null, null, null );
  }

  /**
   * AddConfigUI constructor
   *
   * @param parentID   this model's parents ID
   * @param initValues Array of initial values corresponding to complexType's attributes and child-elements
   * @param attributes Array of attribute values corresponding to complexType's attributes
   * @param children   Array of lists for all child-elements corresponding to complexType's child-elements
   */
  public AddConfigUI( Key parentID, Object[] initValues, Hashtable<QName, Object> attributes, ChildList children ) {
    super( parentID, RailUiFactory.ADDCONFIGUI_TYPE, initValues, attributes, children );
  }

  /**
   * Sub-class constructor, sub-classes must care about initiating the ID themselves
   *
   * @param parentID    parent model's ID, if this model has one
   * @param complexType this model's complextype
   * @param initValues  Array of initial values corresponding to complexType's attributes and child-elements
   * @param attributes  Array of attribute values corresponding to complexType's attributes
   * @param children    Array of lists for all child-elements corresponding to complexType's child-elements
   */
  protected AddConfigUI( Key parentID, ComplexType complexType, Object[] initValues, Hashtable<QName, Object> attributes, ChildList children ) {
    super( parentID, complexType, initValues, attributes, children );
  }

  public String getId() {
    return (String) get( ID_ID );
  }

  public void setId( String value ) {
    set( ID_ID, value );
  }

  public FunctionType getType() {
    return (FunctionType) get( ID_TYPE );
  }

  public void setType( FunctionType value ) {
    set( ID_TYPE, value );
  }

  public QName getRelationName() {
    return (QName) get( ID_RELATIONNAME );
  }

  public void setRelationName( QName value ) {
    set( ID_RELATIONNAME, value );
  }

  /**
   * Null when no bus address was entered.
   */
  public Integer getBusAddr() {
    return (Integer) get( ID_BUSADDR );
  }

  public void setBusAddr( Integer value ) {
    set( ID_BUSADDR, value );
  }

  public ModelRailwayCatalog getModelRailwayCatalog() {
    return (ModelRailwayCatalog) get( ID_MODELRAILWAYCATALOG, null );
  }

  public void setModelRailwayCatalog( ModelRailwayCatalog catalog ) {
    setChild( ID_MODELRAILWAYCATALOG, catalog );
  }
}
