/*
 * Models one row of a panel with a single string cols attribute in the pi-rail-track namespace,
 * read and written through the SequenceModel get and set. The no-argument constructor creates it
 * without an instance key, and the String constructor also sets cols. The protected constructor
 * lets a subclass supply its own complex type.
 */
package de.elvetor.rail.track;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class PanelRow extends SequenceModel {

  public PanelRow() {
    super(null, PiRailTrackFactory.PANELROW_TYPE, null, null, null);
  }

  public PanelRow(Key instanceID, Object[] typeAttributes, Hashtable<QName, Object> namespaceAttributes, ChildList children) {
    super(instanceID, PiRailTrackFactory.PANELROW_TYPE, typeAttributes, namespaceAttributes, children);
  }

    public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail-track.xsd");
    public static final QName ID_COLS = NAMESPACE.getQName("cols");
  protected PanelRow(Key instanceID, ComplexType complexType, Object[] typeAttributes, Hashtable<QName, Object> namespaceAttributes, ChildList children) {
    super(instanceID, complexType, typeAttributes, namespaceAttributes, children);
  }

    /*
     * The cols attribute
     *
     * @return the attribute's value
     */
    public String getCols() {
        return (String)get(ID_COLS);
    }

    /*
     * The cols attribute
     *
     * @param value the new value
     */
    public void setCols( String value ) {
        set( ID_COLS, value );
    }

  /**
   * Chains to the keyless constructor first so the row type is set, then stores cols exactly as
   * given without parsing or checking it.
   */
  public PanelRow(String cols) {
    this();
    this.setCols(cols);
  }

}
