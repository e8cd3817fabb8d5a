package de.elvetor.gui.guidef;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Layout specifies proviate aatributes for all visual components on the panel for displaying within a
 * TabArea. Layout type ID Attribute is ID of subcomponent (e.g. controllerID)
 */
public class Layout extends SequenceModel {
  public static final Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public static final QName ID_ID = NAMESPACE.getQName("ID");
  public static final QName ID_TYPEID = NAMESPACE.getQName("typeID");

	public Layout(Key id) {
		// Only the key and type are set; typeID stays unset until setTypeID is called.
		super(id, ControllerFactory.LAYOUT_TYPE, null, null, null);
	}

	public Layout(Key key, Object[] attributes, Hashtable anyAttribs, ChildList childList) {
		super(key, ControllerFactory.LAYOUT_TYPE, attributes, anyAttribs, childList);
	}

	protected Layout(Key key, ComplexType type, Object[] attributes, Hashtable anyAttribs, ChildList childList) {
		super(key, type, attributes, anyAttribs, childList);
	}

	/**
   * ID of sub-component
   * @return Value of attribute ID
   */
	public QName getID() {
    return (QName) get(ID_ID);
  }

	/**
   * Type ID if of opject implementing the component (E.g. class name)
   * @return Value of attribute typeID
   */
	public QName getTypeID() {
    return (QName) get(ID_TYPEID);
  }

  public void setTypeID(QName value) {
    set(ID_TYPEID, value);
  }

}
