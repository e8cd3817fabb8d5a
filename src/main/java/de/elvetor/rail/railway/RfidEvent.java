/*
 * A single RFID reading stored as a model record, holding the tag id as a QName, the reader number
 * and the receive time. Typed getters and setters read and write the model's attribute storage;
 * the class has no behaviour of its own.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.simple.DateObject;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class RfidEvent extends SequenceModel {

	public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");
	/**
	 * This id attribute is stored separately from the model key passed to the constructors.
	 */
	public static final QName ID_ID = NAMESPACE.getQName("id");
	public static final QName ID_READERNUMBER = NAMESPACE.getQName("readerNumber");
	public static final QName ID_RECEIVETIME = NAMESPACE.getQName("receiveTime");


	/**
	 * Creates an empty event with a null key; all three attributes stay null until set.
	 */
	public RfidEvent() {
		super(null, RailwayFactory.RFIDEVENT_TYPE, null, null, null);
	}

	/**
	 * Creates a new instance with the given key, attribute values, attributes and children.
	 *
	 * @param id              the key
	 * @param attributeValues the attribute values
	 * @param attributes      the attributes
	 * @param children        the children
	 */
	public RfidEvent(Key id, Object[] attributeValues, Hashtable<QName, Object> attributes, ChildList children) {
		super(id, RailwayFactory.RFIDEVENT_TYPE, attributeValues, attributes, children);
	}

	protected RfidEvent(Key id, ComplexType type, Object[] attributeValues, Hashtable<QName, Object> attributes, ChildList children) {
		super(id, type, attributeValues, attributes, children);
	}

	public QName getId() {
		return (QName) get(ID_ID);
	}

	public void setId(QName id) {
		set(ID_ID, id);
	}

	/**
	 * Null until a reader number is set; the cast requires an Integer to have been stored.
	 */
	public Integer getReaderNumber() {
		return (Integer) get(ID_READERNUMBER);
	}

	public void setReaderNumber(Integer readerNumber) {
		set(ID_READERNUMBER, readerNumber);
	}

	public DateObject getReceiveTime() {
		return (DateObject) get(ID_RECEIVETIME);
	}

	public void setReceiveTime(DateObject receiveTime) {
		set(ID_RECEIVETIME, receiveTime);
	}

}
