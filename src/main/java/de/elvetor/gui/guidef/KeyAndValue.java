/*
 * A tree node that pairs an ID attribute with a String value; every public constructor fixes the
 * node type to ControllerFactory.KEYANDVALUE_TYPE.
 */
package de.elvetor.gui.guidef;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * ID and value
 */
public class KeyAndValue extends SequenceModel {
  public static final Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public static final QName ID_ID = NAMESPACE.getQName("ID");
  public static final QName ID_VALUE = NAMESPACE.getQName("value");

	public KeyAndValue(Key id) {
		super(id, ControllerFactory.KEYANDVALUE_TYPE, null, null, null);
	}

	public KeyAndValue(Key key, Object[] attributes, Hashtable anyAttribs, ChildList childList) {
		super(key, ControllerFactory.KEYANDVALUE_TYPE, attributes, anyAttribs, childList);
	}

	protected KeyAndValue(Key key, ComplexType type, Object[] attributes, Hashtable anyAttribs, ChildList childList) {
		super(key, type, attributes, anyAttribs, childList);
	}

  /**
   * Goes through setValue after the node is built, so the value is stored the same way a later
   * setValue call would store it.
   */
  public KeyAndValue(Key id, String value) {
    super(id, ControllerFactory.KEYANDVALUE_TYPE, null, null, null);
    this.setValue(value);
  }

	/**
	 * Reads the ID attribute, which is separate from the Key passed to the constructors; this
	 * class only reads it and never writes it.
	 */
	public QName getID() {
    return (QName) get(ID_ID);
  }

  public String getValue() {
		return (String) get(ID_VALUE);
	}

	public void setValue(String value) {
    set(ID_VALUE, value);
  }

}
