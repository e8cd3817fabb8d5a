/*
 * Keeps a loco's last track event as a typed node. The posID, ms, sp, dist, clk and sx values are
 * each stored under a QName key and read back by a cast. The Long, Int and Char helpers map a
 * missing value to 0, so callers can compute with it directly. sx has no such helper, so it can
 * come back as null.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.string.Helper;

import java.util.Hashtable;

/**
 * Last track event of a loco: the position (balise or block) passed, device millis, speed,
 * distance since then and clock direction.
 */
public class Ln extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_CLK = NAMESPACE.getQName("clk");
  public static final QName ID_DIST = NAMESPACE.getQName("dist");
  public static final QName ID_MS = NAMESPACE.getQName("ms");
  public static final QName ID_POSID = NAMESPACE.getQName("posID");
  public static final QName ID_SP = NAMESPACE.getQName("sp");
  /**
   * Unlike the other numeric attributes, sx has no primitive helper, so callers must handle null
   * themselves.
   */
  public static final QName ID_SX = NAMESPACE.getQName("sx");

  /**
   * This creates an empty event with a null key, in which every attribute reads as null.
   */
  public Ln() {
    super(null, PiRailFactory.LN_TYPE, null, null, null);
  }

  public Ln(Key key, Object[] initData, Hashtable<QName, Object> attributeMap, ChildList children) {
    super(key, PiRailFactory.LN_TYPE, initData, attributeMap, children);
  }

  protected Ln(Key key, ComplexType type, Object[] initData, Hashtable<QName, Object> attributeMap, ChildList children) {
    super(key, type, initData, attributeMap, children);
  }

  public QName getPosID() {
    return (QName) get(ID_POSID);
  }

  public void setPosID(QName value) {
    set(ID_POSID, value);
  }

  public Long getMs() {
    // The cast requires a Long; an Integer stored under ID_MS would throw a ClassCastException.
    return (Long) get(ID_MS);
  }

  public void setMs(Long value) {
    set(ID_MS, value);
  }

  public Integer getSp() {
    return (Integer) get(ID_SP);
  }

  public void setSp(Integer value) {
    set(ID_SP, value);
  }

  public Integer getDist() {
    return (Integer) get(ID_DIST);
  }

  public void setDist(Integer value) {
    set(ID_DIST, value);
  }

  public String getClk() {
    return (String) get(ID_CLK);
  }

  public void setClk(String value) {
    set(ID_CLK, value);
  }

  public Integer getSx() {
    return (Integer) get(ID_SX);
  }

  public void setSx(Integer value) {
    set(ID_SX, value);
  }

  public long getMsLong() {
    Long ms = getMs();
    // An unset ms yields 0, so an event without a time compares as the earliest possible one.
    if (ms == null) return 0;
    return ms;
  }

  public int getDistInt() {
    Integer dist = getDist();
    // A missing dist gives 0, which is the same result as a stored distance of zero.
    if (dist == null) return 0;
    return dist;
  }

  public int getSpInt() {
    Integer sp = getSp();
    if (sp == null) return 0;
    return sp;
  }

  /**
   * Returns character 0 when clk is unset or empty.
   */
  public char getClkChar() {
    String clk = getClk();
    if (Helper.isNullOrEmpty(clk)) {
      return 0;
    }
    // Only the first character is kept: a clk of "ab" gives 'a', and an empty or null clk gives 0.
    return clk.charAt(0);
  }

  @Override
  public boolean isContentAllowed() {
    return false;
  }
}
