/*
 * References a panel and places it at grid coordinates, with refID, x and y attributes in the
 * pi-rail-track namespace stored through the SequenceModel get and set. The PanelCfg constructor
 * uses the panel's ID as this reference's own key and sets its position. getXInt and getYInt turn
 * the boxed coordinates into ints.
 */
package de.elvetor.rail.track;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class PanelRef extends SequenceModel {

  public PanelRef(Key instanceID) {
    super(instanceID, PiRailTrackFactory.PANELREF_TYPE, null, null, null);
  }

  public PanelRef(Key instanceID, Object[] typeAttributes, Hashtable<QName, Object> namespaceAttributes, ChildList children) {
    super(instanceID, PiRailTrackFactory.PANELREF_TYPE, typeAttributes, namespaceAttributes, children);
  }

    public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail-track.xsd");
    public static final QName ID_REFID = NAMESPACE.getQName("refID");
    public static final QName ID_X = NAMESPACE.getQName("x");
    public static final QName ID_Y = NAMESPACE.getQName("y");
  protected PanelRef(Key instanceID, ComplexType complexType, Object[] typeAttributes, Hashtable<QName, Object> namespaceAttributes, ChildList children) {
    super(instanceID, complexType, typeAttributes, namespaceAttributes, children);
  }

    /*
     * The refID attribute
     *
     * @return the attribute's value
     */
    public QName getRefID() {
        return (QName)get(ID_REFID);
    }

    /*
     * The x attribute
     *
     * @return the attribute's value
     */
    public Integer getX() {
        return (Integer)get(ID_X);
    }

    /*
     * The x attribute
     *
     * @param value the new value
     */
    public void setX( Integer value ) {
        set( ID_X, value );
    }

    /*
     * The y attribute
     *
     * @return the attribute's value
     */
    public Integer getY() {
        return (Integer)get(ID_Y);
    }

    /*
     * The y attribute
     *
     * @param value the new value
     */
    public void setY( Integer value ) {
        set( ID_Y, value );
    }

  /**
   * Uses the panel config's ID as the instance key; the refID attribute is not set here, and this
   * class offers no setter for it.
   */
  public PanelRef(PanelCfg panelCfg, int x, int y) {
    this(panelCfg.getId());
    this.setX(x);
    this.setY(y);
  }

  /**
   * An unset x gives 0 rather than failing on unboxing, e.g. null becomes 0 and 3 stays 3.
   */
  public int getXInt() {
    Integer x = this.getX();
    if (x == null) {
      return 0;
    }
    else {
      return x;
    }
  }

  /**
   * Same rule as getXInt: an unset y counts as 0.
   */
  public int getYInt() {
    Integer y = this.getY();
    if (y == null) {
      return 0;
    }
    else {
      return y;
    }
  }
}
