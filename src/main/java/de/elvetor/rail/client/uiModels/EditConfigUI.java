package de.elvetor.rail.client.uiModels;

import de.elvetor.gui.guidef.StringTable;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.Cfg;

import java.util.Hashtable;

/**
 * A device configuration with the lists of its pins, ports and variables (the list-style
 * configuration editor); typed in RailUiFactory.
 */
public class EditConfigUI extends SequenceModel  {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail-ui.xsd" );

  public static final QName ID_PINLIST = NAMESPACE.getQName( "pinList" );
  public static final QName ID_PORTLIST = NAMESPACE.getQName( "portList" );
  public static final QName ID_VARLIST = NAMESPACE.getQName( "varList" );
  public static final QName ID_CFG = NAMESPACE.getQName( "cfg" );

  /**
   * EditConfigUI constructor
   *
   * @param parentID   this model's parents ID
   * @param initValues Array of initial values corresponding to complexType's attributes and child-elements
   * @param attributes Array of attribute values corresponding to complexType's attributes
   * @param children   Array of lists for all child-elements corresponding to complexType's child-elements
   */
  public EditConfigUI( Key parentID, Object[] initValues, Hashtable<QName, Object> attributes, ChildList children ) {
    super( parentID, RailUiFactory.EDITCONFIGUI_TYPE, initValues, attributes, children );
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
  protected EditConfigUI( Key parentID, ComplexType complexType, Object[] initValues, Hashtable<QName, Object> attributes, ChildList children ) {
    super( parentID, complexType, initValues, attributes, children );
  }

  public StringTable getPinList() {
    return (StringTable) get( ID_PINLIST, null );
  }

  public StringTable getPortList() {
    return (StringTable) get( ID_PORTLIST, null );
  }

  public StringTable getVarList() {
    return (StringTable) get( ID_VARLIST, null );
  }

  public Cfg getCfg() {
    return (Cfg) get( ID_CFG, null );
  }
}
