package de.elvetor.gui.guidef;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Find a Lookup dialog for part of a model, to display that part and select a <br/>
 * different part for disposed object.
 */
public class Lookup extends SequenceModel {
  public static final Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public static final QName ID_DATASOURCE = NAMESPACE.getQName("dataSource");
  public static final QName ID_FILTERDEF = NAMESPACE.getQName("filterDef");
  public static final QName ID_ID = NAMESPACE.getQName("ID");
  public static final QName ID_KEYATTR = NAMESPACE.getQName("keyAttr");
  public static final QName ID_MODEL = NAMESPACE.getQName("model");
  public static final QName ID_RELATIONID = NAMESPACE.getQName("relationID");
  public static final QName ID_SELTYPE = NAMESPACE.getQName("selType");
  public static final QName ID_VALUEID = NAMESPACE.getQName("valueID");
  public static final QName ID_VALUEPATH = NAMESPACE.getQName("valuePath");

	public Lookup() {
		super(null, ControllerFactory.LOOKUP_TYPE, null, null, null);
	}

  /**
   * Used when the model is built from parsed data; the type is always LOOKUP_TYPE.
   */
  public Lookup(Key key, Object[] attributes, Hashtable anyAttribs, ChildList childList) {
    super(key, ControllerFactory.LOOKUP_TYPE, attributes, anyAttribs, childList);
  }

  /**
   * Lets a subclass supply its own ComplexType while reusing the same attribute accessors.
   */
  protected Lookup(Key key, ComplexType type, Object[] attributes, Hashtable anyAttribs, ChildList childList) {
    super(key, type, attributes, anyAttribs, childList);
  }

  /**
   * ID for dialg to construct
   * @return Value of attribute ID
   */
	public QName getID() {
    return (QName) get(ID_ID);
  }

  public void setID(QName value) {
    set(ID_ID, value);
  }

  /**
   * Lookup Panel: single, max one, multiple
   * @return Value of attribute selType
   */
  public QName getSelType() {
    // Held as a QName, unlike ListBindingType which uses the SelectionType enumeration for the
    // same attribute name.
    return (QName) get(ID_SELTYPE);
  }

  public void setSelType(QName value) {
    set(ID_SELTYPE, value);
  }

  /**
   * ID of DataSource where first Model of listBinding is stored
   * @return Value of attribute dataSource
   */
	public QName getDataSource() {
    return (QName) get(ID_DATASOURCE);
  }

  public void setDataSource(QName value) {
    set(ID_DATASOURCE, value);
  }

  /**
   * Type ID for filter
   * @return Value of attribute model
   */
  public String getModel() {
    return (String) get(ID_MODEL);
  }

  public void setModel(String value) {
    set(ID_MODEL, value);
  }

  /**
   * ID of element to be looked up
   * @return Value of attribute relationID
   */
  public QName getRelationID() {
    return (QName) get(ID_RELATIONID);
  }

  public void setRelationID(QName value) {
    set(ID_RELATIONID, value);
  }

  /**
   * Path from RelationID to value
   * @return Value of attribute valuePath
   */
  public String getValuePath() {
    return (String) get(ID_VALUEPATH);
  }

  public void setValuePath(String value) {
    set(ID_VALUEPATH, value);
  }

  /**
   * ID of visible Model to which Object is transferred
   * @return Value of attribute valueID
   */
  public QName getValueID() {
    return (QName) get(ID_VALUEID);
  }

  public void setValueID(QName value) {
    set(ID_VALUEID, value);
  }

  /**
   * Attribute of lookup dataSource for name of valueID Key
   * @return Value of attribute keyAttr
   */

  public QName getKeyAttr() {
    return (QName) get(ID_KEYATTR);
  }

  public void setKeyAttr(QName value) {
    set(ID_KEYATTR, value);
  }

  /**
   * XLexpression defining filter for e.g. defines filter for Account selection 'debitorFilter'
   * @return Value of attribute filterDef
   */
  public FilterDef getFilterDef() {
    // filterDef is a child element, so it is read with a null key and replaced through setChild.
    return (FilterDef) get(ID_FILTERDEF, null);
  }

  public void setFilterDef(FilterDef value) {
    setChild(ID_FILTERDEF, value);
  }
}
